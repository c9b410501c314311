/*
 * Builds the header of the required-documents category. Its visible name is the title, a space and
 * the count info, and its icon is fixed. The header passes a null title to the expandable base and
 * keeps both texts itself, so they are written to the parcel after the base fields and read back
 * in that order. Expanding or collapsing goes through changeState, which rebuilds this subclass so
 * the two texts survive.
 */
package com.mibetro.corrigonet.ui.wo.details.header

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.corrigonet.ui.wo.details.WoFieldCategoryFactory
import com.mibetro.corrigonet.ui.wo.details.field.base.WoField
import com.mibetro.corrigonet.ui.wo.details.header.base.WoFieldHeaderExpandable
import com.mibetro.enterprise.R

/**
 * Header of the Required Fields category; its label is the title followed by the count info
 */
class RequiredFieldsHeader : WoFieldHeaderExpandable {
    /**
     * Kept here rather than in the base title, because the title passed to the base is null for
     * this header.
     */
    private val titleLabel: LS
    private val countInfo: LS

    constructor(
        titleLabel: LS,
        countInfo: LS,
        items: List<WoField>,
        isCollapsed: Boolean = false
    ) : super(
        WoFieldCategoryFactory.CATEGORY_ID_REQUIRED_DOCUMENTS, null,
        R.drawable.svg_ic_wo_requireddocs, items, isCollapsed
    ) {
        this.titleLabel = titleLabel
        this.countInfo = countInfo
    }

    /**
     * Reads the two texts after the base fields, in the order writeToParcel writes them: title,
     * then count info.
     */
    private constructor(reader: ParcelReader) : super(reader) {
        this.titleLabel = reader.readSerializable() as LS
        this.countInfo = reader.readSerializable() as LS
    }

    override fun writeToParcel(writer: ParcelWriter) {
        super.writeToParcel(writer)
        writer.writeSerializable(titleLabel)
        writer.writeSerializable(countInfo)
    }

    /**
     * Keeps the label to a single line and sets the count info as the label's static part.
     */
    override fun applyAdditionalStyle(view: LabelIconLayout) {
        view.setLabelMaxLines(1)
        view.setLabelStaticPart(countInfo)
    }

    override fun getDisplayableName(): LS =
        LS.concat(titleLabel, LS.SPACE, countInfo)

    /**
     * Overridden so the copy stays a RequiredFieldsHeader; the base version would build a plain
     * expandable header from the displayable name.
     */
    override fun changeState(): WoFieldHeaderExpandable {
        return RequiredFieldsHeader(titleLabel, countInfo, items, !isCollapsed)
    }
}
