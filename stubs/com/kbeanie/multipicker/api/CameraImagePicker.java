// Stand-in for kbeanie multipicker's CameraImagePicker (the served 1.1.31 takes only support-library
// Fragments): has the camera app write a photo to a new file (request 4222) and hands that file on.
package com.kbeanie.multipicker.api;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

public class CameraImagePicker {
    private final Fragment fragment;
    private ImagePickerCallback callback;
    private String path;
    int cacheLocation;
    boolean thumbnails;

    public CameraImagePicker(Fragment fragment) {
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

    /** The file the photo goes to; keep it to reinitialize a picker made again after a restart. */
    public String pickImage() {
        File file = new File(fragment.requireContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, 4222);
        return path;
    }

    public void reinitialize(String path) {
        this.path = path;
    }

    public void submit(Intent data) {
        if (path == null || !new File(path).exists()) {
            callback.onError("No photo");
            return;
        }
        callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
    }
}
