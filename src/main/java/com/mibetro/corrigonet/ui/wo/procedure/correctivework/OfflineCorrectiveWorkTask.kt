/*
 * Corrective work task loaded from offline storage, shown by its plain name and never the none
 * row, which it parcels as id then name.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter

class OfflineCorrectiveWorkTask(
    override val serverId: Int,
    val name: String
) : CorrectiveWorkTask {

    override fun isDefaultFakeItem(): Boolean = false

    /**
     * Read order must match writeToParcel.
     */
    constructor(reader: ParcelReader) : this(
        reader.readInt(),
        reader.readString()!!
    )

    override fun getDisplayableName(): LS =
        LS.fromString(name)

    override fun writeToParcel(dest: ParcelWriter) {
        dest.writeInt(serverId)
        dest.writeString(name)
    }

}
