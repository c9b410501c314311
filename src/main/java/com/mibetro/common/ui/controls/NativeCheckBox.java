/*
 * Material checkbox that, while its text is empty, sizes its width to the left and right compound
 * padding alone; in a CompoundButton these include the button drawable. Both the suggested minimum
 * width and the width spec passed on in onMeasure follow this rule. Once text is set, the default
 * sizing applies.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.mibetro.common.utils.tools.StringTools;
import com.google.android.material.checkbox.MaterialCheckBox;

public class NativeCheckBox extends MaterialCheckBox {
    public NativeCheckBox(Context context) {
        super(context);
    }

    public NativeCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getSuggestedMinimumWidth() {
        if (StringTools.isEmpty(getText())) {
            return getCompoundPaddingLeft() + getCompoundPaddingRight();
        } else {
            // With text present, the inherited minimum width is used unchanged.
            return super.getSuggestedMinimumWidth();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (StringTools.isEmpty(getText())) {
            // Measures an empty checkbox to its box alone, without pinning the width for a label
            // set later.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(getCompoundPaddingLeft() + getCompoundPaddingRight(), widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
