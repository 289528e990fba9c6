/*
 * Builds a reflection strip: the bottom part of a bitmap, flipped vertically, with a vertical
 * linear gradient painted over it. invert and invert2 are two presets of strip size and gradient
 * colors.
 */
package com.vellavo.follow.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapInvertUtil {
    public static Bitmap invert(Bitmap originalBitmap) {
        return invertBase(originalBitmap,7,0x00F7F7F7,0xFFF7F7F7);
    }

    public static Bitmap invert2(Bitmap originalBitmap) {
        return invertBase(originalBitmap,5,0x0FFFFFFF,0xFF484848);
    }

    public static Bitmap invertBase(Bitmap originalBitmap,int size,int startColor, int endColor) {
        if (originalBitmap == null) {
            return null;
        }
        final int width = originalBitmap.getWidth();
        final int height = originalBitmap.getHeight();
        final Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // The strip is the bottom height/size rows, flipped by the -1 y scale. For height 700 and
        // size 7, it is rows 600 to 699. A height below size gives a zero-height strip, which
        // createBitmap rejects.
        final Bitmap reflectionImage = Bitmap.createBitmap(originalBitmap, 0,
                height - height / size, width, height / size, matrix, false);
        final Canvas canvas = new Canvas(reflectionImage);
        canvas.drawBitmap(reflectionImage, 0, 0, null);

        final Paint paint = new Paint();
        final LinearGradient shader = new LinearGradient(0,
                0, 0, reflectionImage.getHeight(),
                startColor,
                endColor,
                Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawRect(0, 0, width, reflectionImage.getHeight(), paint);



        return reflectionImage;
    }
}
