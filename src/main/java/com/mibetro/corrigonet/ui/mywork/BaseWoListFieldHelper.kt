/*
 * Base for helpers that build and then bind one field view inside a list item, typed by the item
 * data they read. create maps each WoListField to its shared helper. Subclasses implement
 * createFieldView, which may return null, and fillFieldView, which binds the item data into the
 * item view.
 */
package com.mibetro.corrigonet.ui.mywork

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mibetro.common.core.BaseContext
import com.mibetro.common.ui.LayoutInflaterWrapper

abstract class BaseWoListFieldHelper<WoListItemDataT : BaseWoListItemData> {
    companion object {
        @JvmStatic
        fun <WoListItemDataT : BaseWoListItemData> create(context: BaseContext, woListField: WoListField): BaseWoListFieldHelper<WoListItemDataT> =
            when (woListField) {
                WoListField.CUSTOMER -> CustomerWoListFieldHelper()
                WoListField.WO_NUMBER -> BaseWoNumberWoListFieldHelper()
                WoListField.FLAG_REASON -> FlagReasonWoListFieldHelper()
                WoListField.PRIORITY -> PriorityWoListFieldHelper()
                WoListField.STATUS -> StatusWoListFieldHelper()
                WoListField.WO_TYPE -> WoTypeWoListFieldHelper()
                WoListField.DESCRIPTION -> DescriptionWoListFieldHelper()
                WoListField.ADDRESS -> AddressWoListFieldHelper()
                else -> throw AssertionError()
            }
    }

    /**
     * Valid only for half-row layout types; any other type throws AssertionError. The left half
     * aligns to start and the right half to end, both centred vertically.
     */
    fun setHalfRowFieldViewGravity(fieldView: LinearLayout, fieldLayoutType: WoListFieldLayoutType) {
        when (fieldLayoutType) {
            WoListFieldLayoutType.HALF_ROW_LEFT_PART -> fieldView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            WoListFieldLayoutType.HALF_ROW_RIGHT_PART -> fieldView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            else -> throw AssertionError()
        }
    }

    abstract fun createFieldView(
        context: BaseContext,
        fieldLayoutType: WoListFieldLayoutType,
        layoutInflater: LayoutInflaterWrapper,
        parent: ViewGroup,
        listUiState: WoListUiStateType
    ): View?

    abstract fun fillFieldView(
        context: BaseContext,
        itemView: ViewGroup,
        woData: WoListItemDataT,
        listUiState: WoListUiStateType
    )
}
