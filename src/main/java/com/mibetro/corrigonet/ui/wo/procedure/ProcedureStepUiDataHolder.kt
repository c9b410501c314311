/*
 * Holds the editable UI state of one procedure step: its done flag, comment, custom field value
 * and whether the work orders and corrective work sections start collapsed. It is built from a
 * WOProcedureStep or restored from a parcel. writeToParcel must write the fields in the same order
 * the parcel constructor reads them. Each change of the custom field holder goes through
 * updateCustomFieldUiDataHolder, which recomputes the collapse flags from the step's constraint
 * validator.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.ui.customfields.CustomFieldUiDataHolder
import com.mibetro.corrigonet.wo.WOProcedureStep

class ProcedureStepUiDataHolder : BaseDataHolder {
    var isDone = false
    var comment = ""
    var customFieldUiDataHolder: CustomFieldUiDataHolder? = null
        private set

    //Sections
    var isWorkOrdersCollapsed = false
    var isCorrectiveWorkCollapsed = false

    constructor(mibetroContext: MibetroContext, step: WOProcedureStep, isDoneByDefault: Boolean) {
        comment = step.comment
        // A step shows as done if the caller defaults it to done, even when the stored step is not
        // done.
        isDone = isDoneByDefault || step.isDone
        updateCustomFieldUiDataHolder(
            mibetroContext, step, CustomFieldUiDataHolder(
                step.customFieldValue,
                step.customFieldOrAttributeUiValue
            )
        )
    }

    constructor(parcelReader: ParcelReader) : super(parcelReader) {
        isDone = parcelReader.readBool()
        comment = parcelReader.readString()
        // This can read back null; serverValue and isServerValueUpdated then fail through
        // checkNotNull.
        customFieldUiDataHolder = parcelReader.readMibetroParcelable() as CustomFieldUiDataHolder?
        isWorkOrdersCollapsed = parcelReader.readBool()
        isCorrectiveWorkCollapsed = parcelReader.readBool()
    }

    override fun writeToParcel(dest: ParcelWriter) {
        super.writeToParcel(dest)
        dest.writeBool(isDone)
        dest.writeString(comment)
        dest.writeMibetroParcelable(customFieldUiDataHolder)
        dest.writeBool(isWorkOrdersCollapsed)
        dest.writeBool(isCorrectiveWorkCollapsed)
    }

    /**
     * Both accessors need a custom field holder; the constructor that takes a step always sets
     * one.
     */
    val serverValue: String
        get() = checkNotNull(customFieldUiDataHolder).serverValue

    val isServerValueUpdated: Boolean
        get() = checkNotNull(customFieldUiDataHolder).isUpdated()

    fun updateServerValue(
        mibetroContext: MibetroContext,
        step: WOProcedureStep,
        serverValue: String
    ) {
        // Edits a clone rather than the current holder, then swaps it in so the collapse flags
        // follow the new value.
        val holder = checkNotNull(customFieldUiDataHolder).clone()
        holder.serverValue = serverValue
        updateCustomFieldUiDataHolder(mibetroContext, step, holder)
    }

    fun updateCustomFieldUiDataHolder(
        mibetroContext: MibetroContext,
        step: WOProcedureStep,
        customFieldUiDataHolder: CustomFieldUiDataHolder
    ) {
        this.customFieldUiDataHolder = customFieldUiDataHolder
        // This must come after the assignment, because updateSectionsCollapsed reads serverValue
        // from the holder just set.
        updateSectionsCollapsed(mibetroContext, step)
    }

    private fun updateSectionsCollapsed(mibetroContext: MibetroContext, step: WOProcedureStep) {
        val validator = mibetroContext.workOrderManager.getProcedureStepConstraintValidator(
            step,
            serverValue
        )
        val hasCreatedWorkOrders = step.createdWos.size > 0
        // Collapse unless a validator exists and reports the work order constraint as unfulfilled;
        // a null validator counts as fulfilled. For example, isWorkOrderConstraintFulfilled()
        // returning false gives false here, so both sections expand.
        val collapseCorrectiveWorkSection = !(validator?.isWorkOrderConstraintFulfilled() == false)
        // The work orders section stays expanded when the step has created work orders, even if
        // the corrective work section collapses.
        isWorkOrdersCollapsed = !hasCreatedWorkOrders && collapseCorrectiveWorkSection
        isCorrectiveWorkCollapsed = collapseCorrectiveWorkSection
    }
}
