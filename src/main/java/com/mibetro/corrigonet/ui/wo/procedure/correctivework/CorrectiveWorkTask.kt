/*
 * Describes a corrective work task that can be displayed, parcelled and identified by server ID.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.Displayable
import com.mibetro.common.serialization.MibetroParcelable

interface CorrectiveWorkTask: Displayable, MibetroParcelable {
    val serverId: Int
    fun isDefaultFakeItem(): Boolean
}
