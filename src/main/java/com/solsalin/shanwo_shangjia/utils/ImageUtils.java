package com.solsalin.shanwo_shangjia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loading pictures into views, and preparing chosen pictures for upload.
 */
public class ImageUtils {
    private static final int UPLOAD_MAX_SIZE = 1280;

    /**
     * Loads the picture at the URL; an empty URL clears the view.
     */
    public static void loadImage(String url, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(TextUtils.isEmpty(url) ? null : url).into(imageView);
    }

    public static File getUploadFile(ChosenImage image) {
        return getUploadFile(image, UPLOAD_MAX_SIZE, UPLOAD_MAX_SIZE);
    }

    /**
     * A JPEG copy of the chosen picture scaled down (by halves) to fit maxWidth x maxHeight; the
     * original file when it can't be decoded or written.
     */
    public static File getUploadFile(ChosenImage image, int maxWidth, int maxHeight) {
        File original = new File(image.getFilePathOriginal());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(original.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxWidth || options.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath(), options);
        if (bitmap == null) {
            return original;
        }
        File file = new File(Utils.getContext().getCacheDir(), "upload_" + original.getName());
        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            out.close();
            return file;
        } catch (IOException e) {
            return original;
        }
    }

    /**
     * The file's bytes as Base64 text (no line breaks); "" when it can't be read.
     */
    public static String stringImage(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static String base64Image(String path) {
        return stringImage(path);
    }
}
