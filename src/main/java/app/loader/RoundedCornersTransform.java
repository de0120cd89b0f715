/*
 * Glide bitmap transformation that center-crops to the target size and then redraws the result
 * with rounded corners. The radius is given in dp and converted once to pixels in the constructor.
 * roundBitmap uses that pixel radius for both corner axes.
 */
package app.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class RoundedCornersTransform extends BitmapTransformation {
    public float radius;

    // Converts the dp radius to pixels
    public RoundedCornersTransform(int dpRadius) {
        float radius = dpRadius;
        // Resources.getSystem gives the system display metrics, not an activity's.
        Resources r = Resources.getSystem();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // The dp radius is scaled by system screen density, e.g. 8 dp at density 2.0 gives 16 px,
        // and is stored in this transform's field.
        this.radius = radius *  metrics.density;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

        // Crop it first
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);

        // Now round corners
        return(roundBitmap(pool, cropped));
    }

    public Bitmap roundBitmap(BitmapPool pool, Bitmap b) {
        if (b == null) return null;

        // The ARGB_8888 bitmap matches the cropped size and comes from the pool or is freshly
        // created, so pixels outside the rounded rectangle stay transparent.
        Bitmap result = pool.get(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader rectangle matches the bitmap exactly, so CLAMP never has to extend edge
        // pixels inside the rounded shape.
        paint.setShader(new BitmapShader(b, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        canvas.drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, paint);
        return result;
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {}

    public String getId() {
        // The radius is rounded to whole pixels, e.g. 5 dp at density 2.75 gives 13.75 px, and the
        // id ends in 14.
        return RoundedCornersTransform.class.getName() + Math.round(radius);
    }
}
