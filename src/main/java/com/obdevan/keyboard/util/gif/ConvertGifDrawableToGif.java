package com.obdevan.keyboard.util.gif;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.obdevan.keyboard.keyboard.config.KeyboardStyleConfig;
import com.obdevan.keyboard.util.gif.encoder.MeiGifEncoder;
import com.obdevan.keyboard.util.gif.glide.KbdGifDrawable;
import com.obdevan.keyboard.util.gif.listener.ConvertListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the whole (uncropped) GIF drawable as a GIF file in the keyboard's image folder, so the
 * theme keeps its own copy of the picture. Runs on a worker thread; the listener is called on the
 * main thread.
 */
public class ConvertGifDrawableToGif {
    private final KbdGifDrawable gifDrawable;
    private final ConvertListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public ConvertGifDrawableToGif(KbdGifDrawable gifDrawable, ConvertListener listener) {
        this.gifDrawable = gifDrawable;
        this.listener = listener;
    }

    /** Stops before the next callback; a started file may be left half written. */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                String path = KeyboardStyleConfig.createKbdBgImageSavePathUri().getPath();
                path = path.substring(0, path.lastIndexOf('.')) + ".gif";
                final File file = new File(path);
                boolean ok = false;
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                    MeiGifEncoder encoder = new MeiGifEncoder();
                    encoder.setDelay(gifDrawable.getFrameDelay());
                    encoder.encode(gifDrawable.getFrames(), out, null, null);
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                handler.post(() -> {
                    if (cancelled) return;
                    listener.onConvertUpdate(100);
                    listener.onConvertFinished(success, Uri.fromFile(file), file.getPath());
                });
            }
        }.start();
    }
}
