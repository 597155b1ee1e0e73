/*
 * Holds a theme's name, author and id, plus an image given either as a string or as a resource
 * number. A static helper turns a stored theme file into a JSONObject.
 */
package net.tellezo.beentogether.theme;

import android.content.Context;

import net.tellezo.beentogether.data.ThemeStorage;

import org.json.JSONObject;

public class ThemeInfo {
    public String name;
    public String author;
    public String image;
    public String id;

    /**
     * -1 means no resource was given. Only the resource-number constructor sets it.
     */
    public int imageRes = -1;

    public ThemeInfo() {
        name = null;
        author = null;
        image = null;
        id = null;
    }

    public ThemeInfo(String _name, String _author, String _image, String _id) {
        name = _name;
        author = _author;
        image = _image;
        id = _id;
    }

    public ThemeInfo(String _name, String _author, int _res, String _id) {
        name = _name;
        author = _author;
        imageRes = _res;
        id = _id;
    }

    /**
     * Returns null when ThemeStorage.decrypt gives null. It also returns null when decryption or
     * JSON parsing throws; the exception is only printed.
     */
    public static JSONObject readFromFile(final Context ctx, final String fileName, final String password) {
        try {
            final String jsonstr = ThemeStorage.decrypt(ctx, fileName);
            if(jsonstr != null) {
                return new JSONObject(jsonstr);
            } else {
                return null;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        return null;
    }
}
