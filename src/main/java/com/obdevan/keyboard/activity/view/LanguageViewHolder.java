/*
 * Binds one Language to a list row made of a check image, a name, an optional keyboard-type label
 * and a "new" badge. bind fills the views from the item and keeps it as currentItem. Taps on the
 * check area or the name flip the item's enabled flag, rebind the row and notify the listener. A
 * tap elsewhere on the row reports the item as clicked. The two-argument constructor switches on
 * keyboard-type mode, where the type label always comes from the listener.
 */
package com.obdevan.keyboard.activity.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.StringUtil;

public class LanguageViewHolder extends RecyclerView.ViewHolder {
    private ImageView checkBox;
    private TextView nameLabel;
    private TextView methodLabel;
    private LinearLayout checkLayout;
    private Language currentItem;
    /**
     * This flag is consulted only when keyboardTypeMode is false.
     */
    private final boolean showLanguageLabel;
    /**
     * Only the two-argument constructor turns this on, after delegating to the main constructor.
     */
    private boolean keyboardTypeMode = false;
    private LanguageListener listener;
    private ImageView newBadge;

    /**
     * Child views are resolved by resource name through ResourceLoader. The row-wide click
     * listener sits on itemView itself.
     */
    public LanguageViewHolder(View itemView, boolean _ShowLanguageLabel, LanguageListener listener) {
        super(itemView);
        this.listener = listener;
        this.showLanguageLabel = _ShowLanguageLabel;
        ResourceLoader resUtil = ResourceLoader.createInstance(itemView.getContext());
        checkLayout = (LinearLayout) itemView.findViewById(resUtil.id.get("ll_check"));
        checkBox = (ImageView) itemView.findViewById(resUtil.id.get("checkbox"));
        nameLabel = (TextView) itemView.findViewById(resUtil.id.get("label"));
        methodLabel = (TextView) itemView.findViewById(resUtil.id.get("method_label"));
        newBadge = (ImageView)itemView.findViewById(resUtil.id.get("iv_new"));

        itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                LogUtil.e("onLanguageKeyboardNameClicked", "mMethodLabel onClick");
                if(LanguageViewHolder.this.listener != null){
                    LogUtil.e("onLanguageKeyboardNameClicked", "mListener is not null");
                    // This passes whatever bind last stored, which is null if bind has not run
                    // yet.
                    LanguageViewHolder.this.listener.onLanguageKeyboardNameClicked(currentItem);
                }
            }
        });

        // Because these two views handle their own clicks, taps on them toggle the item instead of
        // reaching the row's listener.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEnabledState();
            }
        });

        nameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEnabledState();
            }
        });

    }

    /**
     * Used for rows whose type label always comes from the listener, regardless of
     * showLanguageLabel.
     */
    public LanguageViewHolder(View view, LanguageListener listener) {
        this(view, false, listener);
        keyboardTypeMode = true;
    }

    /**
     * toggleEnabledState calls this again to refresh the row after a flip, so it must fully reset
     * every view it touches.
     */
    public void bind(Language info) {
        currentItem = info;
        int resId;
        // Always-enabled languages show the check image without their enabled flag being read.
        if (info.isAlwaysEnabled || info.isEnabled()) {
            resId = ResourceLoader.createInstance(itemView.getContext()).drawable.get("libkbd_check_white");
        } else {
            resId = ResourceLoader.createInstance(itemView.getContext()).drawable.get("libkbd_bg_btn_transparent");
        }
        // An always-enabled item gets a disabled, unselected check view, even though it still
        // shows the check image.
        if (info.isAlwaysEnabled) {
            checkBox.setEnabled(false);
            checkBox.setSelected(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setSelected(info.isEnabled());
        }
        checkBox.setImageResource(resId);

        nameLabel.setText(info.nameLocale);
        // type stays null unless the listener supplies one; any value StringUtil.isNull accepts
        // hides the label below.
        String type = null;
        if (keyboardTypeMode) {
            if (listener != null) {
                type = listener.getKeyboardTypeString(info);
            }
        } else {
            if (showLanguageLabel) {
                // English gets no type label when the keyboard package skips English keyboard
                // selection.
                if(info.code.equals(Language.ENGLISH_DEF.code) && (KeyboardPackage.getInstance(itemView.getContext()).skipEnglishKeyboardSelection())){
                    // 형태검사는 하지 않음
                } else if (listener != null) {
                    type = listener.getKeyboardTypeString(info);
                }
            } else {
                methodLabel.setText("");
                methodLabel.setVisibility(View.GONE);
            }
        }
        if(StringUtil.isNull(type)){
            methodLabel.setText("");
            methodLabel.setVisibility(View.GONE);
        }
        else{
            methodLabel.setText(type);
            methodLabel.setVisibility(View.VISIBLE);
        }
        try{
            // Only the Korean row can show the badge, and only while isFirstRunKbdKor holds. Any
            // exception is logged and leaves the badge as it was.
            if("ko".equalsIgnoreCase(currentItem.code)){
                if(KeyboardConfig.getInstance(itemView.getContext()).isFirstRunKbdKor()){
                    newBadge.setVisibility(View.VISIBLE);
                }
                else{
                    newBadge.setVisibility(View.GONE);
                }
            }
            else{
                newBadge.setVisibility(View.GONE);
            }
        }
        catch(Exception e){
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Does nothing before bind and for always-enabled items. Otherwise it flips the flag, rebinds,
     * then notifies, so the row already shows the new state when the listener runs.
     */
    private void toggleEnabledState() {
        if (currentItem != null) {

            if (currentItem.isAlwaysEnabled) {
                // 무조건 사용하는 언어팩
            } else {
                currentItem.setEnabled(!currentItem.isEnabled());
                bind(currentItem);

                if (listener != null) {
                    listener.onLanguageEnabledChanged(currentItem);
                }
            }
        }
    }
}
