/*
 * A ViewGroup that holds exactly one child: the subclass creates it in createView, the constructor
 * adds it, and any later addView call throws. The child is measured and laid out inside the
 * wrapper's own padding.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class WrapperView<T extends View> extends ViewGroup {

    protected final T _delegate;
    /**
     * False while the constructor adds the delegate and true afterwards; addView checks it, and
     * the other addView overloads pass through the final override.
     */
    private final boolean _isAfterConstructor;

    public WrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createView runs inside this constructor, before subclass fields are initialized, so
        // implementations cannot rely on their own field initializers.
        _delegate = createView(context, attrs, this);
        addView(_delegate);
        _isAfterConstructor = true;
    }

    @Override
    public final void addView(View child, int index, LayoutParams params) {
        if (_isAfterConstructor)
            throw new RuntimeException("addView is not allowed on WrapperView");
        super.addView(child, index, params);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured against the parent's spec minus the padding, using the child's
        // layout params; the wrapper's size is the child's size plus the padding, resolved against
        // the parent's spec.
        int wSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), _delegate.getLayoutParams().width);
        int hSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), _delegate.getLayoutParams().height);
        _delegate.measure(wSpec, hSpec);
        setMeasuredDimension(resolveSize(_delegate.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(_delegate.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The child fills the measured area inside the padding, whatever size it measured itself.
        _delegate.layout(left, top, getMeasuredWidth() - getPaddingRight(), getMeasuredHeight() - getPaddingBottom());
    }

    public abstract T createView(Context context, AttributeSet attrs, ViewGroup parent);
}
