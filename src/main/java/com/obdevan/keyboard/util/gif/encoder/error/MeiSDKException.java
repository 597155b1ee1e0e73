package com.obdevan.keyboard.util.gif.encoder.error;

/** Failure of the GIF encoder. */
public class MeiSDKException extends Exception {
    public MeiSDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
