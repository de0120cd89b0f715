package app.loader;

import android.graphics.Bitmap;

import e.F_2;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import vb.m_2;
import vb.p_2;

/**
 * 对图片进行圆角处理
 */
public class ColorRoundedCornersTransform extends ib.g_2 {
  public static final String ID = "me.solvoro.album.loader.ColorRoundedCorners";
  public static final byte[] ID_BYTES = ID.getBytes(Ya.c_2.b);

  public final int radius;
  public int color = 0;

  public ColorRoundedCornersTransform(int radius,int color) {
    // The radius must be greater than zero.
    m_2.a(radius > 0, "roundingRadius must be greater than 0.");
    this.radius = radius;
    this.color = color;
  }

  @Override
  public Bitmap a(@F_2 bb.e_2 pool, @F_2 Bitmap toTransform,
      int outWidth, int outHeight) {
    // Output size arguments are not used; rounding works on the bitmap as given.
    return RoundedCornerUtils.roundCorners(pool, toTransform, radius,color);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ColorRoundedCornersTransform) {
      ColorRoundedCornersTransform other = (ColorRoundedCornersTransform) o;
      return radius == other.radius;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return p_2.a(ID.hashCode(), p_2.b(radius));
  }

  @Override
  public void a(@F_2 MessageDigest messageDigest) {
    messageDigest.update(ID_BYTES);

    // The radius is hashed after the id bytes as 4 big-endian bytes, e.g. 12 becomes 00 00 00 0C.
    byte[] radiusData = ByteBuffer.allocate(4).putInt(radius).array();
    messageDigest.update(radiusData);
  }
}
