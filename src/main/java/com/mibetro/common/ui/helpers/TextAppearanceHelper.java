/*
 * Applies a text appearance style to a TextView, then emulates the style's line height with
 * vertical padding. The line height is looked up in the style, and a theme attribute reference
 * found there is resolved through the theme. The gap between that height and the font's own
 * top-to-bottom extent is split between top and bottom padding. The extra padding applied is
 * stored in a view tag, so a later call replaces the previous extra instead of stacking on it.
 */
package com.mibetro.common.ui.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.Comparator;

import sdk.pendo.io.R;

/**
 *
 * A helper class for balancing out the difference in
 * how LineHeight attribute is handled before Android API 28.
 *
 */
public class TextAppearanceHelper {

    /**
     * A drop-in replacement of {@link TextViewCompat#setTextAppearance(TextView, int) }
     * The difference is that it also applies lineHeight attribute on API < 28.
     *
     * @param tv view to apply the new attributes to
     * @param resId new attributes that are to be applied to the given text view.
     *              The attributes are assumed to not be null.
     */
    public static void setTextAppearance(final TextView tv, final int resId) {
        TextViewCompat.setTextAppearance(tv, resId);

        // -1 means the style gives no line height; the appearance is still applied, but the
        // padding is left untouched.
        final int lineHeight = resolveLineHeight(tv.getContext(), resId, -1);
        if (lineHeight < 0) {
            return;
        }

        updateLineHeightPaddings(tv, lineHeight);
    }

    private static int resolveLineHeight(
            final Context ctx, final int resId, final int defValue) {
        // From API 28 the platform lineHeight attribute is tried first and then the library one;
        // below that, only the library attribute is read.
        return resolveAttributes(
                ctx,
                resId,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        ? new int[] {android.R.attr.lineHeight, R.attr.lineHeight}
                        : new int[] {R.attr.lineHeight},
                defValue,
                TypedArray::getDimensionPixelSize,
                Integer::compareTo);
    }

    private static <T> T resolveAttributes(final Context ctx,
                                           final int resId,
                                           final int[] attrIds,
                                           final T defValue,
                                           final AttributeResolver<T> attrResolver,
                                           final Comparator<T> valueComp) {
        final TypedArray arr = ctx.getTheme().obtainStyledAttributes(resId, attrIds);
        T result = defValue;
        // The check runs before each lookup, so the first attribute that yields a non-default
        // value wins and later ones are skipped. A real value equal to the default counts as
        // missing.
        for (int i = 0; i < attrIds.length; ++i) {
            if (valueComp.compare(result, defValue) != 0) {
                break;
            }

            result = resolveSingleAttribute(ctx, arr, i, defValue, attrResolver);
        }
        // Recycling returns the TypedArray for reuse, so it must not be read after this.
        arr.recycle();
        return result;
    }

    private static  <T> T resolveSingleAttribute(
            final Context ctx,
            final TypedArray arr,
            final int index,
            final T defValue,
            final AttributeResolver<T> attrResolver) {
        final TypedValue value = new TypedValue();
        // A plain value is converted directly. A ?attr reference (TYPE_ATTRIBUTE) holds the
        // referenced attribute id in data, which is resolved against the theme in a one-entry
        // array read at index 0.
        if (!arr.getValue(index, value)
                || value.type != TypedValue.TYPE_ATTRIBUTE) {
            return attrResolver.resolve(arr, index, defValue);
        }

        final TypedArray nestedArray = ctx.getTheme()
                .obtainStyledAttributes(new int[]{value.data});
        final T result = attrResolver.resolve(nestedArray, 0, defValue);
        nestedArray.recycle();
        return result;
    }

    private static void updateLineHeightPaddings(final TextView tv, final int lineHeight) {
        final Paddings newExtraPaddings = calculatePaddings(tv, lineHeight);

        // The tag holds the extra padding applied by the previous call; when it is missing, no
        // extra has been applied yet.
        final Paddings alreadyConsideredLineHeightPaddingDiff =
                (Paddings) tv.getTag(com.mibetro.enterprise.R.id.view_tag_id_line_height_paddings);
        final Paddings currentPaddings = getPaddings(tv);
        // Only the change in extra padding is added, so padding set elsewhere is kept: a top of 10
        // with an old extra of 2 and a new extra of 4 becomes 12.
        currentPaddings.updateExtraPaddings(
                alreadyConsideredLineHeightPaddingDiff == null
                        ? new Paddings(0, 0, 0, 0)
                        : alreadyConsideredLineHeightPaddingDiff,
                newExtraPaddings);

        setPaddings(tv, currentPaddings);

        // Stored after applying, so the next call can subtract it.
        tv.setTag(com.mibetro.enterprise.R.id.view_tag_id_line_height_paddings, newExtraPaddings);
    }

    private static Paddings calculatePaddings(final TextView tv, final int newLineHeight) {
        // For example, a line height of 24 px with font top -15 and bottom 4 gives 24 - 19 = 5
        // extra, so the top gets 5/2 = 2 and the bottom 3. A smaller line height gives negative
        // padding: -3 splits into -1 and -2, since integer division truncates toward zero.
        final int totalLineHeightPadding =
                newLineHeight
                        -
                        (tv.getPaint().getFontMetricsInt().bottom
                                - tv.getPaint().getFontMetricsInt().top);
        final int topLineHeightPadding = totalLineHeightPadding / 2;

        return new Paddings(
                        0,
                        topLineHeightPadding,
                        0,
                        totalLineHeightPadding - topLineHeightPadding
                );
    }

    private static Paddings getPaddings(final TextView tv) {
        return new Paddings(
                tv.getPaddingStart(),
                tv.getPaddingTop(),
                tv.getPaddingEnd(),
                tv.getPaddingBottom()
        );
    }

    private static void setPaddings(final TextView tv, final Paddings paddings) {
        tv.setPaddingRelative(paddings._start, paddings._top, paddings._end, paddings._bottom);
    }

    public interface AttributeResolver<T> {
            T resolve(TypedArray arr, int index, T defValue);
    }

    /**
     * Uses start and end rather than left and right, to match getPaddingStart and
     * setPaddingRelative.
     */
    public static class Paddings {
        int _start;
        int _top;
        int _end;
        int _bottom;

        private Paddings(final int start, final int top, final int end, final int bottom) {
            this._start = start;
            this._top = top;
            this._end = end;
            this._bottom = bottom;
        }

        public void updateExtraPaddings(final Paddings oldValue, final Paddings newValue) {
            this._start += newValue._start - oldValue._start;
            this._top += newValue._top - oldValue._top;
            this._end += newValue._end - oldValue._end;
            this._bottom += newValue._bottom - oldValue._bottom;
        }
    }
}
