/*
 * A FrameLayout whose constructors all apply the card background drawable and take the view
 * outline from that background, so elevation shadows and clipping follow the drawable's shape.
 */
package com.mibetro.common.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.mibetro.enterprise.R;

public class MibetroCardView extends FrameLayout {

    public MibetroCardView(Context context) {
        super(context);
        buildView();
    }

    public MibetroCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildView();
    }

    public MibetroCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildView();
    }

    private void buildView(){
        setBackgroundResource(R.drawable.bg_card);
        // The BACKGROUND provider reads the outline from the drawable, so it must run after the
        // background is set.
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
    }
}
