/*
 * Represents one URL-type custom field of a work order as a row. The description is both the shown
 * value and the URL-styled text, while the separate link is what a tap offers to open through a
 * confirmation dialog. The shared flag picks the row's front icon and, together with sortOrder,
 * overrides members of the base class. writeToParcel and the private reader constructor form a
 * pair whose field order must match exactly.
 */
package com.mibetro.corrigonet.ui.wo.details.field.custom

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.ui.customfields.CfTools
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext
import com.mibetro.enterprise.R

internal data class CustomUrlField(
    private val description: LS,
    private val title: LS,
    private val link: String,
    override val isShared: Boolean,
    override val sortOrder: Int
) : BaseCustomField() {

    override fun getTitle(): LS = title

    override fun getValue(): LS = description

    /**
     * The non-shared branch clears the icon explicitly, so a view that was styled for a shared
     * field before does not keep the share icon.
     */
    override fun applyAdditionalStyle(view: VerticalLabeledLayout) {
        if (isShared) {
            view.setFrontIcon(R.drawable.ic_share)
        } else {
            view.setFrontIcon(null)
        }
    }

    override fun getStyledValue(uiContext: MibetroUiContext, woDataHolder: WODataHolder): CharSequence {
        return StringTools.getUrlStyledText(uiContext.getWrappedContext(), description.toString(uiContext.getWrappedContext()))
    }

    override fun <T> onClickImpl(uiContext: T, woDataHolder: WODataHolder) where T : MibetroUiContext, T : WorkOrderUiContext {
        // Opens whatever CfTools derives from link, not the displayed description, so what is
        // shown and what is opened can differ.
        uiContext.showDialog(UrlConfirmationDialog(CfTools.getUrlFieldValue(link)))
    }

    override fun writeToParcel(writer: ParcelWriter?) {
        requireNotNull(writer)
        writer.writeSerializable(description)
        writer.writeSerializable(title)
        writer.writeString(link)
        writer.writeBool(isShared)
        writer.writeInt(sortOrder)
    }

    /**
     * Reads the fields in the order writeToParcel writes them. The `as LS` casts throw
     * ClassCastException if the parcel holds anything else at those positions.
     */
    private constructor(reader: ParcelReader) : this(
        reader.readSerializable() as LS,
        reader.readSerializable() as LS,
        reader.readString(),
        reader.readBool(),
        reader.readInt()
    )

}
