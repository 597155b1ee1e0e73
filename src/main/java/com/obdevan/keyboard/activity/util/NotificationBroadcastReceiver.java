package com.obdevan.keyboard.activity.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obdevan.keyboard.activity.EventActivity;
import com.obdevan.keyboard.activity.InstallActivityV2;
import com.obdevan.keyboard.activity.MemoActivity;
import com.obdevan.keyboard.activity.NewsActivity;
import com.obdevan.keyboard.activity.NotiOptionActivity;
import com.obdevan.keyboard.activity.TranslationActivity;
import com.obdevan.keyboard.activity.WebSearchActivity;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.finead.util.CommonADUtil;
import com.obdevan.keyboard.notice.AppNoticeManager;
import com.obdevan.keyboard.util.LogUtil;
import com.google.gson.Gson;
import com.valdavia.chubuifordesignkey.LineNewsClass;
import com.valdavia.chubuifordesignkey.RecommendAppActivity;
import com.valdavia.contentshub.data.LineNewsData;

/**
 * Runs the buttons and items of the keyboard's notifications (NotificationHelper): each action
 * opens its screen.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationBroadcastReceiver";
    private static final String ACTION_EVENT_POPUP = "com.obdevan.keyboard.event.popup";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.e(TAG, "onReceive : " + action);
        if (action == null) {
            return;
        }
        try {
            switch (action) {
                case NotificationHelper.ACTION_KEYBOARD:
                    startActivity(context, new Intent(context, InstallActivityV2.class));
                    break;
                case NotificationHelper.ACTION_MEMO:
                    MemoActivity.startActivity(context);
                    break;
                case NotificationHelper.ACTION_NEWS:
                    NewsActivity.startActivity(context);
                    break;
                case NotificationHelper.ACTION_WEB_SEARCH:
                case NotificationHelper.ACTION_DIC:
                    WebSearchActivity.startActivity(context);
                    break;
                case NotificationHelper.ACTION_TRANS:
                    TranslationActivity.startActivity(context);
                    break;
                case NotificationHelper.ACTION_APP:
                    Intent app = new Intent(context, RecommendAppActivity.class);
                    String appKey = FineADKeyboardManager.getInstance(context).getContentsHubAppKey();
                    if (!TextUtils.isEmpty(appKey)) {
                        app.putExtra("contentshub_appkey", appKey);
                    }
                    startActivity(context, app);
                    break;
                case NotificationHelper.ACTION_AD_NOTI_OPTION:
                    NotiOptionActivity.startActivity(context, NotiOptionActivity.NOTI_TYPE_AD);
                    break;
                case NotificationHelper.ACTION_PROMOTION_NOTI_OPTION:
                    NotiOptionActivity.startActivity(context, NotiOptionActivity.NOTI_TYPE_KEYBOARD);
                    break;
                case NotificationHelper.ACTION_NEWS_NOTI_CLICK:
                    onNewsClick(context, intent.getStringExtra("lineNewsData"));
                    break;
                case ACTION_EVENT_POPUP:
                    startActivity(context, EventActivity.getActivityIntent(context));
                    break;
                default:
                    if (action.equals(AppNoticeManager.APP_NOTICE_ACTION)) {
                        AppNoticeManager.getInstance(context).doAction(intent.getStringExtra("option"));
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private static void startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the news article and counts the click for the contents hub, as a tap on the keyboard's
     * news bar does.
     */
    private static void onNewsClick(Context context, String json) {
        LineNewsData news = new Gson().fromJson(json, LineNewsData.class);
        if (news == null) {
            return;
        }
        CommonADUtil.goLandingURL(context, news.getLinkUrl());
        try {
            new LineNewsClass(context).trackContentsHubClick(FineADKeyboardManager.getInstance(context).getContentsHubAppKey(),
                    "fineKeyboard", "lineNews", news.getPlatformId());
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }
}
