package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureMimeType: the kinds of media to pick (images only here).
 */
public class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
