/*
 * Offers three one-hand layout buttons (left, normal, right) and a list of enabled languages
 * headed by a settings entry, all in one Modal. Each one-hand button sets the mode on
 * ImeCommon.mIme, logs an analytics event and dismisses. refreshSelection marks the stored mode
 * once, at construction. LanguageAdapter feeds LanguageViewHolder rows. Each row highlights the
 * language that KeyboardStateManager reports as current. A tap on a row either opens the language
 * settings screen or switches the IME to that language's keyboard id.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdevan.keyboard.activity.SettingActivityCommonSingle;
import com.obdevan.keyboard.keyboard.ImeCommon;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.data.KeyboardStateManager;
import com.obdevan.keyboard.keyboard.data.Language;
import com.obdevan.keyboard.keyboard.data.LanguageManager;
import com.obdevan.keyboard.util.FirebaseAnalyticsHelper;
import com.obdevan.keyboard.util.LogUtil;
import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.ViewUtils;

import java.util.ArrayList;

public class OneHandModal extends Modal {
    private ResourceLoader helper;
    private Context context;
    private RecyclerView recyclerView;
    public OneHandModal(Context context) {
        super(ResourceLoader.createInstance(context).inflateLayout("libkbd_modal_onehand"));
        this.context = context;

        View rootView = getContentView();
        helper = ResourceLoader.createInstance(context);
        recyclerView = (RecyclerView) helper.findViewById(rootView, "listview");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter fills its list in its constructor, so the rows reflect the enabled languages
        // at the moment this modal is built.
        recyclerView.setAdapter(new LanguageAdapter());

        LinearLayout keyboardSizeLeft = (LinearLayout) helper.findViewById(rootView, "btnOneHandLeft");
        LinearLayout keyboardSizeNormal = (LinearLayout) helper.findViewById(rootView, "btnOneHandNormal");
        LinearLayout keyboardSizeRight = (LinearLayout) helper.findViewById(rootView, "btnOneHandRight");

        // The buttons do not call refreshSelection; the modal closes right after the mode changes.
        keyboardSizeLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_LEFT_HAND);
                FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.LONGPRESS_ONE_HAND_LEFT);
                dismiss();
            }
        });

        keyboardSizeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_NONE);
                FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.LONGPRESS_ONE_HAND_NORMAL);
                dismiss();
            }
        });

        keyboardSizeRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImeCommon.mIme.setOneHandMode(KeyboardConfig.ONEHAND_RIGHT_HAND);
                FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.LONGPRESS_ONE_HAND_RIGHT);
                dismiss();
            }
        });

        refreshSelection();
    }

    /**
     * Clears all three buttons, then selects one. A stored mode other than ONEHAND_NONE,
     * ONEHAND_RIGHT_HAND or ONEHAND_LEFT_HAND leaves none selected. The layout is inflated per
     * instance, so the white icon filter needs no clearing.
     */
    private void refreshSelection() {
        View rootView = getContentView();
        int oneHandMode = KeyboardConfig.getInstance(context).getOneHandMode();

        LinearLayout keyboardSizeLeft = (LinearLayout) helper.findViewById(rootView, "btnOneHandLeft");
        LinearLayout keyboardSizeNormal = (LinearLayout) helper.findViewById(rootView, "btnOneHandNormal");
        LinearLayout keyboardSizeRight = (LinearLayout) helper.findViewById(rootView, "btnOneHandRight");

        keyboardSizeLeft.setSelected(false);
        keyboardSizeNormal.setSelected(false);
        keyboardSizeRight.setSelected(false);

        if (oneHandMode == KeyboardConfig.ONEHAND_LEFT_HAND) {
            keyboardSizeLeft.setSelected(true);

            ImageView iv = (ImageView) helper.findViewById(rootView, "imgOneHandLeft");
            // SRC_IN keeps the icon's shape but replaces its colors with white.
            iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else if (oneHandMode == KeyboardConfig.ONEHAND_NONE) {
            keyboardSizeNormal.setSelected(true);

            ImageView iv = (ImageView) helper.findViewById(rootView, "imgOneHandNormal");
            iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        } else if (oneHandMode == KeyboardConfig.ONEHAND_RIGHT_HAND) {
            keyboardSizeRight.setSelected(true);

            ImageView iv = (ImageView) helper.findViewById(rootView, "imgOneHandRight");
            iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
    }

    class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
        ArrayList<Language> items;
        /**
         * Pseudo language code for the settings row; onItemAction checks for it before treating a
         * code as a language.
         */
        public static final String CODE_LANGAGE_SET = "set_language";
        public LanguageAdapter() {
            items = new ArrayList<>();
            items.addAll(LanguageManager.getInstance(context).getEnabledLanguages());
            // Inserted at index 0 after the enabled languages are added, so the settings row is
            // always first and is the row that bind gives the top background.
            items.add(0, new Language(CODE_LANGAGE_SET, helper.getString("libkbd_set_language"), ""));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int i) {
            holder.bind(i, items.get(i));
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LanguageViewHolder(helper.inflateLayout("libkbd_list_item_language_modal", parent, false));
        }
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private TextView labelView;
        private Language languageItem;

        public LanguageViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // languageItem is reassigned in bind, so a tap acts on the item this recycled
                    // holder currently shows.
                    onItemAction(languageItem.code);
                    dismiss();
                }
            });
        }

        public void bind(int pos, Language item) {
            languageItem = item;
            labelView = (TextView) helper.findViewById(itemView, "label");
            labelView.setText(item.nameLocale);

            // Selected, pressed and focused rows share the tinted background. The empty state set
            // matches every state, so it is added last as the transparent fallback, because
            // StateListDrawable uses the first entry that matches.
            StateListDrawable drawable = new StateListDrawable();
            Drawable bg = null;
            Drawable bgTransparent = helper.getDrawable("libkbd_bg_transparent");
            if (pos == 0) {
                bg = helper.getDrawable("libkbd_language_modal_bg_top");
            } else {
                bg = helper.getDrawable("libkbd_language_modal_bg");
            }
            // Tints the background with libkbd_main_on_color at 90% alpha.
            ViewUtils.setImageColor(bg, ViewUtils.colorWithAlpha(helper.getColor("libkbd_main_on_color"), 0.9f));

            drawable.addState(new int[]{android.R.attr.state_selected}, bg);
            drawable.addState(new int[]{android.R.attr.state_pressed}, bg);
            drawable.addState(new int[]{android.R.attr.state_focused}, bg);
            drawable.addState(new int[]{}, bgTransparent);
            itemView.setBackground(drawable);

            // Selecting the row makes the current language show the tinted background through the
            // selected state above.
            itemView.setSelected(isCurrentLanguage(item.code));
        }

        private boolean isCurrentLanguage(String languageCode) {
            boolean ret = false;
            // Any failure while reading the keyboard state leaves the row unselected.
            try {
                KeyboardStateManager km = KeyboardStateManager.createInstance(ImeCommon.mIme);
                int id = km.getLanguage();
                if (id == languageToId(languageCode)) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }

        // 1 = 영어, 0 = 한글
        private int languageToId(String code) {
            // Only these two codes have ids; every other code, the set_language row included,
            // yields -1.
            if (Language.ENGLISH_DEF.code.equalsIgnoreCase(code)) return 1;
            else if ("ko".equalsIgnoreCase(code)) return 0;
            else return -1;
        }

        private void onItemAction(String code) {
            try {
                // The settings row hides the keyboard window before opening the settings activity
                // with 3. Failures in that branch are logged and do not reach the outer handler.
                if (LanguageAdapter.CODE_LANGAGE_SET.equalsIgnoreCase(code)) {
                    try {
                        ImeCommon.mIme.hideWindow();
                        SettingActivityCommonSingle.startActivity(context, 3);
                        FirebaseAnalyticsHelper.getInstance(context).writeLog(FirebaseAnalyticsHelper.LONGPRESS_ONE_HAND_LANG);
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                } else {
                    // The language id selects a keyboard id from KeyboardStateManager, and the IME
                    // switches to it; for example, ko gives id 0.
                    int id = languageToId(code);
                    KeyboardStateManager km = KeyboardStateManager.createInstance(ImeCommon.mIme);
                    ImeCommon.mIme.changeKeyboard(km.getKeyboardIdByLanguage(id));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
