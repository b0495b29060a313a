package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChosenImage: the chosen picture, as a file on the device.
 */
public class ChosenImage {
    private final String filePathOriginal;

    public ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
