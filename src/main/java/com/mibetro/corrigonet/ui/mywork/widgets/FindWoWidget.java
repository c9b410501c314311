/*
 * A dashboard button widget that runs FindWoActivityAction directly on click, without the async
 * task that the find-asset and find-customer widgets use. Its name and icon come from fixed
 * resources.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindWoActivityAction;
import com.mibetro.enterprise.R;

public class FindWoWidget extends ButtonWidget {

    public FindWoWidget(WidgetData widgetData) {
        super(widgetData);
    }

    @SuppressWarnings("unused")
    private FindWoWidget(ParcelReader src) {
        // Parcel constructor that delegates all reading to ButtonWidget; no code shown here calls
        // it directly.
        super(src);
    }

    @Override
    public String getDisplayableNameImpl(BaseContext baseContext) {
        return baseContext.getStringFromResId(2131821576);
    }

    @Override
    public Drawable getIconDrawableImpl(MibetroContext baseContext, Context context) {
        return ContextCompat.getDrawable(context, R.drawable.svg_ic_widget_findwo);
    }

    @Override
    public void onClick(MibetroUiContext uiContext) {
        // A fresh action is created for every click and run at once against the given UI context.
        new FindWoActivityAction().onAction(uiContext);
    }
}
