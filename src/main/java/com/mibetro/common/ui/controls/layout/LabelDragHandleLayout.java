/*
 * Row that pairs a text label with a drag-handle image and builds itself inside each constructor.
 * Every constructor runs buildView, which inflates the row into this ConstraintLayout. It then
 * wraps the found views in a LayoutWithLabelHelper and a LayoutWithDragHandleHelper and sets the
 * move icon on the handle. Label setters forward to the label helper and drag-handle calls to the
 * drag-handle helper; unlike the other layouts here, there is no layout strategy.
 */
package com.mibetro.common.ui.controls.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.TrimmedTextView;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithDragHandleHelper;
import com.mibetro.common.ui.controls.layout.helper.LayoutWithLabelHelper;
import com.mibetro.enterprise.R;

public class LabelDragHandleLayout extends ConstraintLayout implements LayoutWithLabel, LayoutWithDragHandle {

    private LayoutWithLabelHelper _labelHelper;
    private LayoutWithDragHandleHelper _dragHandleHelper;

    public LabelDragHandleLayout(Context context) {
        super(context);
        buildView();
    }

    public LabelDragHandleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public LabelDragHandleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView();
    }

    /**
     * The order is fixed: bindViews needs the inflated children, and initViews needs the helpers
     * that bindViews creates. Because this runs from the constructor, a subclass that overrides
     * these public hooks has them called before its own field initializers run.
     */
    private void buildView() {
        LayoutInflaterWrapper wrapper = LayoutInflaterWrapper.getInstance(this);
        createViews(wrapper);
        bindViews();
        initViews();
    }

    /**
     * The children are attached under this layout, which is where bindViews looks them up with
     * findViewById.
     */
    public void createViews(LayoutInflaterWrapper wrapper) {
        wrapper.inflate(R.layout.component_inner_label_drag_handle_layout, this, true);
    }

    public void bindViews() {
        // Each id must exist in the inflated layout with a matching type. A missing id gives null
        // and the helper is built over null; a type mismatch throws ClassCastException at the
        // assignment.
        LinearLayout layoutWithLabelWrapper = findViewById(R.id.layout_with_label_wrapper);
        TrimmedTextView layoutWithLabelView = findViewById(R.id.layout_with_label_view);
        ImageView layoutWithDragHandleView = findViewById(R.id.layout_with_drag_handle_view);

        // Both helpers receive only views, not this layout.
        _labelHelper = new LayoutWithLabelHelper(layoutWithLabelWrapper, layoutWithLabelView);
        _dragHandleHelper = new LayoutWithDragHandleHelper(layoutWithDragHandleView);
    }

    /**
     * Every instance starts with the move icon on its handle; nothing else in this class changes
     * that drawable afterwards.
     */
    public void initViews() {
        _dragHandleHelper.setDragHandleDrawable(R.drawable.svg_ic_action_move);
    }


    /**
     * Each label setter forwards unchanged to the label helper, so text, static part, drawables
     * and truncation all behave as that helper defines.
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

    @Override
    public void setLabelTruncate(boolean truncate) {
        _labelHelper.setTruncateValue(truncate);
    }

    @Override
    public void setLabelTruncate(int lines) {
        _labelHelper.setTruncateValue(lines);
    }

    public void setLabelTabsCount(int tabsCount) {
        _labelHelper.setTabsCount(tabsCount);
    }

    /**
     * Returns the view held by the drag-handle helper, which was built over the image view found
     * in bindViews.
     */
    @Override
    public View getDragHandleView() {
        return _dragHandleHelper.getDragHandleView();
    }

    /**
     * Shows or hides the handle through its helper; the label is not touched by this call.
     */
    @Override
    public void setDragHandleVisible(boolean visible) {
        _dragHandleHelper.setDragHandleVisible(visible);
    }
}
