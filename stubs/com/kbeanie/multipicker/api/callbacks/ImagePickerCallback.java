// Stand-in for kbeanie multipicker's ImagePickerCallback (the served 1.1.31 takes only support-library
// Fragments): what a picker hands its chosen images to.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
    void onImagesChosen(List<? extends ChosenImage> images);

    void onError(String message);
}
