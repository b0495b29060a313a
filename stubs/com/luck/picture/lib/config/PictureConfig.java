package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's PictureConfig: the single-choice mode and the default request
 * code.
 */
public class PictureConfig {
    public static final int SINGLE = 1;
    public static final int CHOOSE_REQUEST = 188;
}
