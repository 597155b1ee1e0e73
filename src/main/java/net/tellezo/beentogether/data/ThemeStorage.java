/*
 * Reads a theme string stored as a serialized SealedObject in a directory's theme.dat and unseals
 * it with a DES key deserialized from the bundled asset sk.dat. Both readers deserialize one Java
 * object, print and swallow read errors, and return null in that case. They close their streams in
 * finally, where close failures propagate.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;

public class ThemeStorage {

    public static String decrypt(Context ctx, String path) throws Exception {
        // If the asset cannot be read, key is null and cipher.init below throws.
        SecretKey key = (SecretKey) readFromAsset(ctx, "sk.dat");

        // path names a directory; a missing or unreadable theme.dat gives null here.
        SealedObject sealedObject = (SealedObject) readObjectFromFile(path + "/theme.dat");
        if(sealedObject == null){
            return null;
        }

        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Throws ClassCastException if the sealed content is not a String.
        return (String) sealedObject.getObject(cipher);
    }

    public static Object readFromAsset(Context ctx, String file) throws Exception {

        ObjectInputStream input = null;

        InputStream inputStream = null;

        Object obj = null;
        try {
            inputStream = ctx.getAssets().open(file);
            input = new ObjectInputStream(inputStream);
            obj = input.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (input != null)
                input.close();

            if (inputStream != null)
                inputStream.close();
        }


        return obj;
    }


    private static Object readObjectFromFile(String path) throws Exception {

        ObjectInputStream input = null;

        BufferedInputStream inputStream = null;

        Object obj = null;
        try {
            File file = new File(path);
            // Returning early still runs finally, which skips the streams that are still null.
            if(!file.exists()){
                return null;
            }

            inputStream = new BufferedInputStream(new FileInputStream(file));
            input = new ObjectInputStream(inputStream);
            obj = input.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (input != null)
                input.close();

            if (inputStream != null)
                inputStream.close();
        }


        return obj;
    }
}
