/*
 * Gives the keyboard library this app's content: two setting entries whose taps are broadcast back
 * into the app, and top-bar info that shows a chosen special date with its day count. Settings are
 * read from the first KeyboardSettings row in Realm. When no row exists, one is seeded from
 * default SharedPreferences. If the stored date id matches no date, the first date is used and its
 * id is saved back. Any exception yields empty top info, and the Realm is closed in the finally
 * block on every path.
 */
package net.tellezo.beentogether.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obdevan.keyboard.api.CustomKeyboardTopInfo;
import com.obdevan.keyboard.api.CustomSettingItem;
import com.obdevan.keyboard.api.KeyboardConfigurator;
import com.obdevan.keyboard.api.OnCustomSettingClickListener;
import com.obdevan.keyboard.api.OnCustomTopViewClickListener;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

import net.tellezo.beentogether.MainFragment;
import net.tellezo.beentogether.R;
import net.tellezo.beentogether.data.KeyboardSettings;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.data.RealmHelper;

public class BeenTogetherKeyboardConfigurator extends KeyboardConfigurator {


    public BeenTogetherKeyboardConfigurator(Context context) {
        super(context);
    }


    @Override
    public List<CustomSettingItem> getDisplayCategorySettingItem() {
        List<CustomSettingItem> items = new ArrayList<>();
        // Ids 0 and 1 order the two entries. A click only sends a broadcast, and setPackage limits
        // it to receivers in this app's own package.
        CustomSettingItem ddayItem = new CustomSettingItem(0, mContext.getString(R.string.libkbd_option_dday_setting_title),
                mContext.getString(R.string.libkbd_option_dday_setting_summary),
                new OnCustomSettingClickListener() {
                    @Override
                    public void onCustomSettingClick(CustomSettingItem item) {
                        Intent i = new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING");
                        i.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(i);
                    }
                });
        CustomSettingItem methodItem = new CustomSettingItem(1, mContext.getString(R.string.libkbd_option_dday_setting_method_title),
                mContext.getString(R.string.libkbd_option_dday_setting_method_summary),
                new OnCustomSettingClickListener() {
                    @Override
                    public void onCustomSettingClick(CustomSettingItem item) {
                        Intent i = new Intent("com.lantatix.milkdropskbd.ACTION_CLICK_EVENT_SETTING_METHOD");
                        i.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(i);
                    }
                });
        items.add(ddayItem);
        items.add(methodItem);
        return items;
    }

    @Override
    public CustomKeyboardTopInfo getKeyboardTopInfo() {
        // Closed in the finally block, so managed objects read from it must not be used after this
        // method returns; only strings leave it.
        Realm r = RealmHelper.getRealm(mContext);
        try {
            KeyboardSettings settings = r.where(KeyboardSettings.class).findFirst();
            String keyboardDate;
            int keyboardDisplay;
            // With no Realm row yet, the preference values are copied into a new row, so later
            // calls read Realm directly. Absent preferences give the date id "default" and display
            // mode 0.
            if (settings == null) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
                keyboardDate = sharedPref.getString("keyKeyboardSpecialDate", "default");
                keyboardDisplay = sharedPref.getInt("keyKeyboardDisplay", 0);
                // The row is created inside an explicit transaction because Realm rejects writes
                // made outside one.
                r.beginTransaction();
                final KeyboardSettings finalSettings = r.createObject(KeyboardSettings.class);
                finalSettings.setKeyboardDate(keyboardDate);
                finalSettings.setKeyboardDisplay(keyboardDisplay);
                r.commitTransaction();
                settings = finalSettings;
            } else {
                keyboardDate = settings.getKeyboardDate();
                keyboardDisplay = settings.getKeyboardDisplay();
            }
            // An id that matches no date, such as the "default" fallback, falls back to the first
            // stored date. That date's id is then written to the settings, so the next call finds
            // it directly.
            SpecialDateRealm selectedTopic = SpecialDateRealm.getDateById(mContext, keyboardDate);
            if (selectedTopic == null) {
                selectedTopic = SpecialDateRealm.getFirstDate(mContext);
                if (selectedTopic == null) {
                    // With no dates at all, this jumps to the catch below, which returns blank top
                    // info.
                    throw new Exception("");
                }
                final String newObjectId = selectedTopic.getObjectId();
                final KeyboardSettings finalSettings1 = settings;
                r.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        finalSettings1.setKeyboardDate(newObjectId);
                    }
                });
            }
            // Only the first element of the triple, the day-count text, is used here.
            Triple<String, ?, ?> daysData = MainFragment.Companion.getDaysOutput(selectedTopic, mContext);
            String daysCountString = daysData.getFirst();
            // Display mode 0 shows the date's top message. Any other value joins both names with a
            // heart, so names A and B give "A ❤ B".
            String dateTopic = keyboardDisplay == 0 ? selectedTopic.getTopMessage() : selectedTopic.getName1() + " ❤ " + selectedTopic.getName2();
            // The listener's body is empty, so tapping the top view does nothing from this side.
            return new CustomKeyboardTopInfo(null, dateTopic, daysCountString, new OnCustomTopViewClickListener() {
                @Override
                public void onClick() {
                }
            });
        } catch (Exception e) {
            // Any exception, whether from Realm or from the no-dates case, becomes empty strings
            // instead of reaching the keyboard.
            return new CustomKeyboardTopInfo(null, "", "", new OnCustomTopViewClickListener() {
                @Override
                public void onClick() {
                }
            });
        } finally {
            r.close();
        }
    }
}
