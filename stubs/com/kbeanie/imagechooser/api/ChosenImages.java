package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChosenImages (a multiple choice). The app picks one image
 * at a time, so the stand-in ImageChooserManager never delivers one.
 */
public class ChosenImages {
}
