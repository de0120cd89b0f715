/*
 * Draws its drawable clipped to a circle or a rounded rectangle by painting with a BitmapShader
 * rather than through the default image drawing. onMeasure makes the view square in circle mode
 * and records the diameter, and onSizeChanged keeps the rectangle for rounded mode. onDraw
 * rebuilds the shader from the current drawable on every frame, scaled to cover that shape. type
 * and borderRadius come from XML attributes, can be changed through setters that trigger a layout
 * or a redraw, and survive state saving in a Bundle.
 */
package me.solvoro.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import me.solvoro.album.R;

public class RoundImageView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;

    /**
     * Given in dp; it is converted to pixels when used as the XML default.
     */
    public static final int DEFAULT_BORDER_RADIUS = 10;

    public static final String STATE_INSTANCE_KEY = "state_instance";
    public static final String STATE_TYPE_KEY = "state_type";
    public static final String STATE_BORDER_RADIUS_KEY = "state_border_radius";

    /**
     * Rebuilt in updateShader on each draw, while matrix and paint are reused across draws.
     */
    public BitmapShader shader;

    public Matrix matrix = new Matrix();

    public Paint paint = new Paint();

    public int borderRadius;

    public int type;

    /**
     * Set only in onMeasure in circle mode; it stays 0 in round-rect mode.
     */
    public int diameter;

    public int circleRadius;

    /**
     * Set in onSizeChanged or setType and used only when drawing the rounded rectangle.
     */
    public RectF rectF;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor reaches here with null attrs, so both attributes take their
     * defaults: 10dp converted to pixels, and TYPE_CIRCLE.
     */
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        borderRadius = array.getDimensionPixelSize(
                R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics())
        );

        type = array.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);

        array.recycle();
    }

    /**
     * A BitmapDrawable's bitmap is used as it is. Any other drawable is rendered into a new
     * ARGB_8888 bitmap the size of the view, so the view needs a nonzero width and height.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = getWidth();

        int height = getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    private void updateShader() {

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = getBitmapFromDrawable(drawable);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;
        if (type == TYPE_CIRCLE) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // Scaling the shorter side to the diameter makes the image cover the whole circle.
            // Example: a 200x100 bitmap with diameter 50 gets scale 0.5 and becomes 100x50, so its
            // height fills the circle and the extra width on the right is cut off.
            int shortestSize = Math.min(width, height);

            scale = diameter * 1.0f / shortestSize;

        } else if (type == TYPE_ROUND_RECT) {

            // The larger of the two ratios makes the bitmap cover the whole view. Example: a
            // 100x50 bitmap in a 200x200 view gives scaleX 2 and scaleY 4, so it is scaled by 4 to
            // 400x200 and the right part is cut off.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {

                float scaleX = getWidth() * 1.0f / bitmap.getWidth() * 1.0f;
                float scaleY = getHeight() * 1.0f / bitmap.getHeight();

                scale = Math.max(scaleX, scaleY);
            }
        }

        matrix.setScale(scale, scale);

        shader.setLocalMatrix(matrix);

        paint.setShader(shader);
    }


    @Override
    public void onDraw(Canvas canvas) {

        Drawable drawable = getDrawable();

        if (drawable == null) {
            return;
        }

        // The shader is rebuilt on each draw, so a new drawable or size is picked up without a
        // separate hook.
        updateShader();

        if (type == TYPE_ROUND_RECT) {
            canvas.drawRoundRect(rectF, borderRadius, borderRadius, paint);
        } else {
            // The circle is centred at (radius, radius), which matches the square size set in
            // onMeasure.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (type == TYPE_CIRCLE) {
            // Circle mode forces a square. Example: a 300x200 measurement gives diameter 200,
            // radius 100 and a 200x200 view.
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
            circleRadius = diameter / 2;
            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {

            Bundle bundle = (Bundle) state;

            // Reads back the Bundle written by onSaveInstanceState: the parent's state under its
            // own key, then type and borderRadius.
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE_KEY));
            type = bundle.getInt(STATE_TYPE_KEY);
            borderRadius = bundle.getInt(STATE_BORDER_RADIUS_KEY);

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {

        // Wraps the parent's state in a Bundle so that type and borderRadius are restored along
        // with it.
        Bundle bundle = new Bundle();

        bundle.putParcelable(STATE_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE_KEY, type);
        bundle.putInt(STATE_BORDER_RADIUS_KEY, borderRadius);

        return bundle;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {

        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // Only round-rect mode needs the rectangle; circle mode uses circleRadius instead.
        if (type == TYPE_ROUND_RECT) {
            rectF = new RectF(0, 0, width, height);
        }
    }


    public void setBorderRadius(int borderRadius) {

        // The argument is in dp and is converted to pixels before the comparison, so an unchanged
        // value causes no redraw.
        borderRadius = dpToPx(borderRadius);

        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {

            this.type = type;

            // Any value other than the two known types falls back to TYPE_CIRCLE.
            if (this.type != TYPE_CIRCLE && this.type != TYPE_ROUND_RECT) {
                this.type = TYPE_CIRCLE;
            }

            // Needs layout, not just a redraw, since circle mode changes the measured size. The
            // rect is set now, since onSizeChanged does not run when the size stays the same.
            rectF = new RectF(0, 0, getWidth(), getHeight());
            requestLayout();
        }
    }

    /**
     * The int cast rounds down. Example: 10dp at density 2.75 gives 27.5, which becomes 27 px.
     */
    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
