/*
 * Shows a full-screen translucent popup with no title bar and strongly dims what lies behind it.
 * The layout and view ids are looked up by name through a ResourceLoader. Two listeners are
 * attached: the checkbox stores the today-denial flag, and the install button starts keyboard
 * installation and then closes the dialog.
 */
package com.lantatix.milkdropskbd;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.obdevan.keyboard.util.ResourceLoader;

public class EventDialog extends Dialog{
    /**
     * Kept so the attached listeners can reach the keyboard config and API singletons through this
     * dialog.
     */
    Context context;
    public EventDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ResourceLoader rh = ResourceLoader.createInstance(context);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(rh.layout.get("ddkbd_event_dialog_layout"));

        CheckBox cbDenyToday = (CheckBox)findViewById(rh.id.get("cb_deny_today"));
        cbDenyToday.setOnCheckedChangeListener(new DenyTodayListener(this));

        View btnInstall = findViewById(rh.id.get("btn_install"));
        btnInstall.setOnClickListener(new InstallClickListener(this));
    }
}
