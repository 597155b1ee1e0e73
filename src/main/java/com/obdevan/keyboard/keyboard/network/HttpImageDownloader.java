package com.obdevan.keyboard.keyboard.network;

import android.net.Uri;
import android.os.AsyncTask;

import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.Okio;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpImageDownloader extends AsyncTask<Void, Void, Uri> {

    public interface OnImageSavedListener {
        void onImageSaved(boolean isSuccess, int statusCode, Uri srcUri, Uri destUri, String mimeType);
    }

    public static final String MIME_GIF = "image/gif";
    public static final String MIME_STREAM = "application/octet-stream";

    private OnImageSavedListener listener;
    private Uri imageUri;
    private final File outputFile;
    private OkHttpClient client;
    private Request request;
    /**
     * Written on the worker thread and read later in notifyListener, so the status code and
     * headers outlive doInBackground; it stays null if execute throws before any response arrives.
     */
    private Response response;

    public HttpImageDownloader(Uri uri, File outputFile, OnImageSavedListener l){
        imageUri = uri;
        listener = l;
        this.outputFile = outputFile;

        LogUtil.e("HttpImageDownloader", "imageUri : " + uri.toString());

        // MODERN_TLS together with CLEARTEXT lets the same client fetch both https and plain http
        // image URLs.
        List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>();
        specs.add(ConnectionSpec.MODERN_TLS);
        specs.add(ConnectionSpec.CLEARTEXT);

        // Connecting and sending must finish within 5 seconds, but each read may wait up to 30
        // seconds, which allows for slow image bodies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().
                connectTimeout(5, TimeUnit.SECONDS).
                writeTimeout(5, TimeUnit.SECONDS).
                readTimeout(30, TimeUnit.SECONDS);
        if (!specs.isEmpty()) {
            builder.connectionSpecs(specs);
        }

        client = builder.build();

        request = new Request.Builder().url(imageUri.toString()).build();
    }

    @Override
    protected Uri doInBackground(Void... params) {
        return downloadImage(params);
    }

    /**
     * Returns null without touching the network when the listener, client or request is missing,
     * so a cancelled task does no download.
     */
    protected Uri downloadImage(Void... params) {
        Uri outputUri = null;
        if (listener == null) {
            return outputUri;
        }

        if (client == null) {
            return outputUri;
        }

        Request request = this.request;

        if (request == null) {
            return outputUri;
        }

        try {

            response = client.newCall(request).execute();
            try {
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputFile));
                try {
                    // The body is copied whatever the status code, so an error page is also
                    // written to outputFile and a URI is returned; notifyListener is the step that
                    // checks for 200.
                    bufferedSink.writeAll(response.body().source());
                } finally {
                    bufferedSink.close();
                }
            } finally {
                // Closing the body in its own finally releases the connection even when opening or
                // writing the file throws.
                response.body().close();
            }

            outputUri = Uri.parse("file://"+outputFile.getAbsolutePath());

        } catch (OutOfMemoryError o) {
            LogUtil.e("HttpImageDownloader", "OutOfMemoryError Exception : " + o.toString());
            o.printStackTrace();
            outputUri = null;
            LogUtil.e("HttpImageDownloader", imageUri.toString());
        } catch (Exception e) {
            LogUtil.e("HttpImageDownloader", "response Exception : " + e.toString());
            e.printStackTrace();
            outputUri = null;
            LogUtil.e("HttpImageDownloader", imageUri.toString());
        } finally {
            LocaleUtil.closeInputStream(null);
        }

        return outputUri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // With the listener gone, notifyListener skips the callback, so a cancelled download never
        // reports back.
        listener = null;
        request = null;
    }

    @Override
    protected void onPostExecute(Uri outputUri) {
        notifyListener(outputUri);
    }

    protected void notifyListener(Uri outputUri) {
        super.onPostExecute(outputUri);
        if (listener != null) {
            boolean isSuccess = false;
            int statusCode = HttpURLConnection.HTTP_OK;
            String mimeType = null;

            // When no response was stored, response.code() throws here; the exception is logged
            // and the listener is still called with isSuccess false.
            try {
                statusCode = response.code();
                // Success needs both a saved file and exactly HTTP 200; for example, a 404 whose
                // page was written to disk still reports isSuccess false.
                isSuccess = outputUri != null && statusCode == HttpURLConnection.HTTP_OK;
                mimeType = response.headers().get("Content-Type");
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }

            listener.onImageSaved(isSuccess, statusCode, imageUri, outputUri, mimeType);
        }
    }
}
