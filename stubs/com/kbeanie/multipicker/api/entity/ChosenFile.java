// Stand-in for kbeanie multipicker's ChosenFile: a picked file, copied to a local file.
package com.kbeanie.multipicker.api.entity;

public class ChosenFile {
    private final String originalPath;

    public ChosenFile(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
