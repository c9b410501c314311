/*
 * Lets a user record corrective work for one procedure step of a work order by choosing an
 * optional corrective task, entering a required comment and sending them. DataSource reads the
 * work order, procedure and step IDs from the arguments that create puts in the Bundle. It loads
 * the work order, the step and a list of corrective tasks into DataHolder, which onFillUI then
 * renders together with the user's edits in UiDataHolder. Picking a task opens a list activity,
 * and its result comes back through onOkResult as a new UiDataHolder. Sending first shows a
 * confirmation dialog, whose SendCorrectiveWorkAction calls saveImpl to write the step in a
 * background task and finish with OK.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.putHistoricalView
import com.mibetro.common.serialization.putWoId
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.SimpleAsyncTask
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.TextInputEditText
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.SimpleActivityAction
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO
import com.mibetro.common.ui.datasources.AbstractDataSource
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.common.ui.datasources.list.BaseListDataSource
import com.mibetro.common.ui.dialogs.OkCancelDialog
import com.mibetro.common.ui.fragments.FragmentWithDataHolder
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.ui.RequestCodes
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepDataHolder
import com.mibetro.corrigonet.ui.wo.procedure.step.WoProcedureStepDataSource
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.enterprise.R

import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus

/**
 * The three type parameters split the state: UiDataHolder holds what the user edits, DataHolder
 * holds what was loaded, and DataSource fills DataHolder.
 */
class CorrectiveWorkFragment : FragmentWithDataHolder<CorrectiveWorkFragment.UiDataHolder, CorrectiveWorkFragment.DataHolder, CorrectiveWorkFragment.DataSource>() {
    /**
     * The view fields are lateinit and assigned only in createUI, so onFillUI, fillDataHolderImpl
     * and fillValidationUi depend on createUI having run first.
     */
    private lateinit var rootView: View
    private lateinit var notificationsView: NotificationListView
    private lateinit var commentInput: TextInputEditText
    private lateinit var commentLayout: TextInputLayout
    private lateinit var taskView: VerticalLabelValueIconLayout

    override fun getTitleProvider(): TitleProvider<in DataHolder> = StaticTitleProvider.fromResId(2131822092)

