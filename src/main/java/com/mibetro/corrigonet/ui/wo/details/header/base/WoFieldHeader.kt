/*
 * Serves as the base for work order category headers. It adds an icon resource id to the list
 * header item and provides a hook for extra styling of the header view.
 */
package com.mibetro.corrigonet.ui.wo.details.header.base

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.activities.lists.items.HeaderItem
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.corrigonet.ui.wo.details.model.WoFieldHolder

abstract class WoFieldHeader : HeaderItem<WoFieldHolder> {
    val iconResId: Int

    constructor(title: LS?, iconResId: Int) : super(title) {
        this.iconResId = iconResId
    }

    /**
     * Reads the icon id after the base fields, the same order writeToParcel uses.
     */
    constructor(reader: ParcelReader) : super(reader) {
        iconResId = reader.readInt()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeInt(iconResId)
    }

    /**
     * Override this method to apply additional style in Header view
     */
    open fun applyAdditionalStyle(view: LabelIconLayout) {}
}
