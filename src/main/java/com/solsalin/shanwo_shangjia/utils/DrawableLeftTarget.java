package com.solsalin.shanwo_shangjia.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RadioButton;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * A Picasso target that puts the loaded picture to the left of a button's text.
 */
public class DrawableLeftTarget implements Target {
    /**
     * Picasso holds targets weakly: each waits here until its picture arrives or fails.
     */
    private static final Set<DrawableLeftTarget> PENDING = new HashSet<>();
    private final RadioButton button;

    public DrawableLeftTarget(RadioButton button) {
        this.button = button;
        PENDING.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        PENDING.remove(this);
        button.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(button.getResources(), bitmap), null, null, null);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        PENDING.remove(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
