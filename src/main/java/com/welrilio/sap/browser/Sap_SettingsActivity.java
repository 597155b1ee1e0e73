package com.welrilio.sap.browser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welrilio.sap.launcher.R;
import com.welrilio.sap.main.FlashNotification;
import com.welrilio.sap.utils.AppUtils;

/** Settings of the notification bar: whether it shows. */
public class Sap_SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sap_settings_title);
        CheckBox showBar = new CheckBox(this);
        showBar.setText(R.string.sap_settings_show_bar);
        showBar.setChecked(AppUtils.getBooleanPreference(this, "NOTIBA_DISPLAY"));
        showBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FlashNotification.saveSettings(Sap_SettingsActivity.this,
                        AppUtils.getPreference(Sap_SettingsActivity.this, "sAgkeyreal"), checked,
                        AppUtils.getBooleanPreference(Sap_SettingsActivity.this, "URLSEARCH_DISPLAY"));
            }
        });
        setContentView(showBar);
    }
}
