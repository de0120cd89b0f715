/*
 * Defines a Glide bitmap transformation that rounds corners with a given radius and colour and
 * leaves the drawing to RoundedCornerUtils.roundCorners. Equality, the hash code and the disk
 * cache digest all depend on the radius and colour. The hash code and the digest also include the
 * fixed ID, so cached results match only for the same settings.
 */
package app.loader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

/**
 * 对图片进行圆角处理
 */
public class ColorRoundedCornersTransform extends BitmapTransformation {
  public static final String ID = "me.solvoro.album.loader.ColorRoundedCorners";
  public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

  public final int radius;
  public int color = 0;

  public ColorRoundedCornersTransform(int radius,int color) {
    // A radius of 0 or below makes checkArgument throw IllegalArgumentException; any colour int is
    // accepted.
    Preconditions.checkArgument(radius > 0, "roundingRadius must be greater than 0.");
    this.radius = radius;
    this.color = color;
  }

  @Override
  public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
      int outWidth, int outHeight) {
    // outWidth and outHeight are not passed on; only the pool, bitmap, radius and colour are.
    return RoundedCornerUtils.roundCorners(pool, toTransform, radius,color);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ColorRoundedCornersTransform) {
      ColorRoundedCornersTransform other = (ColorRoundedCornersTransform) o;
      return radius == other.radius && color == other.color;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hashes are nested as ID, then radius, then colour, so equal transforms produce equal
    // hash codes.
    return Util.hashCode(ID.hashCode(), Util.hashCode(radius, Util.hashCode(color)));
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);

    // The radius and then the colour are hashed after the id bytes, each as 4 big-endian bytes,
    // e.g. 12 becomes 00 00 00 0C.
    byte[] radiusData = ByteBuffer.allocate(8).putInt(radius).putInt(color).array();
    messageDigest.update(radiusData);
  }
}
