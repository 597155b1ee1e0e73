package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardLayout;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.keyboard.setting.option.holder.OptionItemHolder;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.util.LogUtil;

import java.util.Locale;

/**
 * Lets the user choose the Korean keyboard layout (the rows of KeyboardLayout, item_1..item_10)
 * and previews it. A tap saves the choice at once.
 */
public class SettingLanguageKorFragment extends SettingFragment {
    private LinearLayout rootLayout;
    private OptionItemHolder[] keyboardItems;
    private KeyboardViewContainer keyboardContainer;
    private int savedKorImeId;

    private String getTitle() {
        return String.format(getResourceHelper().getString("libkbd_select_keyboard_type"),
                Locale.KOREAN.getDisplayName(Locale.getDefault()));
    }

    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(getTitle());
        }
        return headerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) getResourceHelper().inflateLayout("libkbd_view_setting_language_kor");
        contentView = rootLayout.findViewById(getResourceHelper().id.get("kbd_preview"));

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKeyboardItemClick((int) ((OptionItemHolder) view.getTag()).getHolderId());
            }
        };

        int len = KeyboardLayout.korKeyboardLayoutData.length;
        keyboardItems = new OptionItemHolder[len];
        for (int i = 0; i < len; i++) {
            keyboardItems[i] = new OptionItemHolder(rootLayout, KeyboardLayout.ITEM_VIEW_ID_NAMES[i]);
            keyboardItems[i].setData(getResourceHelper().drawable.get(KeyboardLayout.ITEM_IMAGE_ID_NAMES[i]), getResourceHelper().string.get(KeyboardLayout.ITEM_LABEL_ID_NAMES[i]));
            keyboardItems[i].setHolderId(i);
            keyboardItems[i].getView().setOnClickListener(itemClickListener);
        }

        // The "new" badge of the Korean row goes once this page has been seen.
        getKeyboardConfig().setFirstRunKbdKor();

        savedKorImeId = getKeyboardConfig().getKoreanImeId();
        selectItem(savedKorImeId);

        keyboardContainer = (KeyboardViewContainer) rootLayout.findViewById(getResourceHelper().id.get("keyboardviewcontainer"));
        keyboardContainer.applyDefaultConfiguration();
        if (savedKorImeId != -1) {
            loadPreviewKeyboard(savedKorImeId);
        } else {
            contentView.setVisibility(View.GONE);
        }
        return rootLayout;
    }

    private void loadPreviewKeyboard(int imeId) {
        try {
            int keyboardId = KeyboardStateManager.koreanImeToKeyboardId(imeId);
            KeyDrawer keyboard = KeyboardRegistry.getInstance(getActivity()).getKeyboard(keyboardId);
            keyboardContainer.getKeyboardView().setKeyboard(keyboard, keyboardId);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private void onKeyboardItemClick(int index) {
        int imeId = KeyboardLayout.KOR_IME_ID[index];
        getKeyboardConfig().setKoreanImeId(imeId);
        selectItem(imeId);
        contentView.setVisibility(View.VISIBLE);
        onKeyboadShown(true);
        loadPreviewKeyboard(imeId);
    }

    private void selectItem(int imeId) {
        for (int i = 0; i < keyboardItems.length; i++) {
            keyboardItems[i].setChecked(KeyboardLayout.KOR_IME_ID[i] == imeId);
        }
    }

    @Override
    public boolean onBackButtonClick() {
        getOwner().hideKeyboard();
        if (savedKorImeId != getKeyboardConfig().getKoreanImeId()) {
            showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), getTitle()));
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    void update() {
        getOwner().hideKeyboard();
    }
}
