/*
 * Holds a localized title with an optional subtitle, subtitle truncation mode and color, and turns
 * them into display text on demand through a BaseContext. Every constructor ends in the
 * four-argument one, passing null for any part it omits. Each getter returns null when its part is
 * absent, plain text when no color is set, and colored text otherwise.
 */
package com.mibetro.common.ui.core;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.utils.tools.StringTools;

/**
 * Composite title holder class
 */
@SuppressWarnings("WeakerAccess")
public final class CompositeTitle {

    /**
     * A null color makes getTitle and getSubTitle return uncolored text.
     */
    public static final Integer DEFAULT_TITLE_COLOR = null;
    public static final Integer HIGHLIGHT_TITLE_COLOR = 0xffe00000;

    private final LS _title;
    private final LS _subTitle;
    private final TextUtils.TruncateAt _subTitleTruncateAt;
    private final Integer _color;

    public CompositeTitle(LS title, @Nullable LS subTitle, TextUtils.TruncateAt subTitleTruncateAt, @Nullable Integer color) {
        _title = title;
        _subTitle = subTitle;
        _subTitleTruncateAt = subTitleTruncateAt;
        _color = color;
    }

    public CompositeTitle(LS title, LS subTitle, @Nullable TextUtils.TruncateAt subTitleTruncateAt) {
        this(title, subTitle, subTitleTruncateAt, null);
    }

    public CompositeTitle(LS title, LS subTitle, @Nullable Integer color) {
        this(title, subTitle, null, color);
    }

    public CompositeTitle(LS title, LS subTitle) {
        // The cast selects the truncation overload; a bare null would be ambiguous between
        // TruncateAt and Integer.
        this(title, subTitle, (TextUtils.TruncateAt) null);
    }

    public CompositeTitle(LS title, @Nullable Integer color) {
        this(title, null, color);
    }

    public CompositeTitle(LS title) {
        // The cast picks the two-LS constructor over the LS-and-Integer one.
        this(title, (LS) null);
    }

    /**
     * @param title title
     * @param hasAddress when true, a fixed resource string is used as subtitle
     */
    public CompositeTitle(LS title, boolean hasAddress) {
        this(title, hasAddress ? LS.fromResId(2131820859) : null);
    }


    public CharSequence getTitle(BaseContext ctx) {
        return _title == null
                ? null
                : _color == null
                ? ctx.getString(_title)
                : StringTools.getColoredText(ctx, _title, _color);
    }

    public CharSequence getSubTitle(BaseContext ctx) {
        return _subTitle == null
                ? null
                : _color == null
                ? ctx.getString(_subTitle)
                : StringTools.getColoredText(ctx, _subTitle, _color);
    }

    public TextUtils.TruncateAt getSubTitleTruncateAt() {
        return _subTitleTruncateAt;
    }
}
