package com.mibetro.common.ui.controls.layout.helper

import android.content.Context
import com.mibetro.corrigonet.MibetroContext

open class AbstractLayoutHelper(val context: Context) {
    /**
     * Read again on every access; throws ClassCastException if the application context is not a
     * MibetroContext.
     */
    val mibetroContext: MibetroContext
        get() = context.applicationContext as MibetroContext
}
