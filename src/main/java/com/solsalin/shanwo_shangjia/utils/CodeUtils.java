/*
 * Makes picture captchas from one shared instance. createBitmap picks four random characters,
 * stores them as the current code and draws them with jitter and noise lines on a 200 by 80
 * bitmap. getCode returns the code from the latest createBitmap call, so a check must compare
 * input against it before another picture is drawn.
 */
package com.solsalin.shanwo_shangjia.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture captcha: createBitmap draws a new random code, getCode gives the last one drawn.
 */
public class CodeUtils {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static CodeUtils instance;
    private final Random random = new Random();
    private String code = "";

    /**
     * synchronized, so threads calling at once still get one instance and share one current code.
     */
    public static synchronized CodeUtils getInstance() {
        if (instance == null) {
            instance = new CodeUtils();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // Replaces the previous code, which then no longer matches getCode.
        code = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // Integer arithmetic: i * 170 / 4 gives 0, 42, 85, 127, so the letters start near x
            // 15, 57, 100 and 142, each nudged right by 0 to 9.
            float x = 15 + i * (WIDTH - 30) / LENGTH + random.nextInt(10);
            // Baseline between 52 and 67: 80 * 0.65 plus 0 to 15.
            float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Every channel stays below 150, so letters and lines are darker than the light grey
        // background (238).
        return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
    }
}
