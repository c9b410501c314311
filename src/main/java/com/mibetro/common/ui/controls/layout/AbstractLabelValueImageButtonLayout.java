/*
 * Adds an image button to the label and value layout, delegating to a LayoutWithImageButtonHelper
 * that bindViews builds from the layout_with_button_view child. The button starts hidden and is
 * registered with the spacing strategy in fillLayoutStrategy. It becomes visible only when a click
 * listener is set.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.mibetro.common.ui.controls.layout.helper.LayoutWithImageButtonHelper;
import com.mibetro.common.ui.controls.layout.spacing.LabelValueLayoutStrategy;
import com.mibetro.enterprise.R;

public abstract class AbstractLabelValueImageButtonLayout extends AbstractLabelValueLayout implements LayoutWithImageButton {
    private LayoutWithImageButtonHelper _buttonHelper;

    public AbstractLabelValueImageButtonLayout(Context context) {
        super(context);
    }

    public AbstractLabelValueImageButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractLabelValueImageButtonLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        ImageButton button = (ImageButton) findViewById(R.id.layout_with_button_view);
        _buttonHelper = new LayoutWithImageButtonHelper(button, this);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Goes through setButtonVisible, so a subclass override of that method also applies to
        // this initial hide.
        setButtonVisible(false);
    }

    @Override
    public void fillLayoutStrategy(LabelValueLayoutStrategy strategy) {
        super.fillLayoutStrategy(strategy);
        strategy.setImageButtonHelper(_buttonHelper);
    }

    @Override
    public void onImageButtonVisibilityUpdate(boolean visible) {
        // Needs the strategy stored through setLayoutStrategyImpl; before that call
        // _layoutStrategy is null.
        _layoutStrategy.onImageButtonVisibilityUpdate(visible);
    }

    @Override
    public void setButtonVisible(boolean visible) {
        _buttonHelper.setVisible(visible);
    }

    @Override
    public void setButtonOnClickListener(Drawable iconDrawable, View.OnClickListener listener) {
        _buttonHelper.setOnClickListener(iconDrawable, listener);
        // Visibility follows the listener. A non-null listener shows the button, and passing null
        // hides it after the helper has been updated.
        setButtonVisible(listener != null);
    }

    @Override
    public void setButtonOnClickListener(int iconRes, View.OnClickListener listener) {
        _buttonHelper.setOnClickListener(iconRes, listener);
        setButtonVisible(listener != null);
    }
}
