// Stand-in for kbeanie multipicker's ChosenImage: a picked image, copied to a local file.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage extends ChosenFile {
    public ChosenImage(String originalPath) {
        super(originalPath);
    }
}
