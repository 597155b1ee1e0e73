package com.obdevan.keyboard.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.SettingActivityCommon;
import com.obdevan.keyboard.activity.view.LanguageListener;
import com.obdevan.keyboard.activity.view.LanguageViewHolder;
import com.obdevan.keyboard.keyboard.data.KeyboardRegistry;
import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.keyboard.data.LanguageManager;

/**
 * The keyboard languages: a row per language to switch it on or off, showing its layout; tapping
 * a row opens that language's layout page.
 */
public class SettingLanguageFragment extends SettingFragment implements LanguageListener {
    private RecyclerView languageList;

    @Override
    public View getHeaderView() {
        if (headerView != null) {
            LinearLayout llTitle = (LinearLayout) getResourceHelper().findViewById(headerView, "ll_title");
            llTitle.removeAllViews();
            llTitle.addView(getResourceHelper().inflateLayout("libkbd_view_setting_toolbar_header_title"));
            TextView tv = (TextView) llTitle.findViewById(getResourceHelper().id.get("title"));
            tv.setText(getResourceHelper().getString("libkbd_setting_item_language"));
        }
        return headerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getResourceHelper().inflateLayout("libkbd_view_setting_language");
        languageList = (RecyclerView) rootView.findViewById(getResourceHelper().id.get("rv_list"));
        languageList.setLayoutManager(new LinearLayoutManager(getContext()));
        languageList.setAdapter(new RecyclerView.Adapter<LanguageViewHolder>() {
            @NonNull
            @Override
            public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = getResourceHelper().inflateLayout("libkbd_list_item_language", parent, false);
                return new LanguageViewHolder(item, true, SettingLanguageFragment.this);
            }

            @Override
            public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
                holder.bind(LanguageManager.getInstance(getContext()).getAt(position));
            }

            @Override
            public int getItemCount() {
                return LanguageManager.getInstance(getContext()).getCount();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        update();
    }

    /**
     * Rebinds the rows, so layouts chosen on the sub pages show up.
     */
    @Override
    void update() {
        if (languageList != null && languageList.getAdapter() != null) {
            languageList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onLanguageEnabledChanged(Language languageInfo) {
        LanguageManager.getInstance(getContext()).save();
        onSettingChanged();
    }

    @Override
    public String getKeyboardTypeString(Language language) {
        if (Language.KOREAN_CODE.equals(language.code)) {
            return KeyboardRegistry.getKoreanImeName(getContext(), getKeyboardConfig().getKoreanImeId());
        }
        return KeyboardRegistry.getEnglishImeName(getContext(), getKeyboardConfig().getEnglishImeId());
    }

    @Override
    public void onLanguageKeyboardNameClicked(Language languageInfo) {
        if (Language.KOREAN_CODE.equals(languageInfo.code)) {
            getOwner().replaceFragment(SettingActivityCommon.SETTING_ID_LANGUAGE_KOR);
        } else {
            getOwner().replaceFragment(SettingActivityCommon.SETTING_ID_LANGUAGE_ENG);
        }
    }
}
