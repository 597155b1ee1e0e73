/*
 * Shows a panel of extra function tiles (emoticon, voice, hanja, sentence) plus a switch that
 * decides whether picking a tile also remaps the configurable key at keyIndex. setupKeyItem styles
 * each tile. A click dismisses the modal, stores the chosen key code in KeyboardConfig through
 * recordKeyCode while the switch is on, and calls the matching KeyEventListener method. The switch
 * writes its state to KeyboardConfig on every toggle and records whether it now differs from the
 * value read at construction; callers read this through isCheckValueChanged.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.obdevan.keyboard.activity.PermCheckActivity;
import com.obdevan.keyboard.keyboard.KeyboardEnvironment;
import com.obdevan.keyboard.keyboard.config.KeyboardConfig;
import com.obdevan.keyboard.keyboard.view.KeyboardBodyView;
import com.obdevan.keyboard.keyboard.view.ToastHelper;
import com.obdevan.keyboard.util.ResourceLoader;

public class EmojiMoreModal extends Modal {
    private KeyboardBodyView.KeyEventListener listener;
    private SwitchCompat fixSwitch = null;
    private ResourceLoader helper;
    /**
     * Index of the configurable key whose label and changeable flag this modal reads and writes in
     * KeyboardConfig.
     */
    private int keyIndex;
    /**
     * True while the switch differs from initialChecked; toggling twice returns it to false.
     */
    private boolean checkValueChanged = false;
    private boolean initialChecked = false;
    public EmojiMoreModal(Context context, int keyIndex, KeyboardBodyView.KeyEventListener listener) {
        super(ResourceLoader.createInstance(context).inflateLayout("libkbd_modal_emoji_more"));
        this.listener = listener;
        this.keyIndex = keyIndex;
        setClickable(true);
        View rootView = getContentView();
        helper = ResourceLoader.createInstance(context);

        // Read before the change listener is attached, so the setChecked call below applies the
        // stored value without firing onCheckedChanged or a toast.
        initialChecked = isSwitchChecked(context);
        fixSwitch = (SwitchCompat) helper.findViewById(rootView, "switchFix");
        fixSwitch.setChecked(initialChecked);
        fixSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle is persisted at once, even if the modal is later closed without
                // picking a tile.
                KeyboardConfig.getInstance(getContentView().getContext()).setCustomKeyLabelChangeable(keyIndex, b);
                checkValueChanged = initialChecked != b;
                String msg = b ? helper.getString("libkbd_toast_function_btn_change_on") : helper.getString("libkbd_toast_function_btn_change_off");
                ToastHelper.makeText(getContentView().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
        // Tapping anywhere in the container flips the switch, which then goes through the same
        // change listener as a direct toggle.
        helper.findViewById(rootView, "switchContainer").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = !fixSwitch.isChecked();
                fixSwitch.setChecked(checked);
            }
        });

        ViewGroup emoticonKey = (ViewGroup) helper.findViewById(rootView, "key_emoticon");
        setupKeyItem(emoticonKey, "libkbd_keyboard_emoticon", "libkbd_key_label_emoticon");
        emoticonKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmojiClick();
            }
        });

        ViewGroup voiceKey = (ViewGroup) helper.findViewById(rootView, "key_voice");
        // When isDefinedPermission does not report RECORD_AUDIO, the voice tile is hidden and gets
        // no click handler.
        if (KeyboardEnvironment.isDefinedPermission(context, Manifest.permission.RECORD_AUDIO)) {
            setupKeyItem(voiceKey, "libkbd_keyboard_voice", "libkbd_key_label_voice");
            voiceKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVoiceClick();
                }
            });
        } else {
            voiceKey.setVisibility(View.GONE);
        }

        ViewGroup hanjaKey = (ViewGroup) helper.findViewById(rootView, "key_hanja");
        setupKeyItem(hanjaKey, "libkbd_keyboard_china", "libkbd_key_label_chinse");
        hanjaKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHanjaClick();
            }
        });

        ViewGroup sentenceKey = (ViewGroup) helper.findViewById(rootView, "key_sentence");
        setupKeyItem(sentenceKey, "libkbd_keyboard_quicktext", "libkbd_key_label_sentence");
        sentenceKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuickSentenceClick();
            }
        });
    }

    public boolean isCheckValueChanged() {
        return checkValueChanged;
    }

    public boolean isSwitchChecked(Context context){
        return KeyboardConfig.getInstance(context).isCustomKeyLabelChangeable(keyIndex, false);
    }

    private void onQuickSentenceClick() {
        dismiss();
        recordKeyCode("KEYCODE_USER_FREQ_TEXT");

        if (listener != null) {
            listener.goFreqSentence();
        }
    }

    private void onHanjaClick() {
        recordKeyCode("KEYCODE_USER_HANJA");
        dismiss();
        if (listener != null) {
            listener.convertHanja();
        }
    }

    private void onEmojiClick() {
        recordKeyCode("KEYCODE_USER_EMOJI");
        dismiss();
        if (listener != null) {
            listener.goEmojiOverlay();
        }
    }

    private void recordKeyCode(String keyCode) {
        // The key code is stored only while the switch is on. With the switch off, choosing a
        // function leaves the key mapping unchanged.
        if (fixSwitch.isChecked()) {
            KeyboardConfig.getInstance(getContentView().getContext()).setCustomKeyLabel(keyIndex, keyCode);
        }
    }

    private void setupKeyItem(ViewGroup template, String iconResName, String labelString) {
        // One color selector tints both the icon and the label, so both follow the same
        // state-dependent colors.
        ColorStateList colorList = getContentView().getContext().getResources().getColorStateList(helper.color.get("libkbd_symbol_more_key_text_selector"));
        ImageView icon = (ImageView) helper.findViewById(template, "imageView");
        // A missing icon or label view is skipped, so a tile layout may omit either one.
        if (icon != null) {
            // From LOLLIPOP on, the platform tint call is used; older versions go through
            // ImageViewCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon.setImageTintList(colorList);
            } else {
                ImageViewCompat.setImageTintList(icon, colorList);
            }
            icon.setImageResource(helper.drawable.get(iconResName));
        }
        TextView label = (TextView) helper.findViewById(template, "labelView");
        if (label != null) {
            label.setText(helper.string.get(labelString));
            label.setTextColor(colorList);
        }
    }

    private void onVoiceClick() {
        dismiss();
        recordKeyCode("KEYCODE_USER_VOICE");

        if (listener != null) {
            // Without a granted RECORD_AUDIO permission, the permission activity opens instead and
            // voice input is not started. The key code has already been recorded by then.
            int permission = ContextCompat.checkSelfPermission(getContentView().getContext(), Manifest.permission.RECORD_AUDIO);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                PermCheckActivity.startActivityForVoiceRecord(getContentView().getContext());
                return;
            }
            listener.goVoiceInput();
        }
    }
}
