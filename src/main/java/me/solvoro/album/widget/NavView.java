/*
 * Shows a navigation bar inflated from view_nav, with left text, right text and an icon, styled
 * from NavView XML attributes. The three-argument constructor inflates the layout first so the
 * child views exist. It then reads sizes, colors, text and the no_icon flag and applies them
 * through the setters. Each setter stores its value and updates the TextView at once, so each
 * getter returns what was last applied.
 */
package me.solvoro.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.solvoro.album.R;

public class NavView extends FrameLayout {

    public TextView leftTextView;
    public TextView rightTextView;
    public ImageView iconView;

    /**
     * Text sizes are in pixels and are applied with COMPLEX_UNIT_PX, so they are not scaled a
     * second time.
     */
    public float leftSize;
    public int leftColor;
    public float rightSize;
    public int rightColor;
    public String leftText;
    public String rightText;
    /**
     * Any nonzero no_icon value hides the icon with GONE, so it takes no space; the default of 0
     * keeps it visible.
     */
    public int hideIcon = 0;

    public NavView(@NonNull Context context) {
        this(context, null);
    }

    public NavView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before the setters below, which dereference leftTextView and rightTextView.
        initViews(context);

        // Attributes missing from the XML fall back to the nav_text_size dimension and the
        // nav_left_text and nav_right_text colors; missing text stays null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavView);
        try {

            // getDimension returns pixels.
            leftSize = typedArray.getDimension(R.styleable.NavView_left_size, getResources().getDimension(R.dimen.nav_text_size));
            rightSize = typedArray.getDimension(R.styleable.NavView_right_size, getResources().getDimension(R.dimen.nav_text_size));
            leftColor = typedArray.getColor(R.styleable.NavView_left_color, getResources().getColor(R.color.nav_left_text));
            rightColor = typedArray.getColor(R.styleable.NavView_right_color, getResources().getColor(R.color.nav_right_text));

            leftText = typedArray.getString(R.styleable.NavView_left_text);
            rightText = typedArray.getString(R.styleable.NavView_right_text);
            hideIcon = typedArray.getInt(R.styleable.NavView_no_icon, 0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The array is recycled in finally so it is released even if a read throws; in that
            // case the fields keep whatever was read before the failure.
            if (typedArray != null) {
                typedArray.recycle();
            }
        }

        // Pushes the parsed values into the child views; a null text leaves the TextView empty.
        setLeft_color(leftColor);
        setLeft_size(leftSize);
        setLeft_text(leftText);

        setRight_color(rightColor);
        setRight_size(rightSize);
        setRight_text(rightText);

        if (hideIcon != 0) {
            iconView.setVisibility(GONE);
        }

    }

    private void initViews(Context context) {

        // Inflated with attachToRoot set to false and then added with MATCH_PARENT params, so the
        // layout fills this FrameLayout.
        View wrapView = LayoutInflater.from(context).inflate(R.layout.view_nav, this, false);
        addView(wrapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // findViewById searches this view's subtree, which now includes the inflated layout.
        leftTextView = findViewById(R.id.left_text);
        rightTextView = findViewById(R.id.right_text);
        iconView = findViewById(R.id.icon);
    }

    public int getLeft_color() {
        return leftColor;
    }

    public void setLeft_color(int left_color) {
        this.leftColor = left_color;
        leftTextView.setTextColor(leftColor);
    }

    public float getLeft_size() {
        return leftSize;
    }

    /**
     * Takes pixels, the same unit that getDimension returns for the XML attribute.
     */
    public void setLeft_size(float left_size) {
        this.leftSize = left_size;
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);
    }

    public String getLeft_text() {
        return leftText;
    }

    public void setLeft_text(String left_text) {
        this.leftText = left_text;
        leftTextView.setText(leftText);
    }

    public int getRight_color() {
        return rightColor;
    }

    public void setRight_color(int right_color) {
        this.rightColor = right_color;
        rightTextView.setTextColor(rightColor);
    }

    public float getRight_size() {
        return rightSize;
    }

    public void setRight_size(float right_size) {
        this.rightSize = right_size;
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
    }

    public String getRight_text() {
        return rightText;
    }

    public void setRight_text(String right_text) {
        this.rightText = right_text;
        rightTextView.setText(rightText);
    }
}
