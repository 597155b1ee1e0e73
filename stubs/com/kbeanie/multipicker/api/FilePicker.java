// Stand-in for kbeanie multipicker's FilePicker (the served 1.1.31 takes only support-library Fragments, so the
// pickers the app uses stand here together): asks the system for a file of the set type (request 7555) and copies
// the one returned into the app's cache folder.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class FilePicker {
    private final Activity activity;
    private FilePickerCallback callback;
    private String mimeType = "*/*";

    public FilePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCacheLocation(int cacheLocation) {
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFilePickerCallback(FilePickerCallback callback) {
        this.callback = callback;
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType).addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 7555);
    }

    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        String name = uri == null ? null : uri.getLastPathSegment();
        File file = new File(activity.getCacheDir(), name == null ? "picked" : name);
        String error = copy(activity, uri, file);
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onFilesChosen(Collections.singletonList(new ChosenFile(file.getAbsolutePath())));
        }
    }

    /** Copies what uri holds into file; the error message, or null when it is copied. */
    static String copy(Context context, Uri uri, File file) {
        if (uri == null) {
            return "Nothing chosen";
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | NullPointerException e) {
            return String.valueOf(e.getMessage());
        }
        return null;
    }
}
