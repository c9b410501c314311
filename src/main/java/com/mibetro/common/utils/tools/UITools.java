/*
 * Theme and keyboard helpers: they read a color or drawable from the context's theme, build a
 * ripple tinted with the app's label color, and move focus while hiding or showing the soft
 * keyboard.
 */
package com.mibetro.common.utils.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.mibetro.enterprise.R;

public final class UITools
{
    public static int fetchAccentColor(Context context, int defaultColor)
    {
        // The TypedArray must be recycled after use, so the color is read out first; defaultColor
        // is returned when the theme lacks colorAccent.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accentColor = typedArray.getColor(0, defaultColor);
        typedArray.recycle();
        return accentColor;
    }

    public static Drawable fetchSelectableItemBackground(Context context)
    {
        return fetchDrawableAttribute(context, android.R.attr.selectableItemBackground);
    }

    public static Drawable fetchSelectableItemBackgroundBorderless(Context context)
    {
        return fetchDrawableAttribute(context, android.R.attr.selectableItemBackgroundBorderless);
    }

    @SuppressWarnings("deprecation")
    private static Drawable fetchDrawableAttribute(Context context, int attr)
    {
        // The drawable is read before recycle, the same order as fetchAccentColor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[] {attr});
        Drawable result = typedArray.getDrawable(0);
        typedArray.recycle();
        return result;
    }

    public static Drawable createRippleDrawable(Context context, Drawable mask)
    {
        // mask is passed as both the content and the mask, so it is drawn and also bounds the
        // ripple.
        return new RippleDrawable(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.label)), mask, mask);
    }

    public static void removeFocusAndHideKeyboard(View view)
    {
        view.clearFocus();
        // Posting defers the keyboard call to a later pass of the view's message queue, after the
        // focus change. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    public static void requestFocusAndShowKeyboard(View view)
    {
        view.requestFocus();
        // Deferred the same way; SHOW_IMPLICIT marks the request as not made directly by the user.
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
