/*
 * Read-only detail row with a label, a value, an optional arrow and a row of icons, all inflated
 * from one layout in every constructor. Label and value hide themselves when empty.
 * setOnClickListenerAndArrow couples clickability with the arrow and a selectable background.
 * setGravity is routed to the inner content wrapper; a gravity that arrives before that wrapper
 * exists is held and applied once buildView has found it.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.Tools;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.enterprise.R;

public class AssetDetailsField extends LinearLayout {

    private TextView _labelView;
    private TextView _valueView;
    private ImageView _arrowView;
    private LinearLayout _wrapperView;
    private LinearLayout _contentWrapperView;
    private LinearLayout _iconsContainer;
    // No initializer, so a value stored while the base constructor runs is kept.
    private Integer _pendingGravity;

    public AssetDetailsField(Context context) {
        super(context);
        buildView();
    }

    public AssetDetailsField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildView();
    }

    public AssetDetailsField(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    /**
     * Each constructor calls this after the LinearLayout constructor returns, so no view reference
     * below exists while the base constructor runs.
     */
    public void buildView() {
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflaterWrapper.getInstance(this).inflate(R.layout.default_field_layout_asset_details_inner, this);
        _wrapperView = (LinearLayout) findViewById(R.id.default_field_layout_wrapper);
        _contentWrapperView = (LinearLayout) findViewById(R.id.default_field_layout_content_wrapper);
        // Applies a gravity that setGravity received before the content wrapper was found.
        if (_pendingGravity != null) {
            _contentWrapperView.setGravity(_pendingGravity);
        }
        _labelView = (TextView) findViewById(R.id.asset_details_field_label);
        _valueView = (TextView) findViewById(R.id.asset_details_field_value);
        _arrowView = (ImageView) findViewById(R.id.asset_details_field_arrow);
        _iconsContainer = (LinearLayout) findViewById(R.id.asset_details_field_icons_container);
        // The arrow starts hidden until a click listener is set.
        setArrow(false);
    }

    public void setOnClickListenerAndArrow(OnClickListener clickListener) {
        setOnClickListener(clickListener);
        setArrow(clickListener != null);
        // A null listener also clears the background, so a non-clickable row shows no press
        // feedback.
        setBackgroundDrawable(clickListener != null ? UITools.fetchSelectableItemBackground(getContext()) : null);
    }

    @Override
    public void setGravity(int gravity) {
        // The wrapper is still null while the LinearLayout constructor runs, and that is when a
        // gravity from XML would arrive.
        if (_contentWrapperView == null) {
            _pendingGravity = gravity;
            return;
        }
        _contentWrapperView.setGravity(gravity);
    }

    public void setValue(String s) {
        _valueView.setText(s);
        _valueView.setVisibility(StringTools.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setValue(CharSequence s) {
        _valueView.setText(s);
        _valueView.setVisibility(StringTools.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    public void setValue(LS ls) {
        final Context context = getContext();
        _valueView.setText(ls.toString(context));
        _valueView.setVisibility(StringTools.isEmpty(context, ls) ? View.GONE : View.VISIBLE);
    }

    public void setLabel(CharSequence text) {
        _labelView.setText(text);
        _labelView.setVisibility(StringTools.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setLabel(String label) {
        setLabel((CharSequence) label);
    }

    public void setLabel(LS label) {
        setLabel(label.toString(getContext()));
    }

    public void setLabel(int resourceId) {
        // Routed through LS so that every label overload ends in the CharSequence setter and its
        // empty check.
        setLabel(LS.fromResId(resourceId));
    }


    public void setArrow(boolean hasArrow) {
        // INVISIBLE keeps the arrow's space, so rows with and without arrows line up.
        _arrowView.setVisibility(hasArrow ? View.VISIBLE : View.INVISIBLE);
    }

    public void addIcon(int iconResId) {
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 12 dp start margin separates each icon from the content or icon before it.
        layoutParams.setMargins(Tools.dp2px(getContext(), 12), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        final ImageView iconView = new ImageView(getContext());
        iconView.setLayoutParams(layoutParams);
        iconView.setImageDrawable(getContext().getResources().getDrawable(iconResId));
        _iconsContainer.addView(iconView);
        // Shows the container once an icon is added.
        _iconsContainer.setVisibility(VISIBLE);
    }

    public void removeAllIcons() {
        _iconsContainer.removeAllViews();
    }

    public void setEllipsizeValue(boolean ellipsized) {
        _valueView.setEllipsize(ellipsized ? TextUtils.TruncateAt.END : null);
        _valueView.setSingleLine(ellipsized);
        // Unlimited lines when not ellipsized, which undoes the single-line limit.
        _valueView.setMaxLines(ellipsized ? 1 : Integer.MAX_VALUE);
    }
}
