/*
 * Decrypts a theme string stored on disk. loadTheme reads a serialized SecretKey from the app
 * asset "sk.dat" through loadAssetObject. It then reads a serialized SealedObject from "theme.dat"
 * inside the given directory through loadObjectFile, and unseals it with a DES cipher in decrypt
 * mode. Both readers print any read error and return null, so a missing or unreadable theme file
 * makes loadTheme return null rather than throw.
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

public class EncryptedThemeLoader {

    /**
     * Returns null without opening anything when the file does not exist, and also when reading
     * fails, because the catch below prints the exception and theme stays null.
     */
    private static Object loadObjectFile(String path) throws Exception {
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        Object theme = null;

        try {
            File fileName = new File(path);
            if (!fileName.exists())
                return null;

            fis = new FileInputStream(fileName);
            bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only SealedObject and the byte arrays it carries may be resolved. Any other
                    // class in the stream throws InvalidClassException, which the catch below
                    // turns into a null result.
                    if (!SealedObject.class.getName().equals(name)
                            && !byte[].class.getName().equals(name)) {
                        throw new InvalidClassException(name, "Unexpected class in theme file");
                    }
                    return super.resolveClass(desc);
                }
            };

            theme = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null)
                ois.close();
            if (bis != null)
                bis.close();
            if (fis != null)
                fis.close();
        }

        return theme;
    }

    /**
     * Reads one object from a file packaged in the app's assets. Any exception from opening or
     * reading is printed and yields null.
     */
    public static Object loadAssetObject(Context context, String path) throws Exception {
        InputStream is = null;
        ObjectInputStream ois = null;
        Object theme = null;

        try {

            is = context.getAssets().open(path);
            ois = new ObjectInputStream(is);
            theme = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null)
                ois.close();
            if (is != null)
                is.close();
        }

        return theme;
    }

    public static String loadTheme(Context context, String path) throws Exception {
        SecretKey sk = (SecretKey) loadAssetObject(context, "sk.dat");
        // The path names a directory, so "themes/blue" reads "themes/blue/theme.dat".
        SealedObject theme = (SealedObject) loadObjectFile(path + "/theme.dat");

        if (theme != null) {
            // The algorithm and key must match the ones used to seal the file, or getObject below
            // fails.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, sk);
            // getObject decrypts and deserializes the sealed content, which is expected to be a
            // String.
            return (String) theme.getObject(cipher);
        } else {
            return null;
        }
    }

}
