package com.obdevan.keyboard.util.gif.encoder;

import com.obdevan.keyboard.util.gif.encoder.error.MeiSDKException;

/** Callbacks of {@link MeiGifEncoder}, on the main thread. */
public abstract class EncodingListener {
    /** Fraction of frames written, 0..1. */
    public void onProgress(double progress) {
    }

    public abstract void onSuccess();

    public abstract void onError(MeiSDKException e);
}
