/*
 * Shows the steps of one work-order procedure as a checkbox list, topped by optional header rows
 * for warnings, the procedure's asset and the work orders its steps created. DataSource loads the
 * work order and the procedure, works out which procedure-level operations are allowed, and maps
 * each sorted step to an immutable WoProcedureStepUi row held in DataHolder. Ticking a checkbox
 * goes through OnCheckListener to DataSource.updateProcedureStepStatus, which writes the new
 * status only when execution is allowed, replaces that row and starts a background reload. Menu
 * entries wrap procedure-level operations (mark N/A, remove N/A, mark all done, delete, go to next
 * procedure) in parcelable actions that run through the UI context's dialogs and async tasks.
 */
package com.mibetro.corrigonet.ui.wo.procedure

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.mibetro.common.core.BaseContext
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.getHistoricalView
import com.mibetro.common.serialization.getWoId
import com.mibetro.common.serialization.putHistoricalView
import com.mibetro.common.serialization.putWoId
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.activities.lists.ListItemViewHelper
import com.mibetro.common.ui.activities.lists.diff.BaseDiffCallback
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.controls.CollapsibleSectionView
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.layout.AbstractLayoutWithLayoutStrategy
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxLabelIconLayout
import com.mibetro.common.ui.controls.layout.LayoutWithCheckbox
import com.mibetro.common.ui.controls.layout.LayoutWithIcon
import com.mibetro.common.ui.controls.layout.LayoutWithLabel
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout
import com.mibetro.common.ui.core.ActivityAction
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.CompositeTitle
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.LoadMode
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItem
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItemDescriptor
import com.mibetro.common.ui.core.menuactions.UiContextActionsItem
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.common.ui.fragments.BaseListFragmentWithDataHolder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.wo.WODataHolder
import com.mibetro.corrigonet.ui.wo.WODataSource
import com.mibetro.corrigonet.ui.wo.operations.BaseProcedureOperation
import com.mibetro.corrigonet.ui.wo.operations.DeleteProcedureOperation
import com.mibetro.corrigonet.ui.wo.operations.EditProcedureStepOperation
import com.mibetro.corrigonet.ui.wo.operations.ExecuteProcedureOperation
import com.mibetro.corrigonet.ui.wo.operations.ExecuteProcedureStepOperation
import com.mibetro.corrigonet.ui.wo.operations.MarkAllProcedureStepsAsDoneOperation
import com.mibetro.corrigonet.ui.wo.operations.MarkProcedureAsNaOperation
import com.mibetro.corrigonet.ui.wo.operations.MarkProcedureAsNotNaOperation
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepActivity
import com.mibetro.corrigonet.wo.CriticalFacilityWoState
import com.mibetro.corrigonet.wo.ProcedureStatus
import com.mibetro.corrigonet.wo.ProcedureStepExecutionStatus
import com.mibetro.corrigonet.wo.ProcedureWoData
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R
import kotlin.properties.Delegates

/**
 * List screen for one procedure; its work-order id, historical flag, procedure id and name all
 * come from the argument bundle built by the companion's create.
 */
class WoProcedureStepsListFragment : BaseListFragmentWithDataHolder<WoProcedureStepsListFragment.UiDataHolder, WoProcedureStepsListFragment.WoProcedureStepUi, WoProcedureStepsListFragment.DataSource, WoProcedureStepsListFragment.DataHolder>() {
    /**
     * Assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, so the menu must be
     * created before it is prepared or the lateinit read throws.
     */
    private lateinit var nextProcedureMenuItem: MenuItem
    /**
     * One listener instance is shared by every row so fillCheckBox can detach and reattach the
     * same object; the row it acts on is recovered from the checkbox tag, not captured here.
     */
    private val checkListener = OnCheckListener()
    /**
     * Lazy, so it is read from the arguments on first use; getString can yield null when create
     * was given a null name.
     */
    private val procedureName by lazy { requireArguments().getString(INTENT_PROCEDURE_NAME_KEY) }
    /**
     * Lazy read of the work-order id that create stored; MarkAllDoneTask receives this value.
     */
    private val woId by lazy { requireArguments().getWoId() }
    /**
     * Lazy read of the historical flag; it is passed into titles and into MarkAllDoneTask.
     */
    private val isHistoricalView by lazy { requireArguments().getHistoricalView() }

    /**
     * Two title overloads: the first is used before any data exists and shows only the name from
     * the arguments; the second uses the loaded procedure and switches to a resource-based wrapper
     * around the name when the procedure is not applicable.
     */
    override fun getTitleProvider(): TitleProvider<DataHolder> = object : TitleProvider<DataHolder> {
        override fun getScreenTitle(context: MibetroContext): CompositeTitle {
            return CompositeTitle(LS.fromString(procedureName), isHistoricalView)
        }

        override fun getScreenTitle(context: MibetroContext, dataHolder: DataHolder): CompositeTitle {
            val title = if (dataHolder.procedure.isNotApplicable)
                LS.fromResId(2131822097, LS.fromString(procedureName))
            else
                LS.fromString(procedureName)
            return CompositeTitle(title, isHistoricalView)
        }

    }

    /**
     * Checkbox changes are written as soon as they happen, so leaving the screen never needs a
     * warning.
     */
    override fun shouldWarnBeforeBack(): Boolean = false

