/*
 * A Picasso transformation that turns an image into a square bitmap holding an anti-aliased circle
 * cut from the image's centre, with the corners left transparent.
 */
package com.jalvilor.sertanejo.extras;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the image to a circle centred on it, as wide as its shorter side.
 */
public class CropCircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        float radius = size / 2f;

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the image so that its centre lands in the square. Example: a 300x200 source gives
        // size 200, a horizontal shift of -50 and a vertical shift of 0.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        // Picasso expects the source to be recycled when a transformation returns a new bitmap.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso's cache key; every instance has the same key because the transformation takes no
        // settings.
        return "CropCircleTransformation()";
    }
}
