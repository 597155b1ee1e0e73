// Stand-in for QuadFlask colorpicker's ColorPickerClickListener (served only by JitPack): what the
// dialog's positive button hands the picked colour to.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