    override fun createUI(inflater: LayoutInflaterWrapper, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.wo_procedure_step_create_wo_description,
            container,
            false
        )
        notificationsView =
            view.findViewById(R.id.wo_procedure_step_create_wo_description_notifications)
        commentInput = view.findViewById(R.id.wo_procedure_step_create_wo_description_comment)
        commentLayout = view.findViewById(R.id.wo_procedure_step_create_wo_description_comment_layout)
        taskView = view.findViewById(R.id.wo_procedure_step_create_wo_description_task)
        rootView = view
        // Hidden until the data is filled in
        view.visibility = View.GONE
        return view
    }

    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: UiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)

        // Reset visibility
        rootView.visibility = View.VISIBLE

        // The same single warning is set again on every fill, so refilling replaces it rather than
        // adding to it.
        notificationsView.setWarningNotifications(
            *arrayOf(Notification(LS.fromResId(2131822072))))

        // The task row is shown only when the loaded task list had at least one record, and the
        // getter throws if loading never set the flag.
        taskView.visibility = if (!dataHolder.hasCorrectiveTasks) View.GONE else View.VISIBLE

        taskView.setLabel(2131822054)
        val task = uiDataHolder.task
        // With no task chosen, the row shows an empty value instead of failing.
        val text = task?.displayableName ?: LS.EMPTY_STRING
        taskView.setValue(text)
        taskView.setOnClickListenerAndArrow(object: SafeClickListener() {
            override fun handle() {
                // The second argument is true only for InSync, the same test DataSource uses to
                // choose the offline task source, so the list and this screen look at the same
                // source.
                val params = CorrectiveWorkTasksListActivity.Companion.CorrectiveWorkTasksParams(
                    uiDataHolder.task,
                    dataHolder.workOrder.offlineMetadataDownloadStatus == DbWoOfflineMetadataDownloadStatus.InSync,
                    dataHolder.procedure.serverId,
                    dataHolder.procedureStep.serverId
                )

                // The chosen task comes back in onOkResult under SELECT_CORRECTIVE_WORK_TASK.
                CorrectiveWorkTasksListActivity.show(
                    this@CorrectiveWorkFragment,
                    RequestCodes.SELECT_CORRECTIVE_WORK_TASK,
                    params
                )
            }
        })

        commentLayout.setText(uiDataHolder.comment)
        commentLayout.setHint(getStringFromResId(2131822053))
        // The comment is marked required here, and the input is capped at 3096 characters.
        commentLayout.isRequiredBehaviorEnabled = true
        commentInput.setMaxLengthFilter(3096)
    }

    override fun fillDataHolderImpl(dataHolder: UiDataHolder) {
        // Only the comment is read back from the views, because the task is set only through
        // onOkResult.
        dataHolder.comment = commentInput.stringValue
    }

    override fun fillValidationUi(dataHolder: UiDataHolder): Boolean {
        hideKeyboard()
        // Only isEmpty is checked, so a comment made only of spaces counts as filled in.
        return ValidationMessageBuilder.checkInputLayoutValid(
            commentLayout,
            getStringFromResId(2131821305),
            dataHolder.comment.isEmpty()
        )
    }

    /**
     * Nothing is written here; the update runs only if the dialog runs SendCorrectiveWorkAction.
     */
    override fun save(uiDataHolder: UiDataHolder) {
        val dlg = OkCancelDialog(
            2131820848,
            2131822071,
            SendCorrectiveWorkAction()
        )
        dlg.setOkName(2131820755)
        showDialog(dlg)
    }

    /**
     * The action holds no state, so the ParcelReader constructor reads nothing, and an action
     * rebuilt from a parcel behaves the same as a new one.
     */
    class SendCorrectiveWorkAction : SimpleActivityAction<CorrectiveWorkFragment> {
        constructor() : super()
        @Suppress("UNUSED_PARAMETER")
        constructor(reader: ParcelReader) : super(reader)

        /**
         * The fragment arrives as uiContext, which lets this nested class reach the private
         * saveImpl.
         */
        override fun onAction(uiContext: CorrectiveWorkFragment) {
            uiContext.saveImpl()
        }
    }

    private fun saveImpl() {
        executeTask(object : SimpleAsyncTask(AsyncTaskKind.SAVE) {
            override fun makeBackgroundJobImpl() {
                // The step, task and comment are read from the fragment's holders when the job
                // runs. With no task chosen, a null server ID is passed.
                context.workOrderManager.updateProcedureStepCorrectiveWorkCreated(
                    dataHolder.procedureStep,
                    uiDataHolder.task?.serverId,
                    uiDataHolder.comment
                )
            }

            override fun handleResult(uiContext: MibetroUiContext) {
                // Finishing happens in handleResult, after the background job has completed.
                uiContext.finishWithOk()
            }

        })
    }

    override fun onOkResult(requestCode: Int, data: Intent?) {
        super.onOkResult(requestCode, data)

        when (requestCode) {
            RequestCodes.SELECT_CORRECTIVE_WORK_TASK -> {
                // The task is set on a clone of UiDataHolder, and the clone is then applied
                // through setDataHolder, so the current holder is never changed in place.
                val uiDataHolderClone = uiDataHolderClone
                // A missing result Intent clears the selected task to null.
                uiDataHolderClone.task = data?.let { CorrectiveWorkTasksListActivity.getData(it) }
                setDataHolder(uiDataHolderClone)
            }
        }
    }

    override fun createDataSource(arguments: Bundle?): DataSource {
        // The parameter is ignored. requireArguments throws if the fragment was not given
        // arguments, as create gives them.
        return DataSource(requireArguments())
    }

    class UiDataHolder : BaseDataHolder {
        constructor():super()
        /**
         * Fields are read in the same order writeToParcel writes them: comment, then task.
         */
        constructor(reader: ParcelReader) : super(reader) {
            comment = reader.readString()
            task = reader.readMibetroParcelable()
        }

        /**
         * The default is empty, so a fresh holder fails the comment check until the user types
         * something.
         */
        var comment: String = ""
        var task: CorrectiveWorkTask? = null

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeString(comment)
            writer.writeMibetroParcelable(task)
        }
    }

    class DataHolder : AbstractDataHolderWithWO, IEditDataHolder<UiDataHolder> {
        constructor() : super()
        /**
         * Copying goes through the non-null getters, so copying a holder that has not been loaded
         * yet throws.
         */
        constructor(dataHolder: DataHolder) : super(dataHolder) {
            procedure = dataHolder.procedure
            procedureStep = dataHolder.procedureStep
            hasCorrectiveTasks = dataHolder.hasCorrectiveTasks
        }

        @Suppress("UNUSED_PARAMETER")
        constructor(reader: ParcelReader) : super(reader)

        private var _procedureStep: WOProcedureStep? = null
        /**
         * Each of the three properties is backed by a nullable field and read through
         * requireNotNull, so reading it before loadDataImplImpl sets it throws
         * IllegalArgumentException.
         */
        var procedureStep: WOProcedureStep
            get() = requireNotNull(_procedureStep)
            set(value) {_procedureStep = value}
        private var _procedure: WOProcedure? = null
        var procedure: WOProcedure
            get() = requireNotNull(_procedure)
            set(value) {_procedure = value}
        private var _hasCorrectiveTasks : Boolean? = null
        var hasCorrectiveTasks : Boolean
            get() = requireNotNull(_hasCorrectiveTasks)
            set(value) {_hasCorrectiveTasks = value}

        override fun createDataHolder(
            context: MibetroContext,
            intent: Intent?
        ): UiDataHolder {
            // Every new edit state starts with an empty comment and no task, whatever the context
            // or intent.
            return UiDataHolder()
        }
    }

    /**
     * Declared inner, so it lives inside an instance of the fragment, and it reads woDataSource
     * from its base class while loading.
     */
    inner class DataSource : AbstractDataSourceWithWO<DataHolder> {
        private val woId: StorageId
        private val historicalView: Boolean
        private val procedureId: Int
        private val stepServerId: Int

        private lateinit var correctiveWorkTasksDataSource: BaseListDataSource<*, *>

        constructor(arguments: Bundle) : super(PersistIsLoadedState.ReLoadAfterRestore, arguments) {
            woId = BundleHelper.getWoId(arguments)
            historicalView = BundleHelper.getHistoricalView(arguments)
            // A missing argument reads as 0 for both IDs.
            procedureId = arguments.getInt(ARG_PROCEDURE_ID, 0)
            stepServerId = arguments.getInt(ARG_PROCEDURE_STEP_ID, 0)
        }

        private constructor(reader: ParcelReader) : super(reader) {
            woId = reader.readSerializable()
            historicalView = reader.readBool()
            procedureId = reader.readInt()
            stepServerId = reader.readInt()
            // If null was written, the lateinit field stays uninitialized until the next load.
            val tasksDataSource: BaseListDataSource<*, *>? = reader.readMibetroParcelable()
            if (tasksDataSource != null) correctiveWorkTasksDataSource = tasksDataSource
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeSerializable(woId)
            writer.writeBool(historicalView)
            writer.writeInt(procedureId)
            writer.writeInt(stepServerId)
            // Order must match the ParcelReader constructor. correctiveWorkTasksDataSource is
            // lateinit and is set only in loadDataImplImpl, so before a load null is written instead.
            writer.writeMibetroParcelable(if (::correctiveWorkTasksDataSource.isInitialized) correctiveWorkTasksDataSource else null)
        }

        override fun createEmptyDataHolder(): DataHolder {
            return DataHolder()
        }

        /**
         * Sources load in order: the work order first, because its offline metadata status chooses
         * the task source, then the step, then the tasks.
         */
        override fun loadDataImplImpl(
            newDataHolder: DataHolder,
            forceRefresh: Boolean,
            loadingContext: DataSourceLoadingContext
        ): DataHolder {
            val procedureStepDS : AbstractDataSource<out WoProcedureStepDataHolder> =
                WoProcedureStepDataSource(
                    woId,
                    historicalView,
                    StorageId.fromServerId(stepServerId)
                )
            // The work order is never force-refreshed, and only the step source passes
            // forceRefresh on.
            loadingContext.loadDataSource(
                woDataSource,
                false
            )
            loadingContext.loadDataSource(
                procedureStepDS,
                forceRefresh
            )
            // Tasks are read locally when the offline metadata is in sync, otherwise from the server
            correctiveWorkTasksDataSource = when (woDataSource.workOrder.offlineMetadataDownloadStatus) {
                DbWoOfflineMetadataDownloadStatus.InSync -> OfflineCorrectiveWorkTasksDataSource(procedureId)
                else -> OnlineCorrectiveWorkDataSource(stepServerId)
            }

            loadingContext.loadDataSource(
                correctiveWorkTasksDataSource,
                false
            )

            // checkNotNull throws IllegalStateException if the step source produced no holder.
            val popde = checkNotNull(procedureStepDS.dataHolder)
            newDataHolder.procedureStep = popde.procedureStep
            // The procedure comes from the loaded step, not from procedureId.
            newDataHolder.procedure = popde.procedureStep.procedure
            // A loaded list with 0 records gives false, and onFillUI then hides the task row.
            newDataHolder.hasCorrectiveTasks = correctiveWorkTasksDataSource.dataHolder.records.isNotEmpty()
            return newDataHolder
        }
    }

    companion object {
        private const val ARG_PROCEDURE_ID = "procedureId"
        private const val ARG_PROCEDURE_STEP_ID = "procedureStepId"

        @JvmStatic
        fun create(
            woId: StorageId,
            historicalView: Boolean,
            procedureId: Int,
            stepId: Int
        ): CorrectiveWorkFragment {
            val fragment =
                CorrectiveWorkFragment()
            val args = Bundle()
            args.putWoId(woId)
            args.putHistoricalView(historicalView)
            args.putInt(ARG_PROCEDURE_ID, procedureId)
            args.putInt(ARG_PROCEDURE_STEP_ID, stepId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The standard save item is hidden, and onCreateOptionsMenu adds a custom one with a send icon
     * in its place.
     */
    override fun shouldShowSaveMenuItem(dataHolder: DataHolder?): Boolean = false

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        super.onCreateOptionsMenu(menuBuilder)
        addCustomSaveMenuItem(menuBuilder, LS.fromResId(2131821806), R.drawable.svg_ic_action_send)
    }
}
