/*
 * Draws a bitmap into a bitmap of the same size, taken from Glide's BitmapPool as ARGB_8888,
 * clipped to a rounded rectangle with the same radius on both axes.
 */
package app.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Rounded corners as Glide's TransformationUtils.roundedCorners draws them, on a background colour
 * that shows in the cut-off corners (0 leaves them transparent).
 */
public final class RoundedCornerUtils {

    public static Bitmap roundCorners(BitmapPool pool, Bitmap toTransform, int radius, int color) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The CLAMP shader paints the source pixels at their own positions, so the round rectangle
        // copies the image only inside the rounded shape.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // The fill covers the whole bitmap first, and the corners outside the rounded shape keep
        // this colour.
        canvas.drawColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }
}
