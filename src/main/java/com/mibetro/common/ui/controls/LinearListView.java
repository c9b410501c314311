package com.mibetro.common.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mibetro.enterprise.R;

/**
 * A LinearLayout used as a list of field rows: vertical unless android:orientation says
 * otherwise, with dividers taken from the crgDividerDrawable / crgDividers attributes (thin pin
 * line by default, none shown until asked for).
 */
public class LinearListView extends LinearLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public LinearListView(Context context) {
        this(context, null);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LinearListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }

        Drawable divider = null;
        int showDividers = SHOW_DIVIDER_NONE;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearListView, defStyle, 0);
            divider = typedArray.getDrawable(R.styleable.LinearListView_crgDividerDrawable);
            showDividers = typedArray.getInt(R.styleable.LinearListView_crgDividers, SHOW_DIVIDER_NONE);
            typedArray.recycle();
        }
        if (divider == null) {
            divider = ContextCompat.getDrawable(context, R.drawable.pin_line_divider);
        }
        setDividerDrawable(divider);
        setShowDividers(showDividers);
    }

    /**
     * Same flags as {@link LinearLayout#setShowDividers(int)}: SHOW_DIVIDER_BEGINNING (1), MIDDLE (2),
     * END (4).
     */
    public void setSupportShowDividers(int showDividers) {
        setShowDividers(showDividers);
    }

    public void setSupportDividerDrawable(Drawable divider) {
        setDividerDrawable(divider);
    }
}
