/*
 * Edits one stored special-date record. onCreateView loads the record named by the "objectId"
 * argument, copies its fields into the default shared preferences and onto the preference items,
 * and keeps a Realm open until onDestroyView. Afterwards each preference change reaches
 * onSharedPreferenceChanged, which writes the matching field back inside a Realm transaction and
 * refreshes the three widget classes. That listener is registered only between onResume and
 * onPause, so the seeding writes made during onCreateView are not echoed back. Theme, font and
 * password choices go to child activities, and their results come back through onActivityResult,
 * matched by request code.
 */
package net.tellezo.beentogether;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.io.File;
import java.util.List;

import net.tellezo.beentogether.data.RealmProvider;
import net.tellezo.beentogether.data.SpecialDateRealm;
import net.tellezo.beentogether.data.StringUtils;
import net.tellezo.beentogether.lockscreen.LockScreenService;
import net.tellezo.beentogether.settings.SystemSettingsActivity;
import net.tellezo.beentogether.theme.ThemeActivity;
import net.tellezo.beentogether.theme.ThemeInfo;
import net.tellezo.beentogether.widget.BeenTogetherFullWidget;
import net.tellezo.beentogether.widget.BeenTogetherLargeWidget;
import net.tellezo.beentogether.widget.BeenTogetherWidget;

/**
 * Handlers that write the record use the realm and specialDate fields without a null check, so
 * they rely on onCreateView having found the record.
 */
