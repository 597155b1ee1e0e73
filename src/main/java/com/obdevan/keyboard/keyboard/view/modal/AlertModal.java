/*
 * Builds an alert as a Modal from the libkbd_modal_alert layout: message text with an OK button,
 * plus an optional title and cancel button. Each setter returns this, so a caller can chain the
 * content, title and button listeners before showing it.
 */
package com.obdevan.keyboard.keyboard.view.modal;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdevan.keyboard.util.ResourceLoader;
import com.obdevan.keyboard.util.StringUtil;

public class AlertModal extends Modal {
    private ResourceLoader helper;
    private TextView contentText, titleView, okButton, cancelButton;

    public AlertModal(Context context) {
        super(ResourceLoader.createInstance(context).inflateLayout("libkbd_modal_alert"));
        View v = getContentView();
        helper = ResourceLoader.createInstance(context);
        titleView = (TextView) helper.findViewById(v, "title");
        contentText = (TextView) helper.findViewById(v, "content");
        okButton = (TextView) helper.findViewById(v, "btnOk");
        cancelButton = (TextView) helper.findViewById(v, "btnCancel");

        // Cancel and title start hidden; setOnCancelListener and setTitle reveal them when given a
        // listener or a title.
        cancelButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    public AlertModal setContent(String content) {
        contentText.setText(content);
        return this;
    }

    public AlertModal setOnCancelListener(String text, View.OnClickListener listener) {
        // When StringUtil.isNull accepts the text, the button keeps the label from the layout.
        if (!StringUtil.isNull(text)) {
            cancelButton.setText(text);
        }

        // The cancel button is shown only with a listener. Passing null clears its click handler
        // and hides it again.
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setOnClickListener(listener);
            cancelButton.setVisibility(View.GONE);
        }
        return this;
    }

    public AlertModal setOnOkListener(String text, View.OnClickListener listener) {
        if (!StringUtil.isNull(text)) {
            okButton.setText(text);
        }

        okButton.setOnClickListener(listener);
        return this;
    }

    public AlertModal setTitle(String title) {
        // When StringUtil.isNull accepts the title, the view is hidden rather than left as a blank
        // row.
        titleView.setText(title);
        titleView.setVisibility(StringUtil.isNull(title) ? View.GONE : View.VISIBLE);

        return this;
    }
}
