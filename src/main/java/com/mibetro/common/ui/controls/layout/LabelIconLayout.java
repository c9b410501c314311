/*
 * Shows a text label beside an icon in one compound row. createViews inflates the inner layout
 * into this view. bindViews looks up the label wrapper, label text view, icon wrapper and icon
 * image and wraps them in a label helper and an icon helper, and initViews hides the icon. Every
 * label and icon setter then forwards to one of those two helpers. The layout strategy, horizontal
 * by default, is stored through setLayoutStrategyImpl and gets both helpers in fillLayoutStrategy;
 * icon visibility changes reported to this view are passed on to it.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.common.ui.controls.layout.spacing.DefaultHorizontalLayoutStrategy;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public class LabelIconLayout extends AbstractLayoutWithLayoutStrategy implements LayoutWithLabel, LayoutWithIcon {

    /**
     * Strategy stored by setLayoutStrategyImpl. onIconVisibilityUpdate dereferences it, so a
     * visibility callback that arrives before a strategy is stored throws NullPointerException.
     */
    private LabelValueLayoutStrategy _layoutStrategy;
    /**
     * Created in bindViews. Every label setter and fillLayoutStrategy dereference it, so bindViews
     * must have run before any of them is called.
     */
    private LayoutWithLabelHelper _labelHelper;
    /**
     * Created in bindViews. initViews and every icon setter dereference it, so bindViews must have
     * run first.
     */
    private LayoutWithIconHelper _iconHelper;

    public LabelIconLayout(Context context) {
        super(context);
    }

    public LabelIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void createViews(LayoutInflaterWrapper inflaterWrapper) {
        // bindViews later finds its views by id, so every id it looks up must exist in this layout
        // resource.
        inflaterWrapper.inflate(R.layout.component_inner_label_icon_layout, this, true);
    }

    @Override
    public void bindViews() {
        // The casts assume the inflated resource uses these exact view types; a different type
        // under one of these ids throws ClassCastException here.
        final LinearLayout labelWrapper = (LinearLayout) findViewById(R.id.layout_with_label_wrapper);
        final TrimmedTextView labelView = (TrimmedTextView) findViewById(R.id.layout_with_label_view);

        final View iconWrapper = findViewById(R.id.layout_with_icon_wrapper);
        final ImageView iconView = (ImageView) findViewById(R.id.layout_with_icon_view);

        //Init helpers
        _labelHelper = new LayoutWithLabelHelper(labelWrapper, labelView);
        // This view is passed both as the first and the last argument. The class implements the
        // icon visibility callback through LayoutWithIcon, and those updates arrive in
        // onIconVisibilityUpdate.
        _iconHelper = new LayoutWithIconHelper(this, iconWrapper, iconView, this);
    }

    @Override
    public void initViews() {
        // The icon starts hidden; callers show it with setIconVisible(true).
        _iconHelper.setIconVisible(false);
    }

    @Override
    public LabelValueLayoutStrategy createDefaultLayoutStrategy() {
        // Returns a new DefaultHorizontalLayoutStrategy built from this view's context on every
        // call.
        return new DefaultHorizontalLayoutStrategy(getContext());
    }

    @Override
    public final void setLayoutStrategyImpl(LabelValueLayoutStrategy layoutStrategy) {
        // Marked final, so subclasses cannot change where the strategy that onIconVisibilityUpdate
        // reads is stored.
        _layoutStrategy = layoutStrategy;
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy layoutStrategy) {
        // Hands the strategy the same helper instances that the setters write to. Both are still
        // null if bindViews has not run.
        layoutStrategy.setLabelHelper(_labelHelper);
        layoutStrategy.setIconHelper(_iconHelper);
    }

    @Override
    public void onIconVisibilityUpdate(boolean isVisible) {
        // Passes the change straight to the stored strategy without checking it for null.
        _layoutStrategy.onIconVisibilityUpdate(isVisible);
    }

    @Override
    public void setLabel(CharSequence label) {
        // The four setLabel overloads differ only in the kind of source they accept and pass it
        // unchanged to the label helper.
        _labelHelper.setText(label);
    }

    @Override
    public void setLabel(String label) {
        _labelHelper.setText(label);
    }

    @Override
    public void setLabel(int resourceId) {
        _labelHelper.setText(resourceId);
    }

    @Override
    public void setLabel(LS labelText) {
        _labelHelper.setText(labelText);
    }

    @Override
    public void setLabelStaticPart(CharSequence labelStaticPart) {
        _labelHelper.setTextStaticPart(labelStaticPart);
    }

    @Override
    public void setLabelStaticPart(String labelStaticPart) {
        _labelHelper.setTextStaticPart(labelStaticPart);
    }

    @Override
    public void setLabelStaticPart(LS labelStaticPart) {
        _labelHelper.setTextStaticPart(labelStaticPart);
    }


    public void setLabelMaxLines(int maxLines) {
        _labelHelper.setTextMaxLines(maxLines);
    }

    @Override
    public void setRequired(boolean required) {
        // The required state lives in the label helper; no separate view is kept for it here.
        _labelHelper.setIsRequired(required);
    }

    //Label style methods

    @Override
    public void setLabelTextAppearance(int resourceId) {
        _labelHelper.setTextAppearance(resourceId);
    }

    @Override
    public void setLabelStartDrawable(int drawableResourceId) {
        _labelHelper.setStartDrawable(drawableResourceId);
    }

    @Override
    public void setLabelStartDrawable(Drawable startDrawable) {
        _labelHelper.setStartDrawable(startDrawable);
    }

    @Override
    public void setLabelEndDrawable(int drawableResourceId) {
        _labelHelper.setEndDrawable(drawableResourceId);
    }

    @Override
    public void setLabelEndDrawable(Drawable endDrawable) {
        _labelHelper.setEndDrawable(endDrawable);
    }

    @Override
    public void setLabelDrawablePadding(int padding) {
        _labelHelper.setDrawablePadding(padding);
    }

    @Override
    public void setLabelTruncate(boolean shouldTruncate) {
        _labelHelper.setTruncateValue(shouldTruncate);
    }

    @Override
    public void setLabelTruncate(int truncate) {
        _labelHelper.setTruncateValue(truncate);
    }

    /**
     * Like setLabelMaxLines, this is reachable only through the concrete class, not through
     * LayoutWithLabel.
     */
    public void setLabelTabsCount(int tabsCount) {
        _labelHelper.setTabsCount(tabsCount);
    }


    @Override
    public void setIconVisible(boolean isVisible) {
        // The icon helper owns the visibility change. Any resulting strategy update comes back
        // through onIconVisibilityUpdate.
        _iconHelper.setIconVisible(isVisible);
    }

    @Override
    public void setIconDrawable(int resId, int tintColorResId) {
        _iconHelper.setIconDrawable(resId, tintColorResId);
    }

    @Override
    public void setIconDrawable(Drawable iconDrawable, int tintColorResId) {
        _iconHelper.setIconDrawable(iconDrawable, tintColorResId);
    }

    @Override
    public void setChevronIconDrawable(boolean isVerticalDirection) {
        _iconHelper.setChevronIconDrawable(isVerticalDirection);
    }

    @Override
    public void setChevronIconDrawable(boolean isVerticalDirection, boolean isActive) {
        _iconHelper.setChevronIconDrawable(isVerticalDirection, isActive);
    }

    @Override
    public void setCheckIconDrawable(boolean isActive) {
        _iconHelper.setCheckIconDrawable(isActive);
    }

    @Override
    public void setOnClickListenerAndArrow(View.OnClickListener onIconClickListener) {
        // The listener is attached by the icon helper; this view keeps no reference to it.
        _iconHelper.setOnClickListenerAndArrow(onIconClickListener);
    }

    @Override
    public void setIconRotation(float iconRotation) {
        _iconHelper.setRotation(iconRotation);
    }
}
