/*
 * A button widget that logs the user out. Its label and icon come from resources, and a click runs
 * a LogoutTask through the supplied UI context. It can be built either from widget data or from a
 * parcel.
 */
package com.mibetro.corrigonet.ui.mywork.widgets

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.mibetro.common.core.BaseContext
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.lifecycle.LogoutTask
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.enterprise.R

/**
 * Widget for logout.
 */
class LogoutWidget : ButtonWidget {

    constructor(widgetData: WidgetData) : super(widgetData)

    constructor(parcel: ParcelReader) : super(parcel)

    /**
     * requireNotNull throws IllegalArgumentException if no context is passed, so callers must
     * always supply one.
     */
    override fun getDisplayableNameImpl(mibetroContext: BaseContext?): String =
            requireNotNull(mibetroContext).getStringFromResId(R.string.Cmn_Btn_Logout)

    /**
     * The Android context is required here; mibetroContext is not used.
     */
    override fun getIconDrawableImpl(mibetroContext: MibetroContext?, context: Context?): Drawable? =
            ContextCompat.getDrawable(requireNotNull(context), R.drawable.svg_ic_widget_logout)

    /**
     * With a null uiContext the safe call skips the task, so the click does nothing.
     */
    public override fun onClick(uiContext: MibetroUiContext?) {
        uiContext?.executeTask(LogoutTask())
    }
}
