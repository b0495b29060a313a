package com.kbeanie.imagechooser.exceptions;

/**
 * Stand-in for image-chooser-library's ChooserException: the picker could not be started.
 */
public class ChooserException extends Exception {
    public ChooserException(Throwable cause) {
        super(cause);
    }
}
