package com.obdevan.keyboard.keyboard;

import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.obdevan.keyboard.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an image given by path or URL to the editor: a web URL (a GIF, or a drawing served by
 * ImageServer on localhost) is first downloaded into the cache folder. The listener, which may be
 * null, is told the outcome on the main thread.
 */
public class ImageSender extends ContentSender {

    public ImageSender(InputMethodService ime) {
        super(ime);
    }

    public void send(final String imagePath, final String mimeType, final SendImageListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                File file = null;
                try {
                    file = getFile(imagePath, mimeType);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                final File image = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean success = false;
                        try {
                            Uri link = imagePath.startsWith("http") && !imagePath.contains("//localhost") ? Uri.parse(imagePath) : null;
                            success = image != null && commitFile(image, mimeType, link);
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        if (listener != null) listener.onSendImageDone(success);
                    }
                });
            }
        }.start();
    }

    private File getFile(String imagePath, String mimeType) throws Exception {
        Uri uri = Uri.parse(imagePath);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(uri.getPath());
        }
        File dir = new File(ime.getCacheDir(), "send_image");
        dir.mkdirs();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = new File(dir, System.currentTimeMillis() + "." + (ext == null ? "bin" : ext));
        Response response = new OkHttpClient().newCall(new Request.Builder().url(imagePath).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            return null;
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            out.close();
            response.close();
        }
        return file;
    }
}