public class SettingsFragment extends PreferenceFragment
  implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * The three request codes are distinct, which lets onActivityResult tell which child activity
     * is returning.
     */
    public SettingsFragment()
    {
        passwordRequestCode = 10;
        themeRequestCode = 11;
        fontRequestCode = 12;
    }

    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        android.view.View view;
        // The Realm opened here is closed in onDestroyView, so every transaction below runs on
        // this instance while the view exists.
        realm = RealmProvider.openRealm(getActivity());
        String objectId = getArguments().getString("objectId");
        specialDate = SpecialDateRealm.getDateById(getActivity(), objectId);
        // When no record matches the id, the host activity is finished and a plain default view is
        // returned. No preferences are loaded and no listeners are attached.
        if(specialDate == null)
        {
            getActivity().finish();
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else
        {
            // This must run before any findPreference call below, since those calls look up keys
            // defined in this resource.
            addPreferencesFromResource(R.xml.setting);
            String themeName = StringUtils.defaultIfEmpty(specialDate.getSelectedTheme(), "BeenTogether 2015");
            // Only the two legacy theme names, compared ignoring case, keep the blur slider. For
            // example, a record with no theme falls back to "BeenTogether 2015", which matches
            // neither, so the slider is disabled and its summary explains why.
            if(themeName != null && !themeName.equalsIgnoreCase("BeenTogether 2014") && !themeName.equalsIgnoreCase("BeenTogether 2015 Legacy"))
            {
                findPreference("blurRadius").setSelectable(false);
                findPreference("blurRadius").setEnabled(false);
                findPreference("blurRadius").setSummary(R.string.back_blur_disabled);
            } else
            {
                SeekBarPreference pref = (SeekBarPreference)findPreference("blurRadius");
                pref.onSetInitialValue(false, specialDate.getBlurRadius());
            }
            RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
            // With a single record left, the delete item is disabled, so the last record cannot be
            // removed from this screen.
            long size = query.count();
            if(size == 1L)
                findPreference("keyDelete").setEnabled(false);
            // The record is copied into the shared preferences under the same keys that
            // onSharedPreferenceChanged reads. commit is synchronous, so the values are stored
            // before the items are set below.
            android.content.SharedPreferences.Editor edit = getPreferenceScreen().getSharedPreferences().edit();
            edit.putString("keyName1", specialDate.getName1());
            edit.putString("keyName2", specialDate.getName2());
            edit.putString("keyBeenLabel", specialDate.getTopMessage());
            edit.putString("keyTodayLabel", specialDate.getBottomMessage());

            // The start date is stored as text in DatePreference's format, the same format used to
            // seed and summarize the date item below.
            edit.putString("keyStartDate2", DatePreference.getDateFormat().format(specialDate.getStartDate()));
            edit.putInt("blurRadius", specialDate.getBlurRadius());
            edit.putInt("keyNameTextColor", specialDate.getNameTextColor());
            edit.putInt("keyDayTextColor", specialDate.getDayTextColor());
            edit.putInt("keyBarColor", specialDate.getBarColor());
            edit.putInt("keyFontSize", specialDate.getFontSize());
            edit.putBoolean("keyStartZero", specialDate.isStartZero());
            edit.putBoolean("keyShowPeriod", specialDate.isShowPeriod());
            edit.putBoolean("keyShowBottomBar", specialDate.isShowBottomBar());
            edit.commit();

            // The items were inflated by addPreferencesFromResource before the values above were
            // written, so each one is also set directly. Otherwise they could show values left in
            // the shared preferences by a previously edited record.
            String summary;
            EditTextPreference name1 = (EditTextPreference)findPreference("keyName1");
            name1.setText(specialDate.getName1());
            summary = specialDate.getName1();
            name1.setSummary(summary);
            EditTextPreference name2 = (EditTextPreference)findPreference("keyName2");
            name2.setText(specialDate.getName2());
            summary = specialDate.getName2();
            name2.setSummary(summary);
            EditTextPreference beenLabel = (EditTextPreference)findPreference("keyBeenLabel");
            beenLabel.setText(specialDate.getTopMessage());
            summary = specialDate.getTopMessage();
            beenLabel.setSummary(summary);
            EditTextPreference todayLabel = (EditTextPreference)findPreference("keyTodayLabel");
            todayLabel.setText(specialDate.getBottomMessage());
            summary = specialDate.getBottomMessage();
            todayLabel.setSummary(summary);
            DatePreference datePreference = (DatePreference)findPreference("keyStartDate2");
            datePreference.onSetInitialValue(false, DatePreference.getDateFormat().format(specialDate.getStartDate()));
            summary = DatePreference.getDateFormat().format(specialDate.getStartDate());
            datePreference.setSummary(summary);
            ColorPickerPreference colorPickerPreference = (ColorPickerPreference)findPreference("keyNameTextColor");
            colorPickerPreference.onSetInitialValue(false, specialDate.getNameTextColor());
            colorPickerPreference = (ColorPickerPreference)findPreference("keyDayTextColor");
            colorPickerPreference.onSetInitialValue(false, specialDate.getDayTextColor());
            colorPickerPreference = (ColorPickerPreference)findPreference("keyBarColor");
            colorPickerPreference.onSetInitialValue(false, specialDate.getBarColor());
            SeekBarPreference seekBarPreference = (SeekBarPreference)findPreference("keyFontSize");
            seekBarPreference.onSetInitialValue(false, specialDate.getFontSize());

            CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference("keyStartZero");
            checkBoxPreference.setChecked(specialDate.isStartZero());
            checkBoxPreference = (CheckBoxPreference)findPreference("keyShowPeriod");
            checkBoxPreference.setChecked(specialDate.isShowPeriod());
            checkBoxPreference = (CheckBoxPreference)findPreference("keyShowBottomBar");
            checkBoxPreference.setChecked(specialDate.isShowBottomBar());
            android.preference.Preference button = findPreference("addwidget");
            // If any activity can handle a view intent for the URL, it is opened there. When none
            // can, or when anything throws, the URL goes to the in-app TwitterLogin web view,
            // which loads the "url" extra whenever it is present.
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference arg0) {
                    try {
                        PackageManager pm = getActivity().getPackageManager();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.add_widget_url)));
                        List<ResolveInfo> apps = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (apps.size() > 0) {
                            startActivity(browserIntent);
                        } else {
                            Intent loginIntent = new Intent(getActivity(), TwitterLogin.class);
                            loginIntent.putExtra("url", getString(R.string.add_widget_url));
                            startActivity(loginIntent);
                        }
                    } catch (Exception e) {
                        Intent loginIntent = new Intent(getActivity(), TwitterLogin.class);
                        loginIntent.putExtra("url", getString(R.string.add_widget_url));
                        startActivity(loginIntent);
                    }
                    return true;
                }
            });

            button = findPreference("__startsystemsettings");
            button.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    Intent intent = new Intent(getActivity(), SystemSettingsActivity.class);
                    startActivity(intent);
                    return true;
                }
            });

            button = findPreference("keyFontName");
            button.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    Intent intent = new Intent(getActivity(), FontSelectActivity.class);
                    // The chosen font comes back through onActivityResult under fontRequestCode
                    // and is saved there.
                    startActivityForResult(intent, fontRequestCode);
                    return true;
                }
            });

            // Types 0, 1 and 2 map to fixed string resources, and any other type shows the stored
            // font path as the summary; onActivityResult repeats this mapping after a new font is
            // picked.
            if(specialDate.getFontType() == 0)
                button.setSummary(R.string.use_system_font);
            else if (specialDate.getFontType() == 1)
                button.setSummary(R.string.font_nanum);
            else if (specialDate.getFontType() == 2)
                button.setSummary(R.string.font_hui);
            else
                button.setSummary(specialDate.getFontPath());

            button = findPreference("supportemail");
            // Same browser-or-fallback pattern as the add-widget item, applied to the FAQ URL.
            button.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(android.preference.Preference preference) {
                    try {
                        PackageManager pm = getActivity().getPackageManager();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.faq_url)));
                        List<ResolveInfo> apps = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (apps.size() > 0) {
                            startActivity(browserIntent);
                        } else {
                            Intent loginIntent = new Intent(getActivity(), TwitterLogin.class);
                            loginIntent.putExtra("url", getString(R.string.faq_url));
                            startActivity(loginIntent);
                        }
                    } catch (Exception e) {
                        Intent loginIntent = new Intent(getActivity(), TwitterLogin.class);
                        loginIntent.putExtra("url", getString(R.string.faq_url));
                        startActivity(loginIntent);
                    }
                    return true;
                }
            });

            ((ColorPickerPreference)findPreference("keyNameTextColor")).setAlphaSliderEnabled(true);

            String theme;
            File themeDir;
            org.json.JSONObject theme_info;
            // Theme ids starting with "theme" name a theme directory under "theme/" in the file
            // cache. The "name" from its info JSON is shown instead of the id, and if the info
            // cannot be loaded the raw id stays as the summary.
            theme = StringUtils.defaultIfEmpty(specialDate.getSelectedTheme(), "BeenTogether 2015");
            if(theme.startsWith("theme"))
            {
                themeDir = net.tellezo.beentogether.FileCache.instance.getFile(getActivity(), (new StringBuilder()).append("theme/").append(theme).toString());
                theme_info = ThemeInfo.loadThemeInfo(getActivity(), themeDir.getAbsolutePath(), theme);
                if(theme_info != null)
                    theme = theme_info.optString("name");
            }
            android.preference.Preference keyTheme = findPreference("keyTheme");
            keyTheme.setSummary(theme);
            android.preference.Preference HuvleSetting = findPreference("keyHuvleSettings");
            // The layout may not define this item, hence the null check. On platforms below API 14
            // the click is consumed without doing anything.
            if(HuvleSetting != null) {
                HuvleSetting.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(android.preference.Preference preference) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            Intent local_intent = new Intent();
                            // The target activity is named by a class-name string, so no
                            // compile-time check confirms that it exists.
                            local_intent.setClassName(getActivity(), "com.welrilio.sap.browser.Sap_SettingsActivity"); // SapBrowser
                            local_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(local_intent);
                        }
                        return true;
                    }
                });
            }
            // PreferenceFragment builds the list view for the items configured above.
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        return view;
    }

    public void onDestroyView()
    {
        // Clearing the field after closing makes any repeat call skip the close.
        if(realm != null)
        {
            realm.close();
            realm = null;
        }
        super.onDestroyView();
    }

    public void onResume()
    {
        super.onResume();
        // Registration is tied to the resumed state. Any change stored while the fragment is
        // paused is not copied into the record by this listener.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    public void onPause()
    {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are dispatched by request code. The theme branch runs for any result code, while
        // the password and font branches check it.
        if(requestCode == passwordRequestCode)
        {
            // -1 is Activity.RESULT_OK. Any other outcome, such as backing out, turns the password
            // lock off, removes the stored "keyPssKey" and unchecks the box so it matches.
            if(resultCode != -1)
            {
                SharedPreferences settings = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("keyPasswordLock", false);
                editor.remove("keyPssKey");
                editor.commit();
                ((CheckBoxPreference)findPreference("keyPasswordLock")).setChecked(false);
            }
        } else
        if(requestCode == themeRequestCode)
        {
            String theme;
            File themeDir;
            org.json.JSONObject theme_info;
            android.preference.Preference pref = findPreference("keyTheme");
            // ThemeActivity was given only the objectId, so the new choice is read back from the
            // record, and the summary is derived the same way as in onCreateView.
            theme = StringUtils.defaultIfEmpty(specialDate.getSelectedTheme(), "BeenTogether 2015");
            if(theme.startsWith("theme"))
            {
                themeDir = net.tellezo.beentogether.FileCache.instance.getFile(getActivity(), (new StringBuilder()).append("theme/").append(theme).toString());
                theme_info = ThemeInfo.loadThemeInfo(getActivity(), themeDir.getAbsolutePath(), theme);
                if(theme_info != null)
                    theme = theme_info.optString("name");
            }
            pref.setSummary(theme);
            BeenTogetherWidget.companion.updateWidgets(getActivity());
            BeenTogetherLargeWidget.updateWidgets(getActivity());
            BeenTogetherFullWidget.updateWidgets(getActivity());
        } else if(requestCode == fontRequestCode && resultCode == -1)
        {
            android.preference.Preference button = findPreference("keyFontName");
            // A missing "fontType" extra is read as 1. Type and path are written in one
            // transaction so they change together.
            int fontType = data.getIntExtra("fontType", 1);
            String fontPath = data.getStringExtra("fontPath");
            realm.beginTransaction();
            specialDate.setFontType(fontType);
            specialDate.setFontPath(fontPath);
            realm.commitTransaction();
            if (specialDate.getFontType() == 0)
                button.setSummary(R.string.use_system_font);
            else if (specialDate.getFontType() == 1)
                button.setSummary(R.string.font_nanum);
            else if (specialDate.getFontType() == 2)
                button.setSummary(R.string.font_hui);
            else
                button.setSummary(specialDate.getFontPath());
        }
    }

    public boolean onPreferenceTreeClick(android.preference.PreferenceScreen preferenceScreen, android.preference.Preference preference)
    {
        String key = preference.getKey();
        boolean ret;
        // Items without a key go straight to the default handling.
        if(key == null)
        {
            ret = super.onPreferenceTreeClick(preferenceScreen, preference);
        } else
        {
            // Both special keys still fall through to the superclass call below after their own
            // action.
            if(key.equals("keyTheme"))
            {
                Intent intent2 = new Intent(getActivity(), ThemeActivity.class);
                intent2.putExtra("objectId", specialDate.getObjectId());
                startActivityForResult(intent2, themeRequestCode);
            } else if(key.equals("keyDelete"))
            {
                // Cancel only dismisses the dialog. OK deletes the record and finishes the host
                // activity.
                AlertDialog alertDialog = (new AlertDialog.Builder(getActivity()))
                    .setMessage(R.string.delete_msg)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which)
                        {
                            // The click handler opens its own Realm, deletes the row matched by
                            // objectId in one transaction, and closes it before finishing the
                            // activity.
                            Realm realm = RealmProvider.openRealm(getActivity());
                            RealmQuery<SpecialDateRealm> query = realm.where(SpecialDateRealm.class);
                            query.equalTo("objectId", specialDate.getObjectId());
                            SpecialDateRealm realmObject = query.findFirst();
                            realm.beginTransaction();
                            realmObject.deleteFromRealm();
                            realm.commitTransaction();
                            realm.close();
                            getActivity().finish();
                        }
                    })
                    .create();
                alertDialog.show();
                // These refresh calls run as soon as the dialog is shown, not from the OK handler.
                BeenTogetherWidget.companion.updateWidgets(getActivity());
                BeenTogetherLargeWidget.updateWidgets(getActivity());
                BeenTogetherFullWidget.updateWidgets(getActivity());
            }
            ret = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return ret;
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // A null key skips everything, including the widget refresh at the end.
        if(key != null) {
            SharedPreferences.Editor edit;
            if(key.equals("keyName1"))
            {
                // The name, top-label and start-date branches drop
                // "keyKeyboardSpecialDate_lastUpdate" before saving. apply writes asynchronously,
                // so the removal does not wait for disk.
                edit = sharedPreferences.edit();
                edit.remove("keyKeyboardSpecialDate_lastUpdate");
                edit.apply();
                EditTextPreference pref = (EditTextPreference)findPreference(key);
                pref.setSummary(pref.getText());

                realm.beginTransaction();
                specialDate.setName1(pref.getText());
                realm.commitTransaction();
            } else if(key.equals("keyName2"))
            {
                edit = sharedPreferences.edit();
                edit.remove("keyKeyboardSpecialDate_lastUpdate");
                edit.apply();
                EditTextPreference pref = (EditTextPreference)findPreference(key);
                pref.setSummary(pref.getText());

                realm.beginTransaction();
                specialDate.setName2(pref.getText());
                realm.commitTransaction();
            } else if(key.equals("keyBeenLabel"))
            {
                edit = sharedPreferences.edit();
                edit.remove("keyKeyboardSpecialDate_lastUpdate");
                edit.apply();
                EditTextPreference pref = (EditTextPreference)findPreference(key);
                String str = pref.getText();
                // An emptied label is stored and shown as a single space. For example, clearing
                // the top label saves " " as the top message.
                if(TextUtils.isEmpty(str))
                {
                    str = " ";
                }
                pref.setSummary(str);
                realm.beginTransaction();
                specialDate.setTopMessage(str);
                realm.commitTransaction();
            } else if(key.equals("keyTodayLabel"))
            {
                EditTextPreference pref = (EditTextPreference)findPreference(key);
                String str = pref.getText();
                if(TextUtils.isEmpty(str))
                {
                    str = " ";
                }
                pref.setSummary(str);

                realm.beginTransaction();
                specialDate.setBottomMessage(str);
                realm.commitTransaction();
            } else if(key.equals("keyShowLockScreen"))
            {
                // The lock-screen service is started on every toggle of this key, whether it was
                // turned on or off.
                Intent intent = new Intent(getActivity(), LockScreenService.class);
                getActivity().startService(intent);
                if (sharedPreferences.getBoolean("keyShowLockScreen", false)) {
                }
            } else if(key.equals("keyPasswordLock"))
            {
                boolean value = sharedPreferences.getBoolean(key, false);
                // Only switching the lock on opens the password setup. If that setup does not
                // return RESULT_OK, onActivityResult switches the lock back off.
                if (value == true) {
                    Intent intent = new Intent(getActivity(), PasswordLockSettingsActivity.class);
                    startActivityForResult(intent, passwordRequestCode);
                }
            } else if(key.equals("keyShowOnNotification"))
            {
                // When the key is missing it counts as on. Turning it off cancels notification id
                // 2. Turning it on refreshes the widgets here, and they are refreshed again after
                // the branches.
                if (sharedPreferences.getBoolean(key, true) == false) {
                    NotificationManager notificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(2);
                } else {
                    BeenTogetherWidget.companion.updateWidgets(getActivity());
                    BeenTogetherLargeWidget.updateWidgets(getActivity());
                    BeenTogetherFullWidget.updateWidgets(getActivity());
                }
            } else if(key.equals("keyStartDate2"))
            {
                edit = sharedPreferences.edit();
                edit.remove("keyKeyboardSpecialDate_lastUpdate");
                edit.apply();
                DatePreference pref = (DatePreference)findPreference(key);
                realm.beginTransaction();
                // The record takes the numeric time from the date item rather than the formatted
                // text held in the shared preferences.
                specialDate.setStartDate(pref.getDate().getTime());
                realm.commitTransaction();
            } else if(key.equals("blurRadius"))
            {
                SeekBarPreference pref = (SeekBarPreference)findPreference(key);
                realm.beginTransaction();
                specialDate.setBlurRadius(pref.getProgress());
                realm.commitTransaction();
            } else if(key.equals("keyNameTextColor"))
            {
                realm.beginTransaction();
                // Colors are read from the shared preferences, with a fallback constant used only
                // when the key is absent.
                specialDate.setNameTextColor(sharedPreferences.getInt("keyNameTextColor", Color.BLACK));
                realm.commitTransaction();
            } else if(key.equals("keyDayTextColor"))
            {
                realm.beginTransaction();
                specialDate.setDayTextColor(sharedPreferences.getInt("keyDayTextColor", Color.BLACK));
                realm.commitTransaction();
            } else if(key.equals("keyBarColor"))
            {
                realm.beginTransaction();
                specialDate.setBarColor(sharedPreferences.getInt("keyBarColor", 0xff007aff));
                realm.commitTransaction();
            } else if(key.equals("keyFontSize"))
            {
                // Both seek-bar keys save the item's current progress rather than reading the
                // shared preferences.
                SeekBarPreference pref = (SeekBarPreference)findPreference(key);
                realm.beginTransaction();
                specialDate.setFontSize(pref.getProgress());
                realm.commitTransaction();
            } else if(key.equals("keyStartZero"))
            {
                CheckBoxPreference pref = (CheckBoxPreference)findPreference(key);
                realm.beginTransaction();
                specialDate.setStartZero(pref.isChecked());
                realm.commitTransaction();
            } else if(key.equals("keyShowPeriod"))
            {
                CheckBoxPreference pref = (CheckBoxPreference)findPreference(key);
                realm.beginTransaction();
                specialDate.setShowPeriod(pref.isChecked());
                realm.commitTransaction();
                // Turning the period display on also forces start-at-zero on, both in the checkbox
                // and in the record. Turning it off leaves start-at-zero as it was.
                if (pref.isChecked()) {
                    ((CheckBoxPreference)findPreference("keyStartZero")).setChecked(true);
                    realm.beginTransaction();
                    specialDate.setStartZero(true);
                    realm.commitTransaction();
                }
            } else if(key.equals("keyShowBottomBar"))
            {
                CheckBoxPreference pref = (CheckBoxPreference)findPreference(key);
                realm.beginTransaction();
                specialDate.setShowBottomBar(pref.isChecked());
                realm.commitTransaction();
            }
            // Every non-null key reaches this refresh, including keys with no branch above.
            BeenTogetherWidget.companion.updateWidgets(getActivity());
            BeenTogetherLargeWidget.updateWidgets(getActivity());
            BeenTogetherFullWidget.updateWidgets(getActivity());
        }
    }

    /**
     * Opened in onCreateView and closed and cleared in onDestroyView.
     */
    private Realm realm;
    /**
     * The record this screen edits, looked up by the "objectId" argument. Every field write goes
     * through it inside a transaction on the realm field.
     */
    private SpecialDateRealm specialDate;
    private final int passwordRequestCode;
    private final int themeRequestCode;
    private final int fontRequestCode;
}
