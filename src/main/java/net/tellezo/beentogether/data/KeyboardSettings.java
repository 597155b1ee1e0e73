/*
 * Realm model holding two keyboard settings, a date string and an integer display value, exposed
 * through plain getters and setters with no primary key.
 */
package net.tellezo.beentogether.data;

import io.realm.RealmObject;

public class KeyboardSettings extends RealmObject {

    String keyboardDate;
    int keyboardDisplay;


    public String getKeyboardDate() {
        return keyboardDate;
    }

    public int getKeyboardDisplay() {
        return keyboardDisplay;
    }

    public void setKeyboardDate (String keyboardDate) {
        this.keyboardDate = keyboardDate;
    }

    public void setKeyboardDisplay (int keyboardDisplay) {
        this.keyboardDisplay = keyboardDisplay;
    }

}
