// Stand-in for kbeanie multipicker's ImagePicker (the served 1.1.31 takes only support-library Fragments):
// asks the system for an image (request 3111) and copies the one returned into the app's cache folder.
package com.kbeanie.multipicker.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

public class ImagePicker {
    final Fragment fragment;
    ImagePickerCallback callback;
    int cacheLocation;
    boolean thumbnails;

    public ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCacheLocation(int cacheLocation) {
        this.cacheLocation = cacheLocation;
    }

    public void shouldGenerateThumbnails(boolean thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(intent, 3111);
    }

    public void submit(Intent data) {
        Uri uri = data == null ? null : data.getData();
        Context context = fragment.requireContext();
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        String error = uri == null ? "No image" : FilePicker.copy(context, uri, file);
        if (error != null) {
            callback.onError(error);
            return;
        }
        callback.onImagesChosen(Collections.singletonList(new ChosenImage(file.getAbsolutePath())));
    }
}
