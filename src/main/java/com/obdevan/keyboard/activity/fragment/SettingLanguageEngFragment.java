/*
 * Lets the user choose between two English keyboard layouts and shows a preview of the chosen one.
 * onCreateView builds one OptionItemHolder per layout, checks the row that matches the stored
 * English IME id, and loads the preview. A tap stores the new IME id in KeyboardConfig and shows
 * the preview. On back, a save toast appears when the stored id differs from the value read when
 * the view was created.
 */
package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.keyboard.data.KeyDrawer;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.keyboard.setting.option.holder.OptionItemHolder;
import com.obdevan.keyboard.keyboard.view.KeyboardView;
import com.obdevan.keyboard.keyboard.view.KeyboardViewContainer;
import com.obdevan.keyboard.util.LogUtil;

import java.util.Locale;

public class SettingLanguageEngFragment extends SettingFragment {

    private final String TAG = SettingLanguageEngFragment.class.getSimpleName();
    /**
     * Parallel arrays: index i of each one describes the same option row, and holder ids are these
     * indices.
     */
    private static final String[] itemTags = new String[]{
            "item_1", "item_2"
    };
    private static final String[] iconNames = new String[]{
            "libkbd_install_keyboard_type7", "libkbd_install_keyboard_type8"
    };
    private static final String[] labelNames = new String[]{
            "libkbd_eng_kbd_item_qwerty","libkbd_eng_kbd_item_abc"
    };
    private static final int[] engImeIds = new int[]{
            0, 1
    };
    

    private LinearLayout rootLayout;
    private OptionItemHolder[] keyboardItems;
    private View.OnClickListener itemClickListener;

    private KeyboardViewContainer keyboardContainer;


    private int selectedIndex = 0;
    /**
     * IME id read in onCreateView; onBackButtonClick compares the config against it to decide
     * whether to show the save toast.
     */
    private int savedEngImeId;

    /**
     * Builds the screen title from the localized template and the name of English in the device
     * language, for example "English" on an English-language device. The same text is used for the
     * header and for the save toast.
     */
    private String setupHeaderView() {
        return String.format(getResourceHelper().getString("libkbd_select_keyboard_type"),
                Locale.ENGLISH.getDisplayName(Locale.getDefault()));
    }

    /**
     * Reveals the preview area, reports it as shown, and reloads the keyboard for the current
     * selectedIndex. Failures are only logged.
     */
    private void showKeyboardPreview() {
        try {
            contentView.setVisibility(View.VISIBLE);
            onKeyboadShown(true);
            loadPreviewKeyboard();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Maps the selected English IME id to a keyboard id and shows that keyboard in the preview.
     * keyboardContainer must be set first, because getKeyboardView returns null without it.
     */
    private void loadPreviewKeyboard() {
        int keyboardId = KeyboardStateManager.engImeToKeyboardId(engImeIds[selectedIndex]);
        KeyDrawer keyboard = KeyboardRegistry.getInstance(getActivity()).getKeyboard(keyboardId);
        getKeyboardView().setKeyboard(keyboard, keyboardId);
    }

    private KeyboardView getKeyboardView() {
        if (keyboardContainer != null)
            return keyboardContainer.getKeyboardView();
        else
            return null;
    }

    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(setupHeaderView());
        }
        return headerView;
    }

    /**
     * Hides the keyboard before leaving, and returns false in every case.
     */
    @Override
    public boolean onBackButtonClick() {
        getOwner().hideKeyboard();

        if (savedEngImeId != getKeyboardConfig().getEnglishImeId()) {
            // 저장완료 토스트 띄우기
            showToast(String.format(getResourceHelper().getString("libkbd_message_save_template"), setupHeaderView()));
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) getResourceHelper().inflateLayout("libkbd_view_setting_language_eng");

        contentView = rootLayout.findViewById(getResourceHelper().id.get("kbd_preview"));

        itemClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                OptionItemHolder option = (OptionItemHolder) view.getTag();
                onKeyboardItemClick(option);
            }
        };

        keyboardItems = new OptionItemHolder[itemTags.length];
        int len = itemTags.length;
        for (int i = 0; i < len; i++) {
            keyboardItems[i] = new OptionItemHolder(rootLayout, itemTags[i]);
            keyboardItems[i].setData(getResourceHelper().drawable.get(iconNames[i]), getResourceHelper().string.get(labelNames[i]));
            keyboardItems[i].setHolderId(i);
            keyboardItems[i].getView().setOnClickListener(itemClickListener);
        }

        // If the stored id matches no entry, selectedIndex keeps its earlier value, which is 0 on
        // first creation, so the first row is checked.
        savedEngImeId = getKeyboardConfig().getEnglishImeId();
        if (savedEngImeId != -1) {
            for (int i = 0; i < engImeIds.length; i++) {
                if (savedEngImeId == engImeIds[i]) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        if (selectedIndex != -1) {
            selectItem(selectedIndex);
        }

        // The container is looked up before loadPreviewKeyboard below, which reaches the keyboard
        // view through it.
        keyboardContainer = (KeyboardViewContainer) this.rootLayout.findViewById(getResourceHelper().id.get("keyboardviewcontainer"));
        keyboardContainer.applyDefaultConfiguration();

        loadPreviewKeyboard();

        return rootLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    @Override
    void update() {
        // Hides the owner's keyboard on every resume.
        getOwner().hideKeyboard();
    }

    /**
     * Holder ids are the array indices set in onCreateView, so selectedIndex also indexes
     * engImeIds.
     */
    private void onKeyboardItemClick(OptionItemHolder option) {
        int holderId = (int) option.getHolderId();
        selectItem(holderId);
        if (holderId >= 0) {
            getKeyboardConfig().setEnglishImeId(engImeIds[selectedIndex]);
            showKeyboardPreview();
        }
    }

    /**
     * Checks the row at the given index and unchecks all the others.
     */
    private void selectItem(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        int len = itemTags.length;
        for (int i = 0; i < len; i++) {
            keyboardItems[i].setChecked(i == selectedIndex);
        }
    }

}
