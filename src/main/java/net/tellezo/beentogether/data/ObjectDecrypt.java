/*
 * Recovers a theme string that was serialized as a SealedObject and encrypted with DES. decrypt
 * loads the SecretKey from the app asset sk.dat, reads the sealed object from theme.dat under the
 * given directory, and unseals it with a cipher built from that key. Both readers deserialize one
 * object each. On failure they print the stack trace and return null instead of throwing, so
 * callers see a missing or broken file as null.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

public class ObjectDecrypt {
    /**
     * Returns null when the file is absent or reading fails, but errors thrown by close in the
     * finally block still propagate.
     */
    private static Object readFromFile(String fn) throws Exception
    {
        Object objReturn = null;

        BufferedInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(fn);
            if (file.exists()) {
                fis = new BufferedInputStream(new FileInputStream(file));
                ois = new ObjectInputStream(fis) {
                    // Rejects every class except SealedObject and byte[] (JVM name "[B"). Any
                    // other content in theme.dat raises an InvalidClassException, which is caught
                    // below and gives a null result.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!SealedObject.class.getName().equals(name) && !"[B".equals(name)) {
                            throw new InvalidClassException(name, "Unexpected class in theme file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                objReturn = ois.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) ois.close();
            if (fis != null) fis.close();
        }
        return objReturn;
    }

    public static Object readFromAsset(Context context, String fn) throws Exception
    {
        Object objReturn = null;

        InputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.getAssets().open(fn);
            ois = new ObjectInputStream(fis);
            objReturn = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) ois.close();
            if (fis != null) fis.close();
        }
        return objReturn;
    }

    public static String decrypt(Context context, String filePath) throws Exception {
        SecretKey sk = (SecretKey) readFromAsset(context, "sk.dat");

        String theme = null;

        // A null result here, from a missing or unreadable theme.dat, skips decryption so the
        // method returns null.
        SealedObject obj = (SealedObject) readFromFile(filePath + "/theme" + ".dat");
        if (obj != null) {
            Cipher decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, sk);
            theme = (String) obj.getObject(decryptCipher);
        }
        return theme;
    }
}
