package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ImageChooserListener: told of the chosen picture.
 */
public interface ImageChooserListener {
    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
