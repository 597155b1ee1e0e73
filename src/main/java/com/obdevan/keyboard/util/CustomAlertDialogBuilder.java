/*
 * Builds an AlertDialog that swaps the stock layout for a custom confirm view inflated through
 * ResourceLoader, and routes message and button text into that view's TextViews. initViews runs in
 * every constructor, so the views exist before any setter is called. create and show store the
 * built dialog, and each button's click handler passes that dialog to the caller's listener, then
 * dismisses it and clears the field. A click therefore needs create or show to have run first, and
 * after one click the field is null. Each button setter also makes its button visible.
 */
package com.obdevan.keyboard.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    private View dialogView = null;
    private TextView positiveButton = null;
    private TextView negativeButton = null;
    private TextView messageView = null;
    private AlertDialog dialog = null;

    private ResourceLoader resourceInflater;

    public CustomAlertDialogBuilder(Context context) {
        super(context);
        initViews();
    }

    public CustomAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    private void initViews() {
        resourceInflater = ResourceLoader.createInstance(getContext());
        // The view is inflated with no parent, and setView then hands it to the dialog as its
        // content.
        dialogView = resourceInflater.inflateLayout(resourceInflater.layout.get("libkbd_dialog_custom_confirm"), null, false);
        setView(dialogView);

        positiveButton = (TextView) resourceInflater.findViewById(dialogView, "btnPositive");
        negativeButton = (TextView) resourceInflater.findViewById(dialogView, "btnNegative");
        messageView = (TextView) resourceInflater.findViewById(dialogView, "tvContent");
    }

    public AlertDialog create() {
        dialog = super.create();
        return dialog;
    }

    public AlertDialog show() {
        dialog = super.show();
        return dialog;
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        // The builder's own message is never set, so only the custom view shows the text.
        messageView.setText(message);
        return this;
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId){
        // The resource is resolved as a CharSequence so styled text survives, then passed to the
        // overload above.
        return setMessage(getContext().getResources().getText(messageId));
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener gets the platform negative button code, as the stock dialog passes.
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                // The dialog is dismissed even when there is no listener; clearing the field means
                // a later click needs create or show to run again.
                dialog.dismiss();
                dialog = null;
            }
        });
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int id, DialogInterface.OnClickListener listener){
        return setNegativeButton(getContext().getResources().getText(id), listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Same flow as the negative button, passing the positive button code instead.
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
                dialog.dismiss();
                dialog = null;
            }
        });
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener){
        return setPositiveButton(getContext().getResources().getText(textId), listener);
    }
}
