/*
 * Lists the three failure code kinds, each with its title string resource.
 */
package com.mibetro.corrigonet.ui.wo.equipment.failurecode.codes

import androidx.annotation.StringRes

enum class Mode(@StringRes val displayableName: Int) {
    PROBLEM(2131822264),
    CAUSE(2131822230),
    REMEDY(2131822268)
}
