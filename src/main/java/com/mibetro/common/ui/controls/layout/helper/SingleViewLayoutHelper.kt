/*
 * Abstract layout helper for one view; it adds nothing to WrappedViewLayoutHelper.
 */
package com.mibetro.common.ui.controls.layout.helper

import android.view.View

abstract class SingleViewLayoutHelper(view: View) : WrappedViewLayoutHelper(view)