    /**
     * Header rows appear in a fixed order: notifications, asset, work orders. takeIf yields null
     * for an empty notification or work-order list and listOfNotNull drops it, so only the asset
     * row is always present.
     */
    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: UiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)
        setHeaderViews(
                listOfNotNull(
                        notificationsHeaderHelper.takeIf { dataHolder.warningNotifications.isNotEmpty() },
                        assetHeaderHelper,
                        workOrdersHeaderHelper.takeIf { dataHolder.workOrders.isNotEmpty() }
                ))
    }

    /**
     * The screen has no edited fields to copy back into the UI holder, so this stays empty.
     */
    override fun fillDataHolderImpl(dataHolder: UiDataHolder?) {}

    /**
     * Nothing to save here because step statuses are written by the checkbox listener.
     */
    override fun save(uiDataHolder: UiDataHolder?) {}

    /**
     * Paired with the empty save, the save menu item is never offered.
     */
    override fun shouldShowSaveMenuItem(dataHolder: DataHolder): Boolean = false

    /**
     * Required steps get their own view type so the recycler never reuses a vertical row with a
     * value line for a plain step or the other way round; every other step keeps the base type.
     */
    override fun getItemViewTypeId(listItem: WoProcedureStepUi, position: Int): Int {
        return if (listItem.isRequired) {
            R.id.recycler_view_type_procedure_step_required
        } else super.getItemViewTypeId(listItem, position)
    }

    /**
     * The layout chosen here must match the casts in fillItemView: the required type gets the
     * vertical checkbox/label/value layout, everything else the horizontal one.
     */
    override fun createItemView(layoutInflater: LayoutInflaterWrapper, parent: ViewGroup, viewTypeId: Int): View {
        val field: AbstractLayoutWithLayoutStrategy = if (viewTypeId == R.id.recycler_view_type_procedure_step_required) {
            FieldFactory.getVerticalCheckboxLabelValueArrowLayout(parent)
        } else {
            FieldFactory.getHorizontalCheckboxLabelArrowLayout(parent)
        }
        return field
    }

    /**
     * Dispatches on the same view-type id used in createItemView, so the casts cannot fail as long
     * as both methods keep the same pairing.
     */
    override fun fillItemView(reusableView: View, listItem: WoProcedureStepUi, position: Int, viewTypeId: Int, payloads: MutableList<Any>) {
        if (viewTypeId == R.id.recycler_view_type_procedure_step_required) {
            fillRequiredItemView(reusableView as VerticalCheckboxLabelValueIconLayout, listItem)
        } else {
            fillSimpleItemView(reusableView as HorizontalCheckboxLabelIconLayout, listItem)
        }
    }

    /**
     * The value line shows fixed resource text and is visible only while the step is required and
     * not done; its style drops to the secondary colour when the whole procedure is not
     * applicable.
     */
    private fun fillRequiredItemView(field: VerticalCheckboxLabelValueIconLayout, listItem: WoProcedureStepUi) {
        field.setValue(getStringFromResId(2131820783))
        field.setValueTextAppearance(if (isNotApplicable(dataHolder)) {
            R.style.TextAppearance_Footnote_SecondaryLabel
        } else {
            R.style.TextAppearance_Footnote_AttentionRed
        })
        field.setValueVisible(listItem.showRequiredLabel)
        fillLabel(field, listItem)
        fillArrow(field, listItem)
        fillCheckBox(field, listItem)
    }

    /**
     * Plain steps share the label, chevron and checkbox handling with required steps but have no
     * value line.
     */
    private fun fillSimpleItemView(field: HorizontalCheckboxLabelIconLayout, listItem: WoProcedureStepUi) {
        fillLabel(field, listItem)
        fillArrow(field, listItem)
        fillCheckBox(field, listItem)
    }

    /**
     * The label is greyed out when the procedure is not applicable or the step cannot be edited,
     * and long names are truncated.
     */
    private fun fillLabel(field: LayoutWithLabel, listItem: WoProcedureStepUi) {
        field.setLabel(listItem.displayableName)
        field.setLabelTruncate(true)
        field.setLabelTextAppearance(
                if (isNotApplicable(dataHolder) || !listItem.canEditStep) R.style.TextAppearance_Default_SecondaryLabel else R.style.TextAppearance_Default)
    }

    /**
     * The chevron is shown exactly when onClick would open the step, since both read canViewStep.
     */
    private fun fillArrow(field: LayoutWithIcon, listItem: WoProcedureStepUi) {
        field.setChevronIconDrawable(listItem.canViewStep)
    }

    /**
     * The tag is set first so OnCheckListener can find the row. Enabled and clickable are
     * separate: a step can be enabled yet not checkable (for example a field step not yet done),
     * in which case it is not focusable or clickable and taps do not toggle it.
     */
    private fun fillCheckBox(field: LayoutWithCheckbox, listItem: WoProcedureStepUi) {
        field.setCheckboxTag(listItem)
        field.setCheckboxEnabled(listItem.checkboxEnabled)
        field.setCheckboxFocusable(listItem.checkboxCheckable)
        field.setCheckboxClickable(listItem.checkboxCheckable)
        field.setCheckboxVisible(true)
        // Detach the listener while syncing the checked state so no status update is triggered.
        field.removeOnCheckedChangeListener(checkListener)
        // Assigning only on a difference avoids touching the checkbox when a recycled view already
        // shows the right state.
        if (field.isChecked != listItem.isChecked) {
            field.isChecked = listItem.isChecked
        }
        // Reattached only after the state is synced, so later checks come from the user alone.
        field.addOnCheckedChangeListener(checkListener)
    }

    /**
     * Opens the step screen only when the procedure is applicable; the step server id, its index
     * and the procedure's total step count are passed so the step screen can place the step among
     * the others.
     */
    override fun onClick(listItem: WoProcedureStepUi, position: Int) {
        if (!listItem.canViewStep) return

        val woDataHolder: WODataHolder = dataHolder.woDataHolder
        val woId = woDataHolder.woId
        // The last argument is false here, while ShowNextRequiredStep passes true for the same
        // screen.
        WoProcedureStepActivity.show(this, woId, woDataHolder.isHistoricalView, listItem.stepServerId, listItem.stepIndex, dataHolder.procedure.totalStepsCount, false)
    }

    /**
     * Row comparison for list updates is delegated to WoProcedureStepsDiffCallback.
     */
    override fun createDiffCallback(): BaseDiffCallback<WoProcedureStepUi> = WoProcedureStepsDiffCallback()

    /**
     * Shorthand for the procedure's not-applicable flag, used by the row styling above.
     */
    private fun isNotApplicable(dataHolder: DataHolder): Boolean = dataHolder.procedure.isNotApplicable

    /**
     * Parcelable navigation to the steps list of another procedure. Its super constructor receives
     * WoProceduresListActivity as target, and doForwardNavigation opens the steps list for the
     * stored procedure.
     */
    class GoToNextProcedureNavigation : BaseSimpleTargetNavigation {
        private lateinit var woId: StorageId
        private var isHistoricalView = false
        private lateinit var procedureId: StorageId
        private lateinit var procedureName: String


        /**
         * Reads fields in the same order writeToParcel writes them: work-order id, historical
         * flag, procedure id, name; changing one side without the other breaks restoring.
         */
        constructor(parcel: ParcelReader) : super(parcel) {
            woId = parcel.readSerializable()
            isHistoricalView = parcel.readBool()
            procedureId = parcel.readSerializable()
            procedureName = parcel.readString()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(woId)
            dest.writeBool(isHistoricalView)
            dest.writeSerializable(procedureId)
            dest.writeString(procedureName)
        }

        /**
         * Built by the action-bar handler from the current work order and the next procedure's
         * storage id and name.
         */
        constructor(woId: StorageId, isHistoricalView: Boolean, procedureId: StorageId, procedureName: String) : super(WoProceduresListActivity::class.java) {
            this.woId = woId
            this.isHistoricalView = isHistoricalView
            this.procedureId = procedureId
            this.procedureName = procedureName
        }

        /**
         * Opens the steps list for the stored procedure and reports that forward navigation has
         * been completed.
         */
        override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind {
            WoProcedureStepsListActivity.show(parent, woId, isHistoricalView, procedureId, procedureName)

            return CompoundNavigation.NavigationKind.ForwardNavigationDone
        }
    }

    /**
     * Deletes a procedure by setting its deleted flag and saving it, not by removing the record,
     * then broadcasts a DELETE update message and closes the screen.
     */
    class DeleteProcedureAction : SimpleActivityAction<MibetroUiContext> {

        private lateinit var procedureId: StorageId

        /**
         * Restores only the procedure id, the single field writeToParcel adds after the base
         * state.
         */
        constructor(parcel: ParcelReader) : super(parcel) {
            procedureId = parcel.readSerializable()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeSerializable(procedureId)
        }

        constructor(procedureId: StorageId) {
            this.procedureId = procedureId
        }

        override fun onAction(uiContext: MibetroUiContext) {
            // The load, flag change, save and message run in the background job; finish is called
            // only in handleResult, after that job has returned.
            uiContext.executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {
                override fun makeBackgroundJobImpl() {
                    // The procedure is fetched again by storage id inside the background job
                    // rather than taken from the screen's data holder.
                    val procedure = context.workOrderManager.getExistingWOChildByStorageId(procedureId, WOProcedure::class.java)
                    procedure.isDeleted = true
                    context.workOrderManager.saveWOChildToDB(procedure, WOProcedure::class.java)
                    context.messageManager.sendMessage(WoProcedureUpdateMessage(Operation.DELETE, procedure))
                }

                override fun handleResult(uiContext: MibetroUiContext) {
                    uiContext.finish()
                }
            })
        }
    }

    /**
     * Sets or clears the not-applicable flag of the procedure shown by this fragment, then reloads
     * so the title, warnings, row styles and menu entries reflect the new value.
     */
    class SetNotApplicable : SimpleActivityAction<WoProcedureStepsListFragment> {

        /**
         * True marks the procedure not applicable, false clears that mark; it is the only state
         * written to the parcel.
         */
        var isNotApplicable = false

        constructor(parcel: ParcelReader) : super(parcel) {
            isNotApplicable = parcel.readBool()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeBool(isNotApplicable)
        }

        constructor(isNotApplicable: Boolean) {
            this.isNotApplicable = isNotApplicable
        }

        override fun onAction(uiContext: WoProcedureStepsListFragment) {
            uiContext.executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {
                override fun makeBackgroundJobImpl() {
                    // Modifies the procedure object held by the fragment's current data holder
                    // before saving it, so the change is visible to that holder even before the
                    // reload.
                    val procedure = uiContext.dataHolder.procedure
                    procedure.isNotApplicable = isNotApplicable
                    context.workOrderManager.saveWOChildToDB(procedure, WOProcedure::class.java)
                }

                override fun handleResult(uiContext: MibetroUiContext) {
                    uiContext.loadDataAndUpdateUI()
                }
            })
        }
    }

    /**
     * Marks every step of a procedure done in the background; the manager returns the updated
     * procedure, which handleResult then inspects.
     */
    class MarkAllDoneTask(
            private val procedureId: StorageId,
            private val woId: StorageId,
            private val isHistoricalView: Boolean
    ) : MibetroAsyncTask<MibetroUiContext, WOProcedure>(AsyncTaskKind.SAVE) {

        override fun makeBackgroundJob(): WOProcedure {
            return context.workOrderManager.markProcedureAsDone(procedureId)
        }

        /**
         * getNextStep(0, true) searches the updated procedure starting at index 0; when it returns
         * a step, a confirmation dialog is shown whose OK action opens that step. When it returns
         * null no dialog appears.
         */
        override fun handleResult(procedure: WOProcedure, uiContext: MibetroUiContext) {
            procedure.getNextStep(0, true)?.let { nextStep ->
                uiContext.showDialog(OkCancelDialog(
                        2131820848,
                        2131822083,
                        ShowNextRequiredStep(
                                woId,
                                isHistoricalView,
                                nextStep.serverId,
                                nextStep.index,
                                procedure.totalStepsCount
                        )
                ))
            }
            // The list is reloaded whether or not the dialog was shown, so the rows show the new
            // done states.
            uiContext.loadDataAndUpdateUI()
        }
    }

    /**
     * Dialog action that opens a single step screen with the last flag set to true, unlike a plain
     * row tap.
     */
    class ShowNextRequiredStep : SimpleActivityAction<MibetroUiContext> {

        private lateinit var woId: StorageId
        private var isHistoricalView = false
        private var stepServerId: Int = 0
        private var stepIndex: Int = 0
        private var procedureStepsCnt: Int = 0


        /**
         * Parcel order is work-order id, historical flag, step server id, step index, step count,
         * matching writeToParcel exactly.
         */
        constructor(parcel: ParcelReader) : super(parcel) {
            woId = parcel.readSerializable()
            isHistoricalView = parcel.readBool()
            stepServerId = parcel.readInt()
            stepIndex = parcel.readInt()
            procedureStepsCnt = parcel.readInt()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeSerializable(woId)
            writer.writeBool(isHistoricalView)
            writer.writeInt(stepServerId)
            writer.writeInt(stepIndex)
            writer.writeInt(procedureStepsCnt)
        }

        constructor(woId: StorageId, isHistoricalView: Boolean, stepServerId: Int, stepIndex: Int, procedureStepsCnt: Int) {
            this.woId = woId
            this.isHistoricalView = isHistoricalView
            this.stepServerId = stepServerId
            this.stepIndex = stepIndex
            this.procedureStepsCnt = procedureStepsCnt
        }

        override fun onAction(uiContext: MibetroUiContext) {
            WoProcedureStepActivity.show(uiContext, woId, isHistoricalView, stepServerId, stepIndex, procedureStepsCnt, true)
        }
    }

    /**
     * Each access builds a new helper, so each onFillUI passes fresh helpers that read the current
     * dataHolder when they fill their views.
     */
    private val assetHeaderHelper get() = AssetHeaderHelper()
    private val workOrdersHeaderHelper get() = WorkOrdersHeaderHelper()
    private val notificationsHeaderHelper get() = NotificationsHeaderHelper()

    /**
     * Adds one context action per procedure-level operation the data source marked as allowed; a
     * disallowed operation yields null and listOfNotNull removes it.
     */
    override fun fillContextActions(uiContextActionsItems: MutableList<UiContextActionsItem>, dataHolder: DataHolder) {
        super.fillContextActions(uiContextActionsItems, dataHolder)
        // Marking and unmarking N/A both go through a confirmation dialog carrying
        // SetNotApplicable(true or false); mark-all-done starts MarkAllDoneTask directly without
        // asking; delete confirms first and captures the procedure's storage id when the menu is
        // filled.
        uiContextActionsItems.addAll(listOfNotNull(
                if (!dataHolder.isOperationAllowed(WoOperationId.MARK_PROCEDURE_AS_N_A)) null else
                    ActionUiContextActionsItem(
                            ActionUiContextActionsItemDescriptor(R.id.menu_item_wo_procedure_mark_all_as_not_applicable, LS.fromResId(2131822046)),
                            ActivityAction<MibetroUiContext> { context ->
                                context.showDialog(OkCancelDialog(
                                        2131820848,
                                        2131822074,
                                        SetNotApplicable(true)
                                ).apply { setOkName(2131820918) })
                            }
                    ),
                if (!dataHolder.isOperationAllowed(WoOperationId.MARK_PROCEDURE_AS_NOT_N_A)) null else
                    ActionUiContextActionsItem(
                            ActionUiContextActionsItemDescriptor(R.id.menu_item_wo_procedure_remove_not_applicable, LS.fromResId(2131822048)),
                            ActivityAction<MibetroUiContext> { context ->
                                context.showDialog(OkCancelDialog(
                                        2131820848,
                                        2131822075,
                                        SetNotApplicable(false)
                                ).apply { setOkName(2131820918) })
                            }
                    ),
                if (!dataHolder.isOperationAllowed(WoOperationId.MARK_ALL_PROCEDURE_STEPS_AS_DONE)) null else
                    ActionUiContextActionsItem(
                            ActionUiContextActionsItemDescriptor(R.id.menu_item_wo_procedure_mark_all_as_done, LS.fromResId(R.string.WoProcedure_Btn_MarkAllDone)),
                            ActivityAction<MibetroUiContext> { context ->
                                context.executeTask(MarkAllDoneTask(dataSource.procedureId, woId, isHistoricalView))
                            }
                    ),
                if (!dataHolder.isOperationAllowed(WoOperationId.DELETE_PROCEDURE)) null else
                    ActionUiContextActionsItem(
                            ActionUiContextActionsItemDescriptor(R.id.menu_item_wo_procedure_delete, LS.fromResId(R.string.WoProcedure_Btn_DeleteProcedure)),
                            ActivityAction<MibetroUiContext> { context ->
                                context.showDialog(OkCancelDialog(
                                        2131820848,
                                        LS.fromResId(2131822073),
                                        DeleteProcedureAction(dataHolder.procedure.storageId)
                                ).apply { setOkName(2131820728) })
                            }
                    )
        ))
    }

    /**
     * The next-procedure button dereferences nextProcedure with !!, which relies on
     * onPrepareOptionsMenu showing the item only when that value is non-null.
     */
    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        super.onCreateOptionsMenu(menuBuilder)
        nextProcedureMenuItem = menuBuilder.addToActionBar<WoProcedureStepsListFragment>(2131820741, R.drawable.svg_ic_action_next, { context: WoProcedureStepsListFragment ->
            with(context.dataHolder) {
                applyCompoundNavigation(
                        GoToNextProcedureNavigation(woDataHolder.woId,
                                woDataHolder.isHistoricalView,
                                nextProcedure!!.storageId,
                                nextProcedure!!.displayableName
                        ))
            }
        })
    }

    override fun onPrepareOptionsMenu(dataHolder: DataHolder) {
        super.onPrepareOptionsMenu(dataHolder)

        // Hides the button when the work order has no procedure after this one.
        nextProcedureMenuItem.isVisible = (dataHolder.nextProcedure != null)
    }

    /**
     * The data source is always built from the fragment's own argument bundle.
     */
    override fun createDataSource(arguments: Bundle?): DataSource = DataSource(requireArguments())

    /**
     * Combines a work-order source and a procedure source. The Bundle constructor is used on first
     * creation; the parcel constructor restores procedureId, the procedure source and the
     * work-order source in the same order writeToParcel writes them.
     */
    class DataSource : NonParcelableListDataSource<WoProcedureStepUi, DataHolder> {
        private lateinit var woDataSource: WODataSource
        private lateinit var woProcedureDataSource: WoProcedureDataSource
        lateinit var procedureId: StorageId
            private set

        constructor(args: Bundle) {
            woDataSource = WODataSource(args)
            // The cast throws when the key is missing or holds another type, so create must have
            // stored a StorageId under this key.
            procedureId = args.getSerializable(INTENT_PROCEDURE_ID_KEY) as StorageId
            // The procedure source is keyed by the same work-order id, historical flag and
            // procedure id as this screen.
            woProcedureDataSource = WoProcedureDataSource(BundleHelper.getWoId(args), BundleHelper.getHistoricalView(args), procedureId)
        }

        constructor(reader: ParcelReader) : super(reader) {
            procedureId = reader.readSerializable()
            woProcedureDataSource = reader.readMibetroParcelable()
            woDataSource = reader.readMibetroParcelable()
        }

        override fun writeToParcel(dest: ParcelWriter) {
            super.writeToParcel(dest)
            dest.writeSerializable(procedureId)
            dest.writeMibetroParcelable(woProcedureDataSource)
            dest.writeMibetroParcelable(woDataSource)
        }

        override fun createEmptyDataHolder(): DataHolder = DataHolder()

        // Loads the work order first and then the procedure, passing the force-refresh flag to
        // both, and only then fills the holder. Inside apply the order matters: the operation map
        // is computed before the warnings because getWarningNotificationsList calls
        // isOperationAllowed.
        override fun loadDataList(oldDataHolder: DataHolder?, isForceRefresh: Boolean, loadingContext: DataSourceLoadingContext): DataHolder {
            loadingContext.loadDataSource(woDataSource, isForceRefresh)
            loadingContext.loadDataSource(woProcedureDataSource, isForceRefresh)
            return createDataHolder(oldDataHolder)!!.apply {
                woDataHolder = woDataSource.dataHolder
                // checkNotNull throws IllegalStateException if the procedure source produced no
                // holder.
                procedureDataHolder = checkNotNull(woProcedureDataSource.dataHolder)
                // Looks up the procedure after the current one by the current procedure's index;
                // null hides the next-procedure button.
                nextProcedure = woDataSource.workOrder.getNextProcedure(procedureDataHolder.procedure.index, false)
                // Flattens the work orders created by each step, in sorted step order; an empty
                // result removes the work-orders header row.
                workOrders = procedureDataHolder.procedure.sortedSteps
                        .flatMap { it.createdWos }

                val workOrder = woDataHolder.workOrder
                operationsAvailabilityMap = calculateOperationsAvailabilityMap(loadingContext, workOrder, procedureDataHolder.procedure, woDataHolder.isWoReadOnly)
                warningNotifications = getWarningNotificationsList(this)
                records = mapProcedureStepsToUi(loadingContext, this, procedureDataHolder.procedure.sortedSteps)
            }
        }

        // Execution statuses are fetched once for the whole procedure and looked up by step server
        // id; a step without a status makes checkNotNull throw. The position stored in each row is
        // its index in this sorted list, which is the same index OnCheckListener uses to replace
        // it in records.
        private fun mapProcedureStepsToUi(loadingContext: DataSourceLoadingContext, dataHolder: DataHolder, steps: List<WOProcedureStep>): MutableList<WoProcedureStepUi> {
            val procedureStepExecutionStatuses = loadingContext.workOrderManager.getProcedureStepExecutionStatuses(dataHolder.procedure)

            return steps.mapIndexed { index, step ->
                val executionStatus = checkNotNull(procedureStepExecutionStatuses[step.serverId])
                WoProcedureStepUi(
                        procedure = dataHolder.procedure,
                        position = index,
                        step = step,
                        executionStatus = executionStatus,
                        canExecuteStep = ExecuteProcedureStepOperation(
                                workOrder = dataHolder.workOrder,
                                procedure = dataHolder.procedure,
                                procedureStep = step,
                                isReadOnly = dataHolder.isWoReadOnly,
                                executionStatus = executionStatus
                        ).isAllowed(loadingContext, loadingContext.session),
                        canEditStep = EditProcedureStepOperation(
                                workOrder = dataHolder.workOrder,
                                procedure = dataHolder.procedure,
                                procedureStep = step,
                                isReadOnly = dataHolder.isWoReadOnly,
                                executionStatus = executionStatus
                        ).isAllowed(loadingContext, loadingContext.session),
                        isDone = step.isDone
                )
            }.toMutableList()
        }

        // Status UNDER_REVIEW short-circuits to a single notification. Otherwise up to three are
        // collected: not applicable, the work order waiting in one of three critical-facility
        // editing states, and procedure execution allowed on a critical work order. Example: an
        // applicable procedure on a non-critical work order yields an empty list, so the header
        // row is left out.
        private fun getWarningNotificationsList(dataHolder: DataHolder): List<Notification> {
            return dataHolder.procedure.status.let { procedureStatus ->
                if (procedureStatus == ProcedureStatus.UNDER_REVIEW) {
                    return@let listOf(Notification(LS.fromResId(2131822082)))
                }

                val notApplicableNotification = Notification(LS.fromResId(2131822081))
                val mustBeApprovedNotification = Notification(LS.fromResId(2131822085))
                val executionOrderNotification = Notification(LS.fromResId(2131822070))
                val criticalFacilityState = dataHolder.workOrder.criticalFacilityWoState

                return@let listOfNotNull(
                        if (dataHolder.procedure.isNotApplicable) notApplicableNotification else null,
                        if (criticalFacilityState == CriticalFacilityWoState.EDITING_WAITING_FOR_PROPOSAL ||
                                criticalFacilityState == CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_CURRENT_APPROVER ||
                                criticalFacilityState == CriticalFacilityWoState.EDITING_WAITING_FOR_APPROVAL_NOT_CURRENT_APPROVER) mustBeApprovedNotification else null,
                        if (dataHolder.isOperationAllowed(WoOperationId.EXECUTE_PROCEDURE) && dataHolder.workOrder.criticalFacilityWoState.isCritical) executionOrderNotification else null
                )
            }
        }

        // Evaluates five procedure operations against the same work order, procedure and read-only
        // flag and keys the results by operation id; if two operations shared an id, the later one
        // in the list would overwrite the earlier.
        private fun calculateOperationsAvailabilityMap(loadingContext: DataSourceLoadingContext, workOrder: WorkOrder, procedure: WOProcedure, isReadOnly: Boolean): Map<WoOperationId, Boolean> {
            return listOf<BaseProcedureOperation>(
                    DeleteProcedureOperation(workOrder, procedure, isReadOnly),
                    MarkProcedureAsNaOperation(workOrder, procedure, isReadOnly),
                    MarkProcedureAsNotNaOperation(workOrder, procedure, isReadOnly),
                    MarkAllProcedureStepsAsDoneOperation(workOrder, procedure, isReadOnly),
                    ExecuteProcedureOperation(workOrder, procedure, isReadOnly)
            ).associateBy({ it.operationId }, { it.isAllowed(loadingContext, loadingContext.session) })
        }

        // Loads the step from storage by server id, fetches its execution status and checks
        // whether the step may be executed. If not, it returns null and nothing is written; the
        // caller then neither replaces the row nor reloads.
        fun updateProcedureStepStatus(baseContext: BaseContext, dataHolder: DataHolder, stepServerId: Int, position: Int, isDone: Boolean): WoProcedureStepUi? {
            val workOrderManager = baseContext.workOrderManager
            val procedureStep = workOrderManager.getExistingWOChildByStorageId(
                    StorageId.fromServerId(stepServerId),
                    WOProcedureStep::class.java,
                    true
            )
            val procedureStepStatus = checkNotNull(baseContext.workOrderManager.getProcedureStepExecutionStatus(procedureStep))

            val executeProcedureStepOperation = ExecuteProcedureStepOperation(dataHolder.workOrder, dataHolder.procedure, procedureStep, dataHolder.isWoReadOnly, procedureStepStatus)
            val canExecuteStep = executeProcedureStepOperation.isAllowed(baseContext, baseContext.session)

            if (canExecuteStep) {
                // Ticked maps to DONE and unticked to OPEN; the status is set on the loaded step
                // before it is written through the manager.
                val stepStatus = if (isDone) ProcedureStatus.DONE else ProcedureStatus.OPEN
                procedureStep.status = stepStatus

                workOrderManager.updateProcedureStepStatus(procedureStep.storageId, procedureStep.status)
                // The row keeps the execution status fetched before the change; isDone is read
                // from the step after its status was set.
                return WoProcedureStepUi(
                        procedure = dataHolder.procedure,
                        step = procedureStep,
                        position = position,
                        executionStatus = procedureStepStatus,
                        canExecuteStep = canExecuteStep,
                        canEditStep = EditProcedureStepOperation(
                                workOrder = dataHolder.workOrder,
                                procedure = dataHolder.procedure,
                                procedureStep = procedureStep,
                                isReadOnly = dataHolder.isWoReadOnly,
                                executionStatus = procedureStepStatus
                        ).isAllowed(baseContext, baseContext.session),
                        isDone = procedureStep.isDone
                )
            } else
                return null
        }
    }

    /**
     * Holds the load results; every property declared with Delegates.notNull throws
     * IllegalStateException if it is read before loadDataList sets it, while nextProcedure may
     * legitimately stay null.
     */
    class DataHolder : NonParcelableListWithWODataHolder<WoProcedureStepUi>, IEditDataHolder<UiDataHolder> {
        var procedureDataHolder: WoProcedureDataHolder by Delegates.notNull()
        var operationsAvailabilityMap: Map<WoOperationId, Boolean> by Delegates.notNull()
        var nextProcedure: WOProcedure? = null
        var workOrders: List<ProcedureWoData> by Delegates.notNull()
        var warningNotifications: List<Notification> by Delegates.notNull()

        val procedure: WOProcedure
            get() = procedureDataHolder.procedure

        @Suppress("UNUSED")
        constructor()

        /**
         * Copy constructor that passes the previous holder to the base class.
         */
        constructor(dataHolder: DataHolder) : super(dataHolder)

        /**
         * Each new UI holder starts from its defaults, so the work-orders section starts
         * collapsed.
         */
        override fun createDataHolder(context: MibetroContext?, intent: Intent?): UiDataHolder = UiDataHolder()

        /**
         * An operation absent from the map counts as not allowed.
         */
        fun isOperationAllowed(operationId: WoOperationId): Boolean = operationsAvailabilityMap[operationId] ?: false
    }

    /**
     * Flattened, immutable row for one step; as a data class, two rows are equal only when every
     * constructor property matches. The private flags exist only to feed the derived getters
     * below.
     */
    data class WoProcedureStepUi(
            private val isCriticalFacilityWorkOrder: Boolean,
            private val isProcedureNotApplicable: Boolean,
            val stepServerId: Int,
            val stepIndex: Int,
            val displayableName: String,
            val position: Int,
            val isRequired: Boolean,
            private val isFieldOrAttribute: Boolean,
            private val isNotSupportedAttribute: Boolean,
            val executionStatus: ProcedureStepExecutionStatus,
            val canExecuteStep: Boolean,
            val canEditStep: Boolean,
            val isDone: Boolean
    ) {

        /**
         * Copies what the row needs out of the procedure and step. requireNotNull throws
         * IllegalArgumentException when the procedure has no work order attached.
         */
        constructor(procedure: WOProcedure,
                    step: WOProcedureStep,
                    position: Int,
                    executionStatus: ProcedureStepExecutionStatus,
                    canExecuteStep: Boolean,
                    canEditStep: Boolean,
                    isDone: Boolean) : this(
                isCriticalFacilityWorkOrder = requireNotNull(procedure.workOrder).criticalFacilityWoState.isCritical,
                isProcedureNotApplicable = procedure.isNotApplicable,
                position = position,
                stepServerId = step.serverId,
                stepIndex = step.index,
                displayableName = step.displayableName,
                isRequired = step.isRequired,
                isFieldOrAttribute = step.isFieldOrAttribute,
                isNotSupportedAttribute = step.isNotSupportedAttribute,
                executionStatus = executionStatus,
                canExecuteStep = canExecuteStep,
                canEditStep = canEditStep,
                isDone = isDone
        )

        /**
         * Requires execution permission, and on a critical work order the step's execution status
         * must also be current or previous-last. Example: execute allowed, critical work order,
         * status not current or previous-last gives false; the same step on a non-critical work
         * order gives true.
         */
        val checkboxEnabled: Boolean
            get() = canExecuteStep && (executionStatus.isCurrentOrPreviousLast || !isCriticalFacilityWorkOrder)

        /**
         * Enabled plain steps are checkable; field or attribute steps are checkable only when they
         * are not-supported attributes already done. Example: an enabled field step not done is
         * shown enabled but cannot be toggled by a tap.
         */
        val checkboxCheckable: Boolean
            get() = checkboxEnabled && (!isFieldOrAttribute || (isNotSupportedAttribute && isDone))

        /**
         * Depends only on the procedure flag, so once a procedure is marked not applicable none of
         * its steps can be opened.
         */
        val canViewStep: Boolean
            get() = !isProcedureNotApplicable

        val isChecked: Boolean
            get() = isDone

        /**
         * Example: a required step that is not done shows the value line; once done, the line is
         * hidden.
         */
        val showRequiredLabel: Boolean
            get() = isRequired && !isDone
    }

    /**
     * Fills the asset header with a fixed label and the procedure's asset name; a click is handed
     * to AssetHeaderClickListener with this fragment.
     */
    inner class AssetHeaderHelper : ListItemViewHelper() {
        override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup): View = inflater.inflate(R.layout.wo_procedure_steps_asset, parent, false)

        override fun fillItemView(reusableView: View) {
            reusableView.findViewById<VerticalLabelValueIconLayout>(R.id.wo_procedure_list_asset).apply {
                setLabel(2131822248)
                setValue(dataHolder.procedure.assetName)
                setOnClickListenerAndArrow {
                    AssetHeaderClickListener(this@WoProcedureStepsListFragment).handle()
                }
            }
        }
    }

    /**
     * The collapsed state is read from and written back to the UI holder, so it survives header
     * refills during reloads.
     */
    inner class WorkOrdersHeaderHelper : ListItemViewHelper() {
        override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup): View = inflater.inflate(R.layout.wo_procedure_steps_work_orders, parent, false)

        override fun fillItemView(reusableView: View) {
            with(reusableView) {
                val sectionHelper = ProcedureWorkOrdersSectionHelper(this@WoProcedureStepsListFragment, dataHolder.workOrders)
                val workOrdersSection = findViewById<CollapsibleSectionView>(R.id.wo_procedure_steps_list_work_orders_section).apply {
                    sectionHelper.fillSectionHeader(this)
                    collapsed = uiDataHolder.isWorkOrdersCollapsed
                    collapsedChangeListener = com.mibetro.common.ui.controls.OnCollapsedChangeListener { collapsed -> uiDataHolder.isWorkOrdersCollapsed = collapsed }
                }

                // The recycled section may still hold the views of a previous fill, so they are
                // removed before the helper adds the current ones.
                workOrdersSection.removeAllViews()
                sectionHelper.addSectionContentViews(workOrdersSection)
            }
        }
    }

    /**
     * Assumes the inflated layout's root view is the NotificationListView itself, since the view
     * is cast directly.
     */
    inner class NotificationsHeaderHelper : ListItemViewHelper() {
        override fun createItemView(inflater: LayoutInflaterWrapper, parent: ViewGroup): View = inflater.inflate(R.layout.wo_procedure_steps_notifications, parent, false)

        override fun fillItemView(reusableView: View) {
            (reusableView as NotificationListView).setWarningNotifications(dataHolder.warningNotifications)
        }
    }

    /**
     * Runs the step update synchronously in the checked-change callback, stores the returned row
     * in place of the old one, then reloads in the background so the other rows' statuses and
     * permissions are computed again.
     */
    inner class OnCheckListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: CompoundButton, isChecked: Boolean) {
            // A missing or wrong tag throws IllegalArgumentException, which is why fillCheckBox
            // always sets the tag before attaching this listener.
            val listItem = checkBox.tag as? WoProcedureStepUi ?: throw IllegalArgumentException("Tag must be assigned to this view in fillUi().")

            val dataSourceNonNull = dataSource
            val updatedListItem = dataSourceNonNull.updateProcedureStepStatus(mibetroContext, dataHolder, listItem.stepServerId, listItem.position, isChecked)
                    ?: return

            // The row's position is its index in records because mapProcedureStepsToUi assigned
            // positions from the list index.
            dataHolder.records[listItem.position] = updatedListItem

            loadDataAndUpdateUI(LoadMode.BACKGROUND)
        }
    }

    /**
     * UI-only state for this screen; isWorkOrdersCollapsed starts as true and the parcel
     * constructor passes only to the base class.
     */
    class UiDataHolder : BaseDataHolder {
        var isWorkOrdersCollapsed = true

        @Suppress("UNUSED")
        constructor()

        constructor(parcel: ParcelReader) : super(parcel)
    }

    /**
     * Argument keys are private, so create is the way to build this fragment with arguments the
     * lazy properties and DataSource can read.
     */
    companion object {
        private const val INTENT_PROCEDURE_ID_KEY = "procedureId"
        private const val INTENT_PROCEDURE_NAME_KEY = "procedureName"
        /**
         * A null work-order id or procedure name is stored as given; the procedure id is required
         * by the non-null type.
         */
        fun create(woId: StorageId?, isHistoricalView: Boolean, procedureId: StorageId, procedureName: String?): WoProcedureStepsListFragment {
            val fragment = WoProcedureStepsListFragment()
            val args = Bundle()
            args.putWoId(woId)
            args.putHistoricalView(isHistoricalView)
            args.putSerializable(INTENT_PROCEDURE_ID_KEY, procedureId)
            args.putString(INTENT_PROCEDURE_NAME_KEY, procedureName)
            fragment.arguments = args
            return fragment
        }
    }
}
