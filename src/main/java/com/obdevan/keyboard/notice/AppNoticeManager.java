/*
 * Stores server-sent app notices in a small SQLite key/value table and decides when each one is
 * shown as a popup or as a status-bar notification. addAppNotice merges incoming notices into an
 * "ongoing" JSON list, and findNoticeToShow picks the first due one of the requested kind. Showing
 * a notice calls completeAppNotice, which moves it from the ongoing list to a short "completed"
 * list, so the same id is not merged again. Both lists are Gson-serialized strings stored under
 * two config keys through getConfigValue and setConfigValue. Every public entry point shares one
 * lazily created instance and its open database.
 */
package com.obdevan.keyboard.notice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevan.keyboard.activity.ThemeSelectActivityV2;
import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.activity.util.Sqlite3;
import com.obdevan.keyboard.notice.data.AppNotice;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.image.RoundedCornerTransform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdavia.contentshub.util.LandingUrlIntents;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppNoticeManager extends Sqlite3 {
    private static AppNoticeManager instance;

    public static String APP_NOTICE_ACTION = "APP_NOTICE_ACTION";
    public static String OPEN_PHOTO_THEME_MAIN = "OPEN_PHOTO_THEME_MAIN";
    public static String OPEN_DESIGN_THEME_CATEGORY = "OPEN_DESIGN_THEME_CATEGORY";

    /**
     * The first caller's context creates the single shared instance; later calls ignore their
     * argument and return that instance.
     */
    public static AppNoticeManager getInstance(Context c) {
        if (instance == null) {
            instance = new AppNoticeManager(c, getDbPath(c, "db_notice_config"));
        }

        return instance;
    }

    private ArrayList<AppNotice> getOngoingNotices() {
        return loadNotices("CONFIG_APP_NOTICE");
    }

    private ArrayList<AppNotice> getCompletedNotices() {
        return loadNotices("CONFIG_APP_NOTICE_COMPLETE");
    }

    /**
     * Incoming notices are merged by notificationId. Ids in the completed list are skipped, ids
     * already ongoing are replaced in place, and new ids are appended. Example: with ongoing [3,
     * 5], completed [2] and incoming [2, 5, 8], the stored ongoing list becomes [3, the new 5, 8].
     */
    public void addAppNotice(JSONObject object) {
        try {
            LogUtil.e(null, "addAppNotice");

            // An object without an "appNotifications" array leaves the stored lists untouched; any
            // parse or storage error is logged and swallowed.
            if (!object.isNull("appNotifications")) {
                JSONArray array = object.getJSONArray("appNotifications");
                LogUtil.e("AppNoticeManager", "addAppNotice : " + array.toString());

                ArrayList<AppNotice> list = new Gson().fromJson(array.toString(), new TypeToken<List<AppNotice>>() {
                }.getType());


                ArrayList<AppNotice> ongoingList = getOngoingNotices();
                ArrayList<AppNotice> completedList = getCompletedNotices();

                for (AppNotice notice : list) {
                    if (containsNotice(completedList, notice.notificationId)) {
                        continue;
                    }

                    if (containsNotice(ongoingList, notice.notificationId)) {
                        replaceNotice(ongoingList, notice);
                    } else {
                        ongoingList.add(notice);
                    }

                }
                String str = new Gson().toJson(ongoingList);
                LogUtil.e("AppNoticeManager", "addedNotice : " + str);
                if (!TextUtils.isEmpty(str)) {
                    setConfigValue("CONFIG_APP_NOTICE", str);
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

    }

    /**
     * The order matters: the notice is first removed from the ongoing list and then appended to
     * the completed list, which addAppNotice consults to keep the id from coming back.
     */
    public void completeAppNotice(AppNotice notice) {
        if (notice == null) {
            return;
        }

        try {
            LogUtil.e("AppNoticeManager", "completeAppNotice : " + notice.toString());
            ArrayList<AppNotice> ongoingList = getOngoingNotices();
            /* 진행중인 공지사항에서 제거 */
            LogUtil.e("AppNoticeManager", "onGoingList before : " + ongoingList.size());
            // Every entry with this id is dropped. An emptied list still serializes to "[]", which
            // is non-empty and therefore stored.
            ongoingList = removeNotice(ongoingList, notice.notificationId);
            String str = new Gson().toJson(ongoingList);
            if (!TextUtils.isEmpty(str)) {
                setConfigValue("CONFIG_APP_NOTICE", str);
            }

            LogUtil.e("AppNoticeManager", "onGoingList after : " + getOngoingNotices().size());
            /* 최근 공지사항리스트에 저장 */
            ArrayList<AppNotice> completedList = getCompletedNotices();
            // Only one entry is dropped before appending, and only when the list already holds
            // more than 10. A list of 11 stays at 11 after the oldest entry goes and this one is
            // added, while a list of 10 grows to 11.
            if (completedList.size() > 10) {
                completedList.remove(0);
            }
            completedList.add(notice);

            String strCompleted = new Gson().toJson(completedList);
            if (!TextUtils.isEmpty(strCompleted)) {
                setConfigValue("CONFIG_APP_NOTICE_COMPLETE", strCompleted);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Actions are dispatched by prefix. For example, "OPEN_DESIGN_THEME_CATEGORY.7" splits at the
     * first dot into the type and "7", which is parsed as the category id. An exact,
     * case-insensitive "OPEN_PHOTO_THEME_MAIN" opens the photo theme screen, and any other
     * non-empty string is handed to the landing-URL handler.
     */
    public void doAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (OPEN_PHOTO_THEME_MAIN.equalsIgnoreCase(action)) {
            ThemeSelectActivityV2.startThemeActivity(context, 1002, 0);
        } else if (action.startsWith(OPEN_DESIGN_THEME_CATEGORY)) {
            int index = action.indexOf(".");
            // A category action without a dot carries no category id, so nothing is opened.
            if (index < 0) {
                return;
            }

            String type = action.substring(0, index);
            String categoryId = action.substring(index + 1);
            if (OPEN_DESIGN_THEME_CATEGORY.equalsIgnoreCase(type)) {
                ThemeSelectActivityV2.startThemeActivity(context, 1005, Integer.valueOf(categoryId));
            }
        } else {
            LandingUrlIntents.goLandingURL(context, action);
        }

    }

    /**
     * 출력해야 하는 공지사항 팝업 뷰를 만든다.
     */
    public View getNoticePopup(View.OnClickListener noticePopupListerner) {
        // 1: 팝업 공지사항
        final AppNotice appNotice = findNoticeToShow(1);
        // Returning null tells the caller there is no popup to show.
        if (appNotice == null) {
            LogUtil.e("AppNoticeManager", "appNotice is null ::: return");
            return null;
        }

        ResourceLoader resHelper = ResourceLoader.createInstance(context);
        View modalView = resHelper.inflateLayout("libkbd_modal_app_notice");

        try {
            // findNoticeToShow(1) only returns these two templates, so one of the branches always
            // fills the inflated layout.
            if ("POPUP_DEFAULT".equalsIgnoreCase(appNotice.notificationTemplateId)) {
                ((TextView) modalView.findViewById(resHelper.id.get("tv_title"))).setText(appNotice.values.title);
                ((TextView) modalView.findViewById(resHelper.id.get("tv_content"))).setText(appNotice.values.text);
                TextView button = modalView.findViewById(resHelper.id.get("btn_ok"));
                button.setText(appNotice.values.buttonText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doAction(appNotice.values.action);
                        if (noticePopupListerner != null) {
                            noticePopupListerner.onClick(null);
                        }
                    }
                });
                // The notice is marked completed as soon as the view is built, not when the button
                // is clicked, so a popup that is never tapped is still not offered again.
                completeAppNotice(appNotice);
            } else if ("THEME_UPDATE".equalsIgnoreCase(appNotice.notificationTemplateId)) {
                // The image variant hides the text block and clears the backdrop so that only the
                // rounded image shows; tapping anywhere on the modal runs the action.
                modalView.findViewById(resHelper.id.get("fl_bg")).setBackgroundColor(Color.TRANSPARENT);
                modalView.findViewById(resHelper.id.get("ll_notice")).setVisibility(View.GONE);
                ImageView ivBg = modalView.findViewById(resHelper.id.get("iv_bg"));
                ivBg.setVisibility(View.VISIBLE);

                try {
                    int rd = resHelper.getDimension("dp6");
                    ImageLoader.getPicasso(context).load(appNotice.values.imgUrl)
                            .transform(new RoundedCornerTransform(rd, 0))
                            .into(ivBg);
                } catch (Throwable t) {
                    LogUtil.printStackTrace(t);
                    // If loading cannot be started, null is returned before completeAppNotice
                    // runs, so the notice stays ongoing and is tried again on the next call.
                    return null;
                }

                modalView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doAction(appNotice.values.action);
                        if (noticePopupListerner != null) {
                            noticePopupListerner.onClick(null);
                        }
                    }
                });

                completeAppNotice(appNotice);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return modalView;
    }

    /**
     * 출력할 공지사항 팝업이 있는지 확인한다.
     */
    public boolean hasNoticePopup() {
        // Uses the same lookup as getNoticePopup, so a true result means that the next
        // getNoticePopup call should find a notice. The lookup can also complete notices that have
        // expired.
        final AppNotice appNotice = findNoticeToShow(1);
        if (appNotice != null) {
            LogUtil.e("AppNoticeManager", "appNotice is null ::: return");
            return true;
        }

        return false;
    }

    public boolean showNoticeNotification() {
        try {
            // 0: 노티바 공지사항
            final AppNotice appNotice = findNoticeToShow(0);
            if (appNotice == null) {
                LogUtil.e("AppNoticeManager", "appNotice is null ::: return");
                return false;
            }

            // When a handler is available, the notification is posted after 20000 ms, that is 20
            // seconds. Without one it is shown right away.
            Handler h = LocaleUtil.getSafeHandler();
            if (h != null) {
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AppNoticeManager", "showNoticeNotification ::: " + appNotice.toString());
                        NotificationHelper.showAppNotice(context, appNotice.values);
                    }
                }, 20000);
            } else {
                LogUtil.e("AppNoticeManager", "showNoticeNotification ::: " + appNotice.toString());
                NotificationHelper.showAppNotice(context, appNotice.values);
            }

            // Completion is recorded immediately, even when display is still pending on the
            // handler.
            completeAppNotice(appNotice);

        } catch (Exception e) {
            return false;
        }

        return true;
    }


    protected static String dbPath;

    /**
     * The path is built once, as files-dir + separator + filename, and cached in a static field.
     * Later calls return the cached value whatever filename they pass.
     */
    protected static String getDbPath(Context c, String filename) {
        if (dbPath == null) {
            dbPath = c.getFilesDir().getAbsolutePath();
            dbPath += File.separator;
            dbPath += filename;
        }
        return dbPath;
    }


    protected final String tableName = "tb_config";
    protected final String keyColumn = "_key";
    protected final String valueColumn = "_value";

    protected final String[] columnNames = new String[]{
            keyColumn, // 0:key
            valueColumn // 1:value
    };

    /**
     * Each key is the primary key, so there is at most one row per key. IF NOT EXISTS makes it
     * harmless to run this on every construction.
     */
    protected String[] createSqls = new String[]{
            "CREATE TABLE IF NOT EXISTS '" + tableName + "' ('" + keyColumn + "' VARCHAR(50) PRIMARY KEY  NOT NULL , '" + valueColumn + "' TEXT)"
    };

    /**
     * Callers always get a list they can change: a missing, empty or unparsable value yields a new
     * empty list.
     */
    private ArrayList<AppNotice> loadNotices(String key) {
        try {
            String str = getConfigValue(key);
            if (!TextUtils.isEmpty(str)) {
                return new Gson().fromJson(str, new TypeToken<List<AppNotice>>() {
                }.getType());
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return new ArrayList<AppNotice>();
    }

    // notiType 0: 노티바, 1: 팝업
    private AppNotice findNoticeToShow(int notiType) {
        try {
            ArrayList<AppNotice> list = getOngoingNotices();
            if (list == null || list.size() == 0) {
                LogUtil.e("AppNoticeManager", "appNotice is empty ::: return");
                return null;
            }

            // Returns the first due notice in stored order whose template fits the requested kind.
            // isNoticeDue may rewrite the stored list through completeAppNotice, but this loop
            // walks the copy loaded above.
            for (AppNotice notice : list) {
                if (isNoticeDue(notice)) {
                    if (notiType == 0 && "NOTIBAR_DEFAULT".equalsIgnoreCase(notice.notificationTemplateId)) {
                        return notice;
                    } else if (notiType == 1 && ("POPUP_DEFAULT".equalsIgnoreCase(notice.notificationTemplateId) || "THEME_UPDATE".equalsIgnoreCase(notice.notificationTemplateId))) {
                        return notice;
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return null;
    }

    /**
     * A notice is due from its notificationTime, a 12-digit yyyyMMddHHmm string, until 24 hours
     * (86,400,000 ms) later. For example, a notice timed 25 hours ago is completed here and never
     * shown, and one timed an hour from now is simply skipped for now.
     */
    private boolean isNoticeDue(AppNotice appNotice) {
        if (appNotice == null) {
            return false;
        }

        if (TextUtils.isEmpty(appNotice.notificationTime)) {
            LogUtil.e("AppNoticeManager", "appNotice notificationTime is invalid ::: return ::: " + appNotice.notificationTime);
            return false;
        } else {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                Date date = format.parse(appNotice.notificationTime);

                if (System.currentTimeMillis() < date.getTime()) {
                    LogUtil.e("AppNoticeManager", "appNotice notificationTime is not yet ::: return ::: " + appNotice.notificationTime);
                    return false;
                }

                if (System.currentTimeMillis() > (date.getTime() + (1000l * 60l * 60l * 24))) {
                    LogUtil.e("AppNoticeManager", "appNotice notificationTime is old ::: return ::: " + appNotice.notificationTime);
                    completeAppNotice(appNotice);
                    return false;
                }
            } catch (ParseException e) {
                LogUtil.printStackTrace(e);
            }

            return true;
        }
    }

    /**
     * If the database cannot be opened, the table is not created and the instance is still
     * returned.
     */
    protected AppNoticeManager(Context c, String path) {
        super(c, path, null);
        if (open() == false) {
            return;
        }

        for (int i = 0; i < createSqls.length; ++i) {
            execSQL(createSqls[i]);
        }
    }

    protected void closeCursor(Cursor c) {
        if (c == null) {
            return;
        }

        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh list without the matching ids instead of changing the argument. A null input
     * gives an empty list.
     */
    private ArrayList<AppNotice> removeNotice(ArrayList<AppNotice> ongoingList, int notificationId) {
        ArrayList<AppNotice> newList = new ArrayList<>();

        try {
            for (AppNotice appNotice : ongoingList) {
                if (appNotice.notificationId == notificationId) {
                    continue;
                }
                newList.add(appNotice);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return newList;
    }

    /**
     * Only the first entry with the same id is replaced, and its position in the list is kept.
     */
    private void replaceNotice(ArrayList<AppNotice> list, AppNotice appNotice) {
        try {
            LogUtil.e("AppNoticeManager", "update : " + appNotice.notificationId);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                AppNotice notice = list.get(i);
                if (notice.notificationId == appNotice.notificationId) {
                    list.set(i, appNotice);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }


    private boolean containsNotice(ArrayList<AppNotice> list, int id) {
        try {
            for (AppNotice appNotice : list) {
                if (appNotice.notificationId == id) {
                    LogUtil.e("AppNoticeManager", "isExist : " + id);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        LogUtil.e("AppNoticeManager", "isNotExist : " + id);

        return false;
    }

    /**
     * Returns null when the key has no row or the query fails; the cursor is closed in every case.
     */
    protected String getConfigValue(String key) {
        String value = null;
        LogUtil.e("AppNoticeManager", "getConfigValue )) key : " + key);
        Cursor c = null;
        try {
            c = db.query(tableName, columnNames, keyColumn + " = ?", new String[]{key}, null, null, null);
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(valueColumn);
                value = c.getString(index);
                LogUtil.e("AppNoticeManager", "getConfigValue )) value : " + value);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            closeCursor(c);
        }
        return value;
    }

    /**
     * Performs an upsert: a missing or empty stored value leads to an insert, otherwise the row is
     * updated. An empty value is ignored, so a key can never be cleared through this method.
     */
    protected void setConfigValue(String key, String value) {
        LogUtil.e("AppNoticeManager", "setConfigValue )) key : " + key + " / value : " + value);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            return;
        }

        String orgValue = getConfigValue(key);
        LogUtil.e("AppNoticeManager", "setConfigValue )) oldValue : " + orgValue);
        ContentValues values = new ContentValues();
        values.put(keyColumn, key);
        values.put(valueColumn, value);
        try {
            if (TextUtils.isEmpty(orgValue)) {
                db.insert(tableName, null, values);
            } else {
                db.update(tableName, values, keyColumn + " = ? ", new String[]{key});
            }
            LogUtil.e("AppNoticeManager", "setConfigValue )) insert / update : " + value);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

}
