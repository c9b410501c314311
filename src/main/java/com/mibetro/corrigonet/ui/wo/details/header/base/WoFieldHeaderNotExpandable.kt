package com.mibetro.corrigonet.ui.wo.details.header.base

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.corrigonet.ui.wo.details.field.base.WoField

/**
 * Category of WO fields with no items inside, so these categories cannot expand/hide their content
 * These are actions
 */
abstract class WoFieldHeaderNotExpandable : WoFieldHeader, WoField {
    /**
     * The title is non-null here, unlike the base. Being a WoField too, the header can be used
     * wherever a field is expected.
     */
    constructor(title: LS, iconResId: Int) : super(title, iconResId)
    constructor(reader: ParcelReader) : super(reader)
}
