/*
 * A plain KeyDrawer whose isNotCenterAligned returns false.
 */
package com.obdevan.keyboard.keyboard.data;

import android.content.Context;

public class PlainKeyboard extends KeyDrawer
{
    public PlainKeyboard(Context context, Keyboard kbd, int layout)
    {
        super(context, kbd, layout);
    }

    @Override
    protected boolean isNotCenterAligned() { return false;}
}
