/*
 * A dashboard button widget whose click starts barcode scanning through the hosting
 * DashboardFragment's onScanBarcode. Unlike the other button widgets here, it relies on a concrete
 * UI context type. Its name and icon come from fixed resources.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.DashboardFragment;
import com.mibetro.enterprise.R;

public class ScanTagWidget extends ButtonWidget {

    public ScanTagWidget(WidgetData widgetData) {
        super(widgetData);
    }

    @SuppressWarnings("unused")
    private ScanTagWidget(ParcelReader src) {
        // Rebuilds the widget from a parcel through ButtonWidget; nothing shown calls it directly.
        super(src);
    }

    @Override
    public String getDisplayableNameImpl(BaseContext baseContext) {
        // The label is a fixed string resource, looked up by its numeric id through the base
        // context.
        return baseContext.getStringFromResId(2131821701);
    }

    @Override
    public Drawable getIconDrawableImpl(MibetroContext baseContext, Context context) {
        return ContextCompat.getDrawable(context, R.drawable.svg_ic_widget_scantag);
    }

    /**
     * The click context must be a DashboardFragment; any other MibetroUiContext fails the cast
     * with ClassCastException.
     */
    @Override
    public void onClick(MibetroUiContext uiContext) {
        ((DashboardFragment)uiContext).onScanBarcode();
    }
}
