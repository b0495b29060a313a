package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * Stand-in for ImagePicker's ImageItem: one picked picture, by its file path.
 */
public class ImageItem implements Serializable {
    public String path;
}
