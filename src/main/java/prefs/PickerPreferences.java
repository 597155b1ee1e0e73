/*
 * Wraps one private SharedPreferences file that stores a folder name and a debug flag, each read
 * back with a default when it was never written.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PickerPreferences {
    public SharedPreferences prefs;

    public PickerPreferences(Context context) {
        prefs = context.getSharedPreferences("com.kbeanie.multipicker.preferences", Context.MODE_PRIVATE);
    }

    public void setFolderName(String folderName) {
        // apply() updates the in-memory map at once, so a later getFolderName already sees the
        // value while the disk write runs in the background.
        prefs.edit().putString("folder_name", folderName).apply();
    }

    public String getFolderName() {
        // Returns null until setFolderName has stored a value.
        return prefs.getString("folder_name", null);
    }

    public void setDebuggable(boolean isDebug) {
        prefs.edit().putBoolean("key_debug", isDebug).apply();
    }

    public boolean isDebuggable() {
        return prefs.getBoolean("key_debug", false);
    }
}
