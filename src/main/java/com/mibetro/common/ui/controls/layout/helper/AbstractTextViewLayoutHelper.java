/*
 * Ties a TrimmedTextView and its LinearLayout wrapper together so that the wrapper shows only when
 * there is something to show. Each setter that changes the text or the start or end drawable first
 * re-derives the icon padding and then recomputes the visibility. After setVisible has been
 * called, the stored value decides visibility in place of the content. Subclasses override
 * onUpdateVisibility to hear about each recomputation. The styling setters (static part, max
 * lines, appearance, truncation, gravity, indentation) change the views directly and recompute
 * neither padding nor visibility.
 */
package com.mibetro.common.ui.controls.layout.helper;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.Objects;

/**
 * Abstract helper to deal with text fields layout visibility.
 * Field will be visible if its text view has any compound drawable or any text set,
 * unless visibility is forced with {@link #setVisible(boolean)}.
 */
public abstract class AbstractTextViewLayoutHelper extends WrappedViewLayoutHelper {
    /**
     * Visibility is switched on this wrapper, not on the text view, and gravity is applied to it
     * as well.
     */
    private final LinearLayout _wrapperView;
    private final TrimmedTextView _textView; //text to control
    // when layout is marked as forced visible, visibility won't depend on whether there is some text/drawable
    private Boolean _forcedVisible;


    /**
     * Only the padding is set here. Visibility is not computed, so the wrapper keeps its inflated
     * visibility until the first text, drawable or setVisible call.
     */
    public AbstractTextViewLayoutHelper(LinearLayout wrapperView, TrimmedTextView textView) {
        super(wrapperView);
        _wrapperView = wrapperView;
        _textView = textView;
        updateCompoundDrawablePadding();
    }

    /**
     * Padding is 0 when the text is empty, so a lone icon gets no gap beside it. Otherwise it is
     * the default_field_icon_padding dimension in pixels. This runs after every text or drawable
     * change, so a value from setDrawablePadding holds only until the next such change.
     */
    private void updateCompoundDrawablePadding() {
        _textView.setCompoundDrawablePadding(
                StringTools.isEmpty(_textView.getText())
                ? 0
                : getContext().getResources().getDimensionPixelOffset(
                        R.dimen.default_field_icon_padding));
    }

    /**
     * A null _forcedVisible means the content decides. The result maps to GONE rather than
     * INVISIBLE, so a hidden field takes no space. The hook then receives the same value.
     */
    private void updateVisibility() {
        final boolean visible = _forcedVisible != null ? _forcedVisible : hasVisibleContent();
        _wrapperView.setVisibility(visible ? View.VISIBLE : View.GONE);
        onUpdateVisibility(visible);
    }

    /**
     * Both the absolute and the relative drawable arrays are checked because an icon may be set
     * either way. Any non-null entry makes the field visible before the text is looked at. For
     * example, empty text with a start icon gives true.
     */
    private boolean hasVisibleContent() {
        if (Arrays.stream(_textView.getCompoundDrawables())
                .anyMatch(Objects::nonNull)) {
            return true;
        }
        if (Arrays.stream(_textView.getCompoundDrawablesRelative())
                .anyMatch(Objects::nonNull)) {
            return true;
        }
        return !StringTools.isEmpty(_textView.getText());
    }

    //callbacks
    public void onUpdateVisibility(boolean visible) {
    }

    /**
     * Every setText overload keeps this order. The text is set first because both the padding and
     * the visibility steps read the new text.
     */
    public void setText(CharSequence text) {
        _textView.setText(text);
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setText(String text) {
        _textView.setText(text);
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setText(@StringRes int s) {
        _textView.setText(s);
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    /**
     * The LS value is resolved to a string through the helper's context before it reaches the
     * view.
     */
    public void setText(LS text) {
        _textView.setText(getMibetroContext().getString(text));
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    /**
     * Only the text view's static substring changes here. Padding and wrapper visibility are left
     * as they were.
     */
    public void setTextStaticPart(CharSequence text) {
        _textView.setStaticSubstring(text);
    }

    public void setTextStaticPart(String text) {
        _textView.setStaticSubstring(text);
    }

    public void setTextStaticPart(LS text) {
        _textView.setStaticSubstring(getMibetroContext().getString(text));
    }

    public void setTextMaxLines(int lines) {
        _textView.setMaxLines(lines);
    }

    public void setTextAppearance(@StyleRes int style) {
        TextViewCompat.setTextAppearance(_textView, style);
    }

    /**
     * A resource id of 0 clears the start drawable instead of loading one.
     */
    public void setStartDrawable(@DrawableRes int d) {
        setStartDrawable(d == 0 ? null : ContextCompat.getDrawable(getContext(), d));
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setStartDrawable(Drawable d) {
        // Index 0 (start) is replaced and indexes 1 to 3 (top, end, bottom) are copied back, so
        // the other icons survive. The new drawable is sized to its intrinsic bounds.
        final Drawable[] drawables = _textView.getCompoundDrawablesRelative();
        _textView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, drawables[1], drawables[2], drawables[3]);
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setEndDrawable(@DrawableRes int d) {
        setEndDrawable(d == 0 ? null : ContextCompat.getDrawable(getContext(), d));
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setEndDrawable(Drawable d) {
        final Drawable[] drawables = _textView.getCompoundDrawablesRelative();
        // Index 2 is the end slot in the relative array, so only the end icon changes.
        _textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], d, drawables[3]);
        updateCompoundDrawablePadding();
        updateVisibility();
    }

    public void setDrawablePadding(int px) {
        _textView.setCompoundDrawablePadding(px);
    }

    public void setTruncateValue(boolean value) {
        // true gives 1 line and false gives Integer.MAX_VALUE, which means unlimited.
        setTruncateValue(value ? 1 : Integer.MAX_VALUE);
    }

    /**
     * set number of lines that will be max or unlimited and trim text on the end
     * 1 - single line, {@link Integer#MAX_VALUE} - unlimited
     */
    public void setTruncateValue(int maxLines) {
        // Single-line mode is on only for exactly 1. End ellipsizing is set for every value,
        // including unlimited.
        _textView.setSingleLine(maxLines == 1);
        _textView.setMaxLines(maxLines);
        _textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setGravity(int gravity) {
        _wrapperView.setGravity(gravity);
    }

    public void setTabsCount(int tabsNumber) {
        // Each tab adds 20dp of start padding converted to pixels. For example, 3 tabs give 60dp.
        // Top, end and bottom keep their current padding.
        final int padding = Tools.dp2px(getContext(), tabsNumber * 20);
        _textView.setPaddingRelative(padding, _textView.getPaddingTop(), _textView.getPaddingEnd(),
                _textView.getPaddingBottom());
    }

    /**
     * The value stays stored, so later text and drawable changes still call updateVisibility but
     * always get this value back.
     */
    public void setVisible(boolean visible) {
        _forcedVisible = visible;
        updateVisibility();
    }
}
