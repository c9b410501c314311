/*
 * Applies the default vertical layout, then gives helper text a standard start margin and zero on
 * its other sides.
 */
package com.mibetro.common.ui.controls.layout.spacing

import android.content.Context
import com.mibetro.enterprise.R

public class HelperVerticalLayoutStrategy(context: Context) : DefaultVerticalLayoutStrategy(context) {
    override fun updateLayout() {
        super.updateLayout()

        val helperMargin = getDimension(R.dimen.standard_margin)
        setHelperTextMargins(helperMargin, 0, 0, 0)
    }
}
