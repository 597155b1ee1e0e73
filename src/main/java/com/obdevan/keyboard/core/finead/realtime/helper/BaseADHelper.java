package com.obdevan.keyboard.core.finead.realtime.helper;

import android.content.Context;

/**
 * Base of the real-time ad platform helpers.
 */
public abstract class BaseADHelper {
    protected Context context;

    public BaseADHelper(Context context) {
        this.context = context;
    }

    public abstract boolean isSupportADType(int adType);
}
