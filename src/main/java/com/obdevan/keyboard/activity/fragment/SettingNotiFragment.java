package com.obdevan.keyboard.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.activity.util.NotificationHelper;
import com.obdevan.keyboard.finead.FineADKeyboardManager;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LogUtil;

/**
 * The notification bar: the menu (function) bar and the news bar, each shown only when the server
 * offers it, and whether the bar is posted with top priority. A change is saved and the bar is
 * posted again at once.
 */
public class SettingNotiFragment extends SettingFragment {
    private View rootView;
    private CompoundButton cbFunction, cbNews, cbPriority;

    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(getResourceHelper().getString("libkbd_setting_item_notibar"));
        }
        return headerView;
    }

    private CompoundButton setupRow(String rowId, String checkId) {
        final CompoundButton cb = (CompoundButton) rootView.findViewById(getResourceHelper().id.get(checkId));
        rootView.findViewById(getResourceHelper().id.get(rowId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
            }
        });
        return cb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getResourceHelper().inflateLayout("libkbd_view_setting_noti");
        cbFunction = setupRow("ll_function", "cb_function");
        cbNews = setupRow("ll_news", "cb_news");
        cbPriority = setupRow("ll_priority", "cb_priority");

        FineADKeyboardManager manager = FineADKeyboardManager.getInstance(getContext());
        rootView.findViewById(getResourceHelper().id.get("ll_function_category")).setVisibility(manager.isAvailableToolbar() ? View.VISIBLE : View.GONE);
        rootView.findViewById(getResourceHelper().id.get("ll_news_category")).setVisibility(manager.isAvailableNewsbar() ? View.VISIBLE : View.GONE);
        update();

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                KeyboardConfig config = getKeyboardConfig();
                if (buttonView == cbFunction) {
                    config.setBoolean(KeyboardConfig.KEY_OPTION_USE_NOTIFICATION_WINDOW, isChecked);
                } else if (buttonView == cbNews) {
                    config.setBoolean(KeyboardConfig.KEY_OPTION_USE_NOTIFICATION_NEWS, isChecked);
                } else {
                    config.setNotibarPriorityMax(isChecked);
                }
                visibleFlag = true;
                refreshNotification(getContext());
            }
        };
        cbFunction.setOnCheckedChangeListener(listener);
        cbNews.setOnCheckedChangeListener(listener);
        cbPriority.setOnCheckedChangeListener(listener);
        return rootView;
    }

    /**
     * A bar turned off is removed; whatever is still on is posted again.
     */
    private static void refreshNotification(Context context) {
        try {
            FineADKeyboardManager manager = FineADKeyboardManager.getInstance(context);
            if (!manager.getNotifyWindowMenu(false)) {
                NotificationHelper.doNotifyCancel(context, NotificationHelper.NOTI_ID);
            }
            if (!manager.getNotifyWindowNews(false)) {
                NotificationHelper.doNotifyCancel(context, NotificationHelper.NOTI_INFO_ID);
            }
            NotificationHelper.showNotification(context);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public boolean onBackButtonClick() {
        if (visibleFlag) {
            showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getResourceHelper().getString("libkbd_setting_item_notibar")));
        }
        return false;
    }

    @Override
    void update() {
        FineADKeyboardManager manager = FineADKeyboardManager.getInstance(getContext());
        cbFunction.setChecked(manager.getNotifyWindowMenu(false));
        cbNews.setChecked(manager.getNotifyWindowNews(false));
        cbPriority.setChecked(getKeyboardConfig().isNotibarPriorityMax());
    }
}
