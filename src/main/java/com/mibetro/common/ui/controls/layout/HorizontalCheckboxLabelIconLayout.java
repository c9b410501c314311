/*
 * Builds a horizontal row of a checkbox, a text label and an optional icon, and forwards each
 * public setter to one of three helper objects that wrap the inflated child views. createViews
 * inflates the row into this view. bindViews finds the children and wraps them in
 * LayoutWithCheckboxHelper, LayoutWithLabelHelper and LayoutWithIconHelper. initViews then shows
 * the checkbox and hides the icon. fillLayoutStrategy gives the spacing strategy these same
 * helpers, and the layout forwards checkbox and icon visibility changes to that strategy. The hook
 * order matters: the helpers stay null until bindViews runs, and the strategy field stays null
 * until setLayoutStrategyImpl runs.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.CheckBox;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithCheckboxHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.spacing.DefaultHorizontalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class HorizontalCheckboxLabelIconLayout extends AbstractLayoutWithLayoutStrategy implements LayoutWithLabel, LayoutWithCheckbox, LayoutWithIcon {
    private LayoutWithLabelHelper _labelHelper;
    private LayoutWithCheckboxHelper _checkBoxHelper;
    private LayoutWithIconHelper _iconHelper;
    /**
     * Assigned only in setLayoutStrategyImpl. Both visibility callbacks dereference it without a
     * null check, so they throw NullPointerException if invoked before a strategy is assigned.
     */
    private LabelValueLayoutStrategy _layoutStrategy;

    public HorizontalCheckboxLabelIconLayout(Context context) {
        super(context);
    }

    public HorizontalCheckboxLabelIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalCheckboxLabelIconLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inflated children must end up under this view, because bindViews finds them with
     * findViewById on this; the true argument asks the wrapper to attach them.
     */
    @Override
    public void createViews(LayoutInflaterWrapper wrapper) {
        wrapper.inflate(R.layout.component_inner_horizontal_checkbox_label_icon_layout, this, true);
    }

    @Override
    public void bindViews() {
        // Each lookup assumes the inflated layout has a view with that id and type. A missing id
        // gives null and the helper is built over null; a wrong type throws ClassCastException at
        // the assignment.
        CheckBox checkBox = findViewById(R.id.layout_with_checkbox_view);
        LinearLayout layoutWithLabelWrapper = findViewById(R.id.layout_with_label_wrapper);
        TrimmedTextView layoutWithLabelView = findViewById(R.id.layout_with_label_view);
        View layoutWithIconWrapper = findViewById(R.id.layout_with_icon_wrapper);
        ImageView layoutWithIconView = findViewById(R.id.layout_with_icon_view);

        // The checkbox and icon helpers also receive this layout, the icon helper twice, while the
        // label helper gets only its views. Every forwarding method below relies on these three
        // fields, so none may be called before bindViews.
        _checkBoxHelper = new LayoutWithCheckboxHelper(checkBox, this);
        _labelHelper = new LayoutWithLabelHelper(layoutWithLabelWrapper, layoutWithLabelView);
        _iconHelper = new LayoutWithIconHelper(this, layoutWithIconWrapper, layoutWithIconView, this);
    }

    /**
     * Sets the defaults for a new row, checkbox shown and icon hidden. Both calls go through
     * helpers built in bindViews, so this must run after it.
     */
    @Override
    public void initViews() {
        setCheckboxVisible(true);
        setIconVisible(false);
    }

    /**
     * Default spacing strategy for this horizontal row, built from this view's Context.
     */
    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        return new DefaultHorizontalLayoutStrategy(getContext());
    }

    /**
     * Declared final so subclasses cannot change how the strategy is stored; the two visibility
     * callbacks read this field.
     */
    @Override
    public final void setLayoutStrategyImpl(LabelValueLayoutStrategy layoutStrategy) {
        _layoutStrategy = layoutStrategy;
    }

    /**
     * Gives the strategy the very helper instances that the setters use, so both act on one set of
     * views. Called before bindViews, it would pass three nulls.
     */
    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        layoutStrategy.setLabelHelper(_labelHelper);
        layoutStrategy.setCheckboxHelper(_checkBoxHelper);
        layoutStrategy.setIconHelper(_iconHelper);
    }

    /**
     * Lets the strategy react to the icon's new visibility; relies on _layoutStrategy having been
     * set.
     */
    @Override
    public void onIconVisibilityUpdate(boolean isIconVisible) {
        _layoutStrategy.onIconVisibilityUpdate(isIconVisible);
    }

    @Override
    public void onCheckboxVisibilityUpdate(boolean isCheckboxVisible) {
        _layoutStrategy.onCheckboxVisibilityUpdate(isCheckboxVisible);
    }

    /**
     * Every setLabel overload forwards to setText on the label helper; how null, empty text or the
     * resource id are handled is decided there.
     */
    @Override
    public void setLabel(CharSequence label) {
        _labelHelper.setText(label);
    }

    @Override
    public void setLabel(String label) {
        _labelHelper.setText(label);
    }

    @Override
    public void setLabel(int labelStringResourceId) {
        _labelHelper.setText(labelStringResourceId);
    }

    @Override
    public void setLabel(LS label) {
        _labelHelper.setText(label);
    }

    /**
     * Static-part setters go to setTextStaticPart, a separate path from setText, and unlike
     * setLabel they have no int resource overload.
     */
    @Override
    public void setLabelStaticPart(CharSequence label) {
        _labelHelper.setTextStaticPart(label);
    }

    @Override
    public void setLabelStaticPart(String label) {
        _labelHelper.setTextStaticPart(label);
    }

    @Override
    public void setLabelStaticPart(LS label) {
        _labelHelper.setTextStaticPart(label);
    }

    @Override
    public void setRequired(boolean required) {
        _labelHelper.setIsRequired(required);
    }

    @Override
    public void setLabelTextAppearance(int styleResId) {
        _labelHelper.setTextAppearance(styleResId);
    }

    @Override
    public void setLabelStartDrawable(int startDrawableResId) {
        _labelHelper.setStartDrawable(startDrawableResId);
    }

    @Override
    public void setLabelStartDrawable(Drawable startDrawable) {
        _labelHelper.setStartDrawable(startDrawable);
    }

    @Override
    public void setLabelEndDrawable(int endDrawableResId) {
        _labelHelper.setEndDrawable(endDrawableResId);
    }

    @Override
    public void setLabelEndDrawable(Drawable endDrawable) {
        _labelHelper.setEndDrawable(endDrawable);
    }

    @Override
    public void setLabelDrawablePadding(int drawablePaddingResId) {
        _labelHelper.setDrawablePadding(drawablePaddingResId);
    }

    /**
     * The boolean overload and the line-count overload below both reach setTruncateValue on the
     * label helper.
     */
    @Override
    public void setLabelTruncate(boolean truncate) {
        _labelHelper.setTruncateValue(truncate);
    }

    @Override
    public void setLabelTruncate(int lines) {
        _labelHelper.setTruncateValue(lines);
    }

    /**
     * The checked state is read from the checkbox behind the helper; this layout keeps no copy of
     * it.
     */
    @Override
    public boolean isChecked() {
        return _checkBoxHelper.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        _checkBoxHelper.setChecked(checked);
    }

    /**
     * Listener registration is delegated to the checkbox helper; this class keeps no listener list
     * of its own.
     */
    @Override
    public void addOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBoxHelper.addOnCheckedChangeListener(listener);
    }

    @Override
    public void removeOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        _checkBoxHelper.removeOnCheckedChangeListener(listener);
    }

    @Override
    public void setCheckboxTag(Object tag) {
        _checkBoxHelper.setCheckboxTag(tag);
    }

    @Override
    public void setCheckboxVisible(boolean visible) {
        _checkBoxHelper.setCheckboxVisible(visible);
    }

    public void setLabelMarginStart(int marginPx) {
        _labelHelper.setMarginStart(marginPx);
    }

    @Override
    public void setCheckboxEnabled(boolean enabled) {
        _checkBoxHelper.setCheckboxEnabled(enabled);
    }

    @Override
    public void setCheckboxFocusable(boolean focusable) {
        _checkBoxHelper.setCheckboxFocusable(focusable);
    }

    @Override
    public void setCheckboxClickable(boolean clickable) {
        _checkBoxHelper.setCheckboxClickable(clickable);
    }

    @Override
    public void setIconVisible(boolean visible) {
        _iconHelper.setIconVisible(visible);
    }

    /**
     * Two ways to set the icon: resource ids for the drawable and its tint, or a Drawable with a
     * colour int.
     */
    @Override
    public void setIconDrawable(int drawableResId, int tintColorResId) {
        _iconHelper.setIconDrawable(drawableResId, tintColorResId);
    }

    @Override
    public void setIconDrawable(Drawable drawable, int tintColor) {
        _iconHelper.setIconDrawable(drawable, tintColor);
    }

    /**
     * The one-argument chevron call and the two-argument one with an animate flag both go straight
     * to the icon helper.
     */
    @Override
    public void setChevronIconDrawable(boolean visible) {
        _iconHelper.setChevronIconDrawable(visible);
    }

    @Override
    public void setChevronIconDrawable(boolean visible, boolean animate) {
        _iconHelper.setChevronIconDrawable(visible, animate);
    }

    @Override
    public void setCheckIconDrawable(boolean visible) {
        _iconHelper.setCheckIconDrawable(visible);
    }

    @Override
    public void setOnClickListenerAndArrow(View.OnClickListener listener) {
        _iconHelper.setOnClickListenerAndArrow(listener);
    }

    /**
     * Calls the icon helper's setRotation, not View.setRotation on this layout.
     */
    @Override
    public void setIconRotation(float degrees) {
        _iconHelper.setRotation(degrees);
    }
}
