/*
 * Adds an icon to the label and value layout through a LayoutWithIconHelper, which bindViews
 * builds from the icon view and its wrapper. initViews hides the icon once the helper exists, and
 * fillLayoutStrategy registers the helper with the spacing strategy. Icon visibility changes are
 * passed on to that strategy, and the public icon setters only delegate to the helper.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mibetro.common.ui.controls.layout.helper.LayoutWithIconHelper;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public abstract class AbstractLabelValueIconLayout extends AbstractLabelValueLayout implements LayoutWithIcon {
    /**
     * Set in bindViews and used by every icon method, so none of them can run before bindViews.
     */
    private LayoutWithIconHelper _iconHelper;

    public AbstractLabelValueIconLayout(Context context) {
        super(context);
    }

    public AbstractLabelValueIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLabelValueIconLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        ImageView btnIcon = (ImageView) findViewById(R.id.layout_with_icon_view);
        View iconWrapper = findViewById(R.id.layout_with_icon_wrapper);
        _iconHelper = new LayoutWithIconHelper(this, iconWrapper, btnIcon, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Calls the helper directly instead of setIconVisible, so a subclass override of
        // setIconVisible is not applied to this initial hide.
        _iconHelper.setIconVisible(false);
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy strategy) {
        super.fillLayoutStrategy(strategy);
        // Adds the icon helper after the label and value helpers that super has set.
        strategy.setIconHelper(_iconHelper);
    }

    @Override
    public void onIconVisibilityUpdate(boolean visible) {
        // Needs the strategy stored through setLayoutStrategyImpl; before that call
        // _layoutStrategy is null.
        _layoutStrategy.onIconVisibilityUpdate(visible);
    }

    @Override
    public void setOnClickListenerAndArrow(View.OnClickListener listener) {
        _iconHelper.setOnClickListenerAndArrow(listener);
    }

    @Override
    public void setIconVisible(boolean visible) {
        _iconHelper.setIconVisible(visible);
    }

    @Override
    public void setIconDrawable(int iconDrawable, int backgroundColor) {
        _iconHelper.setIconDrawable(iconDrawable, backgroundColor);
    }

    @Override
    public void setIconDrawable(Drawable iconDrawable, int backgroundColor) {
        _iconHelper.setIconDrawable(iconDrawable, backgroundColor);
    }

    @Override
    public void setChevronIconDrawable(boolean isArrowUp) {
        _iconHelper.setChevronIconDrawable(isArrowUp);
    }

    @Override
    public void setChevronIconDrawable(boolean isArrowUp, boolean animate) {
        _iconHelper.setChevronIconDrawable(isArrowUp, animate);
    }

    @Override
    public void setCheckIconDrawable(boolean isChecked) {
        _iconHelper.setCheckIconDrawable(isChecked);
    }

    @Override
    public void setIconRotation(float rotation) {
        // The public name setIconRotation maps onto the helper's setRotation.
        _iconHelper.setRotation(rotation);
    }
}
