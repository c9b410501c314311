/*
 * A dashboard button widget that runs CreateWoActivityAction when tapped. Its display name and
 * icon come from fixed resources, and it can be built either from stored WidgetData or from a
 * parcel.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.swipeactions.CreateWoActivityAction;
import com.mibetro.enterprise.R;

public class CreateWoWidget extends ButtonWidget {

    public CreateWoWidget(WidgetData widgetData) {
        super(widgetData);
    }

    /**
     * Rebuilds the widget from a parcel by passing the reader to the ButtonWidget parcel
     * constructor; no code shown here calls it directly.
     */
    @SuppressWarnings("unused")
    private CreateWoWidget(ParcelReader src) {
        super(src);
    }

    @Override
    public String getDisplayableNameImpl(BaseContext baseContext) {
        // The name is a fixed string resource, looked up through the base context by its numeric
        // id.
        return baseContext.getStringFromResId(2131820922);
    }

    @Override
    public Drawable getIconDrawableImpl(MibetroContext baseContext, Context context) {
        return ContextCompat.getDrawable(context, R.drawable.svg_ic_widget_createwo);
    }

    @Override
    public void onClick(MibetroUiContext uiContext) {
        // A new action object is made on each click and run at once against the given UI context,
        // so nothing is kept between clicks.
        new CreateWoActivityAction<>().onAction(uiContext);
    }
}
