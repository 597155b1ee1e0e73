package com.obdevan.keyboard.keyboard.keyboard.setting.option.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevan.keyboard.util.ResourceLoader;

/**
 * One choosable row of a settings page, found in the page by its id name (item_1, item_2, ...).
 * The row holds an image (item_image), a label (item_title) and a check mark (item_check), and
 * carries this holder as its tag so click listeners can get it back.
 */
public class OptionItemHolder {
    private final View view;
    private final ImageView image;
    private final TextView title;
    private final View check;
    private long holderId = -1;

    public OptionItemHolder(LinearLayout root, String viewIdName) {
        ResourceLoader loader = ResourceLoader.createInstance(root.getContext());
        view = root.findViewById(loader.id.get(viewIdName));
        image = view.findViewById(loader.id.get("item_image"));
        title = view.findViewById(loader.id.get("item_title"));
        check = view.findViewById(loader.id.get("item_check"));
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(int holderId) {
        this.holderId = holderId;
    }

    public void setData(int imageResId, int labelResId) {
        if (image != null && imageResId != 0) {
            image.setImageResource(imageResId);
        }
        if (title != null && labelResId != 0) {
            title.setText(labelResId);
        }
    }

    public void setChecked(boolean checked) {
        view.setSelected(checked);
        if (check != null) {
            check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
