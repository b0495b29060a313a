package com.lzy.imagepicker.view;

/**
 * Stand-in for ImagePicker's CropImageView, for its crop-frame shape only.
 */
public class CropImageView {
    public enum Style {
        RECTANGLE
    }
}
