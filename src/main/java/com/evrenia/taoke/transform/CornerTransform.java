/*
 * Glide bitmap transformation that center-crops the loaded image to the requested size, then
 * paints it through a shader into a rounded rectangle. Corners flagged by setExceptCorner are
 * painted back as squares. Glide reuses results from its memory and disk caches by key, so the
 * radius and all four flags feed equals, hashCode and updateDiskCacheKey, the flags through
 * getCornerFlags. Changing the flags after the transform has been given to a request changes its
 * cache identity, so set them first.
 */
package com.evrenia.taoke.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 圆角变换：先居中裁剪到目标大小，再切圆角；setExceptCorner 指定的角保持直角。
 */
public class CornerTransform extends BitmapTransformation {

    /**
     * Hashed into both keys so a different transformation with the same numbers never shares
     * cached output with this one.
     */
    private static final String ID = "com.evrenia.taoke.transform.CornerTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float radius;

    private boolean exceptLeftTop;
    private boolean exceptRightTop;
    private boolean exceptLeftBottom;
    private boolean exceptRightBottom;

    /**
     * @param radius 圆角半径（像素）
     */
    public CornerTransform(Context context, float radius) {
        this.radius = radius;
    }

    /**
     * The corners passed as true stay square.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.exceptLeftTop = leftTop;
        this.exceptRightTop = rightTop;
        this.exceptLeftBottom = leftBottom;
        this.exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // centerCrop returns the input itself when it already has the target size, which is why
        // the pool return below checks identity.
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();

        // A bitmap from pool.get is cleared to transparent, so the pixels outside the rounded
        // rectangle stay transparent. setHasAlpha keeps that transparency when the bitmap is drawn
        // or encoded.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rectangle below equals the bitmap bounds, so the shader maps source pixels one to
        // one; CLAMP only matters at the outer edge.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // A square drawn over a corner fills back what the rounding cut off.
        if (exceptLeftTop) {
            // The same shader paint is used, so each square shows the source's own corner pixels.
            // Example: radius 20 on a 200 × 100 image with right-bottom kept square draws x
            // 180–200, y 80–100.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (exceptRightTop) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if (exceptLeftBottom) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if (exceptRightBottom) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        // Detaches the canvas so it keeps no reference to the result once Glide takes it.
        canvas.setBitmap(null);

        // Only the intermediate crop goes back to the pool; toTransform stays with Glide, which
        // recycles it itself.
        if (source != toTransform) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransform)) {
            return false;
        }
        CornerTransform other = (CornerTransform) o;
        return radius == other.radius
                && exceptLeftTop == other.exceptLeftTop
                && exceptRightTop == other.exceptRightTop
                && exceptLeftBottom == other.exceptLeftBottom
                && exceptRightBottom == other.exceptRightBottom;
    }

    @Override
    public int hashCode() {
        int hash = ID.hashCode();
        // floatToIntBits uses the float's bit pattern, the same value putFloat writes into the
        // disk key.
        hash = 31 * hash + Float.floatToIntBits(radius);
        hash = 31 * hash + getCornerFlags();
        return hash;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes in all: four for the float radius and four for the flag int. Example:
        // left-top and right-bottom kept square give flags 1 | 8 = 9.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(getCornerFlags()).array());
    }

    /**
     * Packs the four booleans into bits 0–3, so they hash and digest as one int.
     */
    private int getCornerFlags() {
        return (exceptLeftTop ? 1 : 0)
                | (exceptRightTop ? 2 : 0)
                | (exceptLeftBottom ? 4 : 0)
                | (exceptRightBottom ? 8 : 0);
    }
}
