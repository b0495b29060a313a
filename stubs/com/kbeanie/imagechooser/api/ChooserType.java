package com.kbeanie.imagechooser.api;

/**
 * Stand-in for image-chooser-library's ChooserType: the request codes of the two sources.
 */
public class ChooserType {
    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;
}
