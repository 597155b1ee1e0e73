/*
 * Encrypts strings to lowercase hex and back with AES, using a key built from kv padded with
 * spaces or cut to keyLength characters. encrypt and decrypt rebuild the key on every call from
 * the shared static fields, so a value decrypts only under the same keyLength that encrypted it.
 * Failures are not thrown; both return the string "error" instead.
 */
package net.tellezo.beentogether.data;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCipher {
    /**
     * Key length in characters; it is static, so the constructor's setKeySize changes it for every
     * later static call.
     */
    private static int keyLength = 24;
    private static String kv = "AES_KEY_PLACEHOLDER_0000";

    /**
     * Constructor
     * Default key length = 192
     */
    public StringCipher() {
        setKeySize(192);
    }

    /**
     * Used to insure that key size is valid
     *
     * @param size bits
     */
    private void setKeySize(int size) {
        switch (size) {
            // Maps bits to characters: 128, 192 and 256 give 16, 24 and 32, and any other size
            // falls back to 24.
            case 128:   keyLength = 16; break;
            case 192:   keyLength = 24; break;
            case 256:   keyLength = 32; break;
            default:    keyLength = 24;
        }
    }

    /**
     * Builds a key
     */
    private static String buildKey() {
        StringBuilder buf = new StringBuilder();
        // With keyLength 24 and a 4-character kv, the result is kv followed by 20 spaces.
        for (int i=0; i<keyLength; i++) {
            if (kv.length() > i)
                buf.append(kv.substring(i, i+1));
            else
                buf.append(" ");
        }
        return buf.toString();
    }

    /**
     * Returns hex representation of array of bytes.
     *
     * @param byteArray bytes to convert
     */
    private static String toHex(byte [] byteArray) {
        if (byteArray == null || byteArray.length == 0) return null;

        StringBuffer buf = new StringBuffer(byteArray.length * 2);
        for (byte b : byteArray) {
            // Prefixing "0" and keeping the last two characters pads each byte to two digits: byte
            // 10 gives "0a" and byte -1 gives "ff".
            String foo = "0" + Integer.toHexString(b & 0xFF);
            buf.append(foo.substring(foo.length() - 2));
        }
        return buf.toString();
    }

    /**
     * Returns byte array from hex representation.
     *
     * @param hexBytes string of hex characters
     */
    private static byte [] fromHex(String hexBytes) {
        if (hexBytes == null || hexBytes.length() == 0) return null;

        // Two characters make one byte, so an odd trailing character is ignored: "0aff" gives {10,
        // -1}.
        byte [] ret = new byte[hexBytes.length()/2];
        for (int i=0; i<ret.length; i++) {
            ret[i] = (byte) Integer.parseInt(hexBytes.substring(2*i, 2*i+2), 16);
        }
        return ret;
    }

    /**
     * Decrypt a string
     *
     * @param cipherText text to be decrypted
     */
    public static String decrypt(String cipherText, Context context) {
        String key = buildKey();
        String decryptedStr = "error";

        try {
            // getBytes uses the platform charset, so the key has keyLength bytes only while every
            // character encodes as one byte.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte [] clearTextBytes = cipher.doFinal(fromHex(cipherText));
            decryptedStr = new String(clearTextBytes);
        }
        catch (Exception e) {}

        // A failed first attempt, or a plaintext that is literally "error", goes to decryptHex,
        // which repeats the same steps and returns "error" if they fail again.
        if(decryptedStr.equals("error")){
            return decryptHex(cipherText);
        }
        else {
            return decryptedStr;
        }
    }

    private static String decryptHex(String cipherText) {
        String key = buildKey();
        String decryptedStr = "error";

        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte [] clearTextBytes = cipher.doFinal(fromHex(cipherText));
            decryptedStr = new String(clearTextBytes);
        }
        catch (Exception e) {}
        return decryptedStr;
    }

    public static String encrypt(String clearText, Context context) {
        String key = buildKey();

        byte[] encryptedBytes = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // A null clearText or a cipher failure is caught and reported as "error" rather than
            // thrown.
            encryptedBytes = cipher.doFinal(clearText.getBytes());
            return toHex(encryptedBytes);
        }
        catch (Exception e) {
            return "error";
        }
    }
}
