/*
 * Reuses the keyboard library's common settings screen unchanged, as an activity in this app.
 */
package net.tellezo.beentogether.keyboard;

import com.obdevan.keyboard.activity.SettingActivityCommon;

public class KeyboardSettingActivity extends SettingActivityCommon {
}
