/*
 * Holds a category header with its own id, its field items and a collapsed flag, all of them
 * immutable. Expanding or collapsing never changes an existing header; changeState returns a new
 * one with the flag inverted. The parcel carries the items, then the flag, then the id, all after
 * the base fields.
 */
package com.mibetro.corrigonet.ui.wo.details.header.base

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.corrigonet.ui.wo.details.field.base.WoField

/**
 * Expandable category of WO fields with items to display
 */
open class WoFieldHeaderExpandable : WoFieldHeader {
    /**
     * Returned by getId, so it identifies the category.
     */
    private val collectionId: Int
    val items: List<WoField>

    val isCollapsed: Boolean

    constructor(
        id: Int,
        title: LS?,
        iconResId: Int,
        items: List<WoField>,
        isCollapsed: Boolean = false
    ) : super(title, iconResId) {
        collectionId = id
        this.items = items
        this.isCollapsed = isCollapsed
    }

    /**
     * Must read in the same order writeToParcel writes: items, collapsed flag, then id.
     */
    constructor(reader: ParcelReader) : super(reader) {
        items = reader.readTypedList()
        isCollapsed = reader.readBool()
        collectionId = reader.readInt()
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeTypedList(items)
        writer.writeBool(isCollapsed)
        writer.writeInt(collectionId)
    }

    override fun getId(): Int {
        return collectionId
    }

    /**
     * The title comes from displayableName. Subclasses whose displayable name differs from the
     * stored title override this method, as the required-fields header does.
     */
    open fun changeState(): WoFieldHeaderExpandable {
        return WoFieldHeaderExpandable(
            collectionId,
            displayableName,
            iconResId,
            items,
            !isCollapsed
        )
    }
}
