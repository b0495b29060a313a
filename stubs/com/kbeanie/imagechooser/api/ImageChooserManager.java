package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for image-chooser-library's ImageChooserManager: choose() opens the system gallery or
 * camera under the request code; submit() copies the returned picture (the camera's preview
 * image) to a file in the cache and hands it to the listener.
 */
public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    public void choose() throws ChooserException {
        // Capture passes no output file, so the camera returns only its small preview bitmap,
        // while the library has the camera save a full-size photo to a file it names.
        Intent intent = type == ChooserType.REQUEST_CAPTURE_PICTURE
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            activity.startActivityForResult(intent, type);
        } catch (ActivityNotFoundException e) {
            throw new ChooserException(e);
        }
    }

    /**
     * Runs on the caller's thread and calls the listener before returning, while the library
     * processes the picture on a background thread and calls back from there.
     */
    public void submit(int requestCode, Intent data) {
        File file = new File(activity.getCacheDir(), "chosen_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    InputStream in = activity.getContentResolver().openInputStream(data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                }
            } finally {
                out.close();
            }
            listener.onImageChosen(new ChosenImage(file.getAbsolutePath()));
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
        }
    }
}
