/*
 * Shows one row of the language list and keeps its checkbox image, enabled state and type label in
 * step with the bound Language. The constructor looks up views by resource name and sets two click
 * handlers that act on whichever language was bound last. Tapping the row flips the enabled flag,
 * redraws the row through bind, then tells the listener. Until bind has run, a row tap does
 * nothing because no language is set.
 */
package com.obdevan.keyboard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.keyboard.KeyboardPackage;
import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.StringUtil;

/**
 * Row of the language list: an enable checkbox, the language name and
 * an optional keyboard type label.
 */
class LanguageViewHolder extends RecyclerView.ViewHolder {

    /**
     * When false, bind hides the type label and never asks the listener for its text.
     */
    private final boolean showTypeLabel;

    /**
     * Last language passed to bind; null until then, and read by both click handlers at the moment
     * of the click.
     */
    private Language language;
    private ImageView checkBox;
    private TextView label;

    private LanguageListener listener;
    private TextView methodLabel;


    public LanguageViewHolder(View itemView, boolean showTypeLabel, LanguageListener listener) {
        super(itemView);
        this.listener = listener;
        this.showTypeLabel = showTypeLabel;
        ResourceLoader res = ResourceLoader.createInstance(itemView.getContext());

        checkBox = (ImageView) itemView.findViewById(res.id.get("checkbox"));
        label = (TextView) itemView.findViewById(res.id.get("label"));
        methodLabel = (TextView) itemView.findViewById(res.id.get("method_label"));

        methodLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the currently bound language, which is null if the label is tapped before
                // any bind.
                if(null!=LanguageViewHolder.this.listener) LanguageViewHolder.this.listener.onLanguageKeyboardNameClicked(language);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always-enabled languages ignore row taps, so their state can't be switched off
                // here.
                if(null!=language && !language.isAlwaysEnabled) {
                    language.setEnabled(!language.isEnabled());
                    // Rebinding redraws the checkbox image from the new state before the listener
                    // hears of the change.
                    bind(language);
                    if(null!=LanguageViewHolder.this.listener) LanguageViewHolder.this.listener.onLanguageEnabledChanged(language);
                }
            }
        });
    }

    public void bind(Language language){
        this.language = language;
        // Always-enabled languages show the check image even though their checkbox is disabled
        // just below.
        int img = language.isAlwaysEnabled || language.isEnabled() ?
                ResourceLoader.createInstance(itemView.getContext()).drawable.get("libkbd_check_white")
                :
                ResourceLoader.createInstance(itemView.getContext()).drawable.get("libkbd_bg_btn_transparent")
                ;

        if(language.isAlwaysEnabled){
            checkBox.setEnabled(false);
            checkBox.setSelected(false);
        } else {
            checkBox.setEnabled(true);
            checkBox.setSelected(language.isEnabled());
        }
        checkBox.setImageResource(img);
        label.setText(language.nameLocale);

        String method = null;
        if(showTypeLabel){
            // Only English, matched by code, can skip the label; every other language asks the
            // listener for text.
            if(!language.code.equals(Language.ENGLISH_DEF.code) || !KeyboardPackage.getInstance(itemView.getContext()).skipEnglishKeyboardSelection()){
                //영어 키보드 선택을 건너뛰는 경우 방식 라벨을 숨긴다.
                //이경우 onLanguageKeyboardNameClicked가 실행되지 않는다
                if(null!=listener) method = listener.getKeyboardTypeString(language);
            }
        } else {
            methodLabel.setText("");
            methodLabel.setVisibility(View.GONE);
        }
        // Whatever StringUtil.isNull rejects, including the null left when no text was requested,
        // hides the label, so it is visible only when the listener supplied text.
        if(StringUtil.isNull(method)){
            methodLabel.setText("");
            methodLabel.setVisibility(View.GONE);
        } else {
            methodLabel.setText(method);
            methodLabel.setVisibility(View.VISIBLE);
        }

    }
}
