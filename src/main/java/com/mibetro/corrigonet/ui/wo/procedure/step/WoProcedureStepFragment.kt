/*
 * Shows and edits one work-order procedure step. DataSource loads the step, its procedure, the
 * permission flags and the attachment count into DataHolder. onFillUI then fills the notification
 * list and each section, and fillDataHolderImpl copies the edited widgets back into the
 * ProcedureStepUiDataHolder. Validation and saving each work on a fresh copy of the stored step,
 * filled with the UI values by fillStep; save writes it, broadcasts a
 * WoProcedureStepUpdateMessage, then stays, finishes or opens the next step. Section visibility
 * and validation both depend on the step kind, the edit and status permissions and an optional
 * ProcedureStepConstraintsValidator, while attachPictureUiHelper is kept across saved state and
 * handed to the attachment screens.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.BundleHelper
import com.mibetro.common.serialization.BundleReader
import com.mibetro.common.serialization.BundleWriter
import com.mibetro.common.serialization.IntentHelper
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.serialization.putHistoricalView
import com.mibetro.common.serialization.putWoId
import com.mibetro.common.storage.StorageId
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.activities.AttachmentActivity
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask
import com.mibetro.common.ui.controls.CollapsibleSectionView
import com.mibetro.common.ui.controls.MibetroCardView
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout
import com.mibetro.common.ui.controls.FieldFactory
import com.mibetro.common.ui.controls.OnCollapsedChangeListener
import com.mibetro.common.ui.controls.SafeClickListener
import com.mibetro.common.ui.controls.TextInputEditText
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.controls.layout.LabelIconLayout
import com.mibetro.common.ui.controls.layout.VerticalLabelHelperTextIconLayoutText
import com.mibetro.common.ui.controls.layout.VerticalLabelValueButtonLayout
import com.mibetro.common.ui.core.ActivityAction
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.MenuBuilder
import com.mibetro.common.ui.core.StaticTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItem
import com.mibetro.common.ui.core.menuactions.ActionUiContextActionsItemDescriptor
import com.mibetro.common.ui.core.menuactions.UiContextActionsItem
import com.mibetro.common.ui.datasources.AbstractDataHolderWithWO
import com.mibetro.common.ui.datasources.AbstractDataSource
import com.mibetro.common.ui.datasources.AbstractDataSourceWithWO
import com.mibetro.common.ui.datasources.DataSourceLoadingContext
import com.mibetro.common.ui.datasources.IEditDataHolder
import com.mibetro.common.ui.datasources.PersistIsLoadedState
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction
import com.mibetro.common.ui.helpers.StartExternalActivityHelper
import com.mibetro.common.ui.permissions.PermissionState
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.common.utils.tools.StringTools
import com.mibetro.corrigonet.MibetroContext
import com.mibetro.corrigonet.staticdata.CustomFieldType
import com.mibetro.corrigonet.staticdata.ProcedureStepConstraintsValidator
import com.mibetro.corrigonet.ui.customfields.AbstractCustomFieldUpdateHandler
import com.mibetro.corrigonet.ui.customfields.CustomField
import com.mibetro.corrigonet.ui.customfields.CustomFieldFactory
import com.mibetro.corrigonet.ui.customfields.CustomFieldUiDataHolder
import com.mibetro.corrigonet.ui.customfields.EditCustomFieldUiContext
import com.mibetro.corrigonet.ui.customfields.PickListCustomFieldActivity
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureAwareUiContext
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper
import com.mibetro.corrigonet.ui.wo.documents.DocumentsListActivity
import com.mibetro.corrigonet.ui.wo.documents.ProcedureStepAttachPictureHandler
import com.mibetro.corrigonet.ui.wo.operations.WoOperationId
import com.mibetro.corrigonet.ui.wo.procedure.ProcedureStepUiDataHolder
import com.mibetro.corrigonet.ui.wo.procedure.ProcedureWorkOrdersSectionHelper
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureFlagReasonsListActivity
import com.mibetro.corrigonet.ui.wo.procedure.WoProcedureInstructionsActivity
import com.mibetro.corrigonet.ui.wo.procedure.correctivework.CorrectiveWorkActivity
import com.mibetro.corrigonet.ui.wo.procedure.workorder.OfflineCreateWoWizard
import com.mibetro.corrigonet.ui.wo.procedure.workorder.UiOfflineWoDataHolder
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder
import com.mibetro.corrigonet.wo.WOProcedure
import com.mibetro.corrigonet.wo.WOProcedureStep
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R

import mibetro.enterprise.database.orm.table.state.ActorType
import mibetro.enterprise.database.workorder.data.DbWoOfflineMetadataDownloadStatus
import mibetro.enterprise.feature.attachment.routing.AttachmentNavigator
import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId
import mibetro.enterprise.library.navigation.routing.withPageEvent
import mibetro.enterprise.library.result.domain.entity.CallResult
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase
import mibetro.enterprise.shared.serverversion.data.OfflineAttachmentEnablementProvider
import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper

import dagger.hilt.EntryPoint
import dagger.hilt.EntryPoints
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Inject

import kotlin.properties.Delegates

import timber.log.Timber

/**
 * Edit screen for a single procedure step, typed on its UI data holder, its loaded DataHolder and
 * DataSource. EditCustomFieldUiContext is served by updateCustomFieldValue, and
 * AttachPictureAwareUiContext by getAttachPictureUiHelper.
 */
class WoProcedureStepFragment() : Hilt_WoProcedureStepFragment<ProcedureStepUiDataHolder, WoProcedureStepFragment.DataHolder, WoProcedureStepFragment.DataSource>(), EditCustomFieldUiContext,
    AttachPictureAwareUiContext {
    /**
     * A var because restoreDataState swaps in the saved instance. onFillUI calls init on it with
     * the current step and permissions on every fill, so its handler always matches the loaded
     * step.
     */
    private var attachPictureUiHelper = AttachPictureUiHelper(false)

    /**
     * Holds lateinit view references that are assigned only in createUI through bind. Every fill
     * and validation method reads them, so those methods rely on createUI having run first.
     */
    private val viewBinding = ViewBinding()
    /**
     * Lazy because arguments are only reachable after the fragment is attached; requireArguments
     * throws if create was bypassed and no bundle was set. Bundle getters return 0 or false for
     * absent keys, so a missing step count would show as 0 in the title.
     */
    private val intentParams: IntentParams by lazy {
        val arguments = requireArguments()
        IntentParams(
            stepIndex = arguments.getInt(ARG_PROCEDURE_STEP_NUMBER),
            stepsCount = arguments.getInt(ARG_PROCEDURE_STEPS_COUNT),
            historicalView = BundleHelper.getHistoricalView(arguments),
            skipDoneStepsOnNext = arguments.getBoolean(ARG_SKIP_DONE_STEPS)
        )
    }
    /**
     * Returns the current field rather than a cached copy, because restoreDataState may have
     * replaced the instance.
     */
    override fun getAttachPictureUiHelper(): AttachPictureUiHelper {
        return attachPictureUiHelper
    }

    /**
     * Assigned in fillCustomField only for field or attribute steps. While it is null,
     * fillDataHolderImpl, fillStep and the validation step all skip the custom-field work.
     */
    private var customField: CustomField? = null
    /**
     * Assigned in onCreateOptionsMenu and read in onPrepareOptionsMenu, so the menu must be
     * created before it is prepared.
     */
    private lateinit var saveAndNextMenuItem: MenuItem

    /**
     * Injected and passed to the DataSource constructor in createDataSource; a DataSource restored
     * from a parcel fetches its own copy instead.
     */
    @Inject
    lateinit var fetchAttachmentsCountUseCase: FetchAttachmentsCountUseCase

    /**
     * Read on each attachments-section click to choose between AttachmentActivity and
     * DocumentsListActivity.
     */
    @Inject
    lateinit var offlineAttachmentEnablementProvider: OfflineAttachmentEnablementProvider

    /**
     * The title resource is formatted with the 1-based-as-passed step number and the total, for
     * example stepIndex 3 and stepsCount 10 become the two integer arguments. The subtitle
     * reflects historicalView from the arguments.
     */
    override fun getTitleProvider(): TitleProvider<in DataHolder> {
        return StaticTitleProvider.fromLSWithHistoricalSubtitle(
            LS.fromResId(
                2131822096,
                LS.formatInteger(intentParams.stepIndex),
                LS.formatInteger(intentParams.stepsCount)
            ),
            intentParams.historicalView
        )
    }

    /**
     * Stores the helper under the same key that restoreDataState reads, after the base state.
     */
    override fun saveDataState(writer: BundleWriter) {
        super.saveDataState(writer)
        writer.putMibetroParcelable("attachPictureUiHelper", attachPictureUiHelper)
    }

    /**
     * Replaces the helper built at construction with the saved one, so pending picture actions
     * survive recreation.
     */
    override fun restoreDataState(reader: BundleReader) {
        super.restoreDataState(reader)
        attachPictureUiHelper = reader.getMibetroParcelable("attachPictureUiHelper") as AttachPictureUiHelper
    }

    /**
     * Saving is allowed exactly when editing is allowed; it is re-read from the current dataHolder
     * on each access.
     */
    private val canSave: Boolean
        get() = dataHolder.canEdit

    /**
     * All three conditions must hold. For example, an editable text step on a device without a
     * camera gives false, which removes the attach-picture menu item and is passed to
     * attachPictureUiHelper.init as the add permission.
     */
    private val canAddAttachments: Boolean
        get() = dataHolder.canEdit && !dataHolder.procedureStep.isDocument && AttachPictureUiHelper.hasCamera(requireContext())

    /**
     * Builds the validator from the current serverValue in the UI holder, so the edited answer
     * counts. Corrective work is offered only when a validator exists, its work-order constraint
     * is not yet fulfilled and the step isWon; a null validator gives false.
     */
    private fun canProposeCorrectiveWork(dataHolder: DataHolder): Boolean {
        val validator = mibetroContext.workOrderManager
            .getProcedureStepConstraintValidator(dataHolder.procedureStep, uiDataHolder.serverValue)

        return (validator != null
                && !validator.isWorkOrderConstraintFulfilled()
                && dataHolder.procedureStep.isWon)
    }

    /**
     * The inflated layout starts hidden and onFillUI makes it visible, so no empty sections flash
     * before data arrives.
     */
    override fun createUI(inflater: LayoutInflaterWrapper, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.wo_procedure_step, container, false)
        viewBinding.bind(view)
        view.visibility = View.GONE
        return view
    }

    /**
     * Builds the constraint validator once and shares it across the notification, comment,
     * attachments, work-order and corrective-work sections so they judge the same state.
     * attachPictureUiHelper is initialised before the sections, which may open attachment screens
     * using it.
     */
    override fun onFillUI(dataHolder: DataHolder, uiDataHolder: ProcedureStepUiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder)
        viewBinding.rootView.visibility = View.VISIBLE

        val procedureStep = dataHolder.procedureStep
        val customFieldMetaDataHolder = getCustomFieldMetaData(procedureStep)
        val constraintsValidator = mibetroContext.workOrderManager
            .getProcedureStepConstraintValidator(procedureStep, uiDataHolder.serverValue)
        // Only a user who may delete attachments but may not update the step status gets this
        // notification, which the helper shows when deletion is refused; every other combination
        // passes null.
        val procedureStepDeletePermissionError = when {
            dataHolder.canDeleteAttachment && !dataHolder.canUpdateStatus ->
                Notification(LS.fromResId(2131822065))

            else -> null
        }
        attachPictureUiHelper.init(
            ProcedureStepAttachPictureHandler(
                procedureStep.serverId,
                dataHolder.procedure.assetName
            ),
            dataHolder.canDeleteAttachment,
            canAddAttachments,
            procedureStepDeletePermissionError
        )

        // fill sections
        fillNotificationList(procedureStep, constraintsValidator)
        fillInstruction(procedureStep)
        fillCurrentValue(procedureStep, customFieldMetaDataHolder)
        fillResponseContainer(procedureStep, customFieldMetaDataHolder, uiDataHolder, dataHolder)
        fillComment(procedureStep, dataHolder, uiDataHolder, constraintsValidator)
        fillAttachmentsSectionContainer(
            procedureStep,
            dataHolder.attachmentsCount,
            constraintsValidator
        )
        fillWorkOrdersSectionContainer(procedureStep, constraintsValidator)
        fillCorrectiveWorkSectionContainer(procedureStep, constraintsValidator)
    }

    /**
     * Both error flags default to false, so the normal fill from onFillUI shows warnings and
     * instructions only; fillValidationUiImpl passes the real flags. The whole list view is hidden
     * when all three lists are empty.
     */
    private fun fillNotificationList(
        step: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?,
        isShowValidationFailedError: Boolean = false,
        isShowStepNotDoneAfterSaveError: Boolean = false
    ) {
        // Error notifications come first in evaluation; each list is built fully before the view
        // is updated.
        val errorNotifications = getErrorNotifications(
            isShowValidationFailedError,
            isShowStepNotDoneAfterSaveError
        )
        val warningNotifications = getWarningNotifications(step, constraintsValidator)
        val instructionNotifications = getInstructionNotifications(step)

        viewBinding.notificationsView.apply {
            val isNotificationsEmpty =
                errorNotifications.isEmpty() && warningNotifications.isEmpty() && instructionNotifications.isEmpty()
            visibility = if (isNotificationsEmpty) View.GONE else View.VISIBLE
        }

        viewBinding.notificationsView.setErrorNotifications(errorNotifications)
        viewBinding.notificationsView.setWarningNotifications(warningNotifications)
        viewBinding.notificationsView.setInstructionNotifications(instructionNotifications)
    }

    /**
     * Pairs each flag with its notification and keeps those whose flag is true, in fixed order.
     * For example, flags (true, false) yield only the required-fields notification, and (false,
     * false) an empty list.
     */
    private fun getErrorNotifications(
        isShowValidationFailedError: Boolean,
        isShowStepNotDoneAfterSaveError: Boolean
    ): List<Notification> = listOf(
        isShowValidationFailedError to Notification(LS.fromResId(R.string.WoRequiredFieldsWarning)),
        isShowStepNotDoneAfterSaveError to Notification(LS.fromResId(2131822069))
    ).map {
        if (it.first) {
            it.second
        } else {
            null
        }
    }.filterNotNull()

    /**
     * The third pair is always selected, but getStepConstraintsNotification may return null, and
     * filterNotNull then drops it, so the list holds zero to three items.
     */
    private fun getWarningNotifications(
        step: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ): List<Notification> = listOf(
        step.isNotSupportedAttribute to Notification(LS.fromResId(2131822068)),
        step.isEditableLockedAttribute to Notification(LS.fromResId(2131822067)),
        true to getStepConstraintsNotification(constraintsValidator)
    ).map {
        if (it.first) {
            it.second
        } else {
            null
        }
    }.filterNotNull()

    /**
     * Collects the text of each enabled requirement and joins them line by line into one wrapper
     * notification. The work-order requirement picks one of two texts by isWon, read from the
     * loaded dataHolder step. For example, comment and work-order constraints enabled on a non-won
     * step give two lines; with no enabled constraint, or a null validator, the result is null.
     */
    private fun getStepConstraintsNotification(constraints: ProcedureStepConstraintsValidator?): Notification? {
        constraints ?: return null
        val isWon = dataHolder.procedureStep.isWon
        val stepRequirementsTextList = listOf(
            constraints.isCommentConstraintEnabled to LS.fromResId(2131822098),
            constraints.isAttachmentConstraintEnabled to LS.fromResId(2131822102),
            (constraints.isWorkOrderConstraintEnabled && !isWon) to LS.fromResId(2131822099),
            (constraints.isWorkOrderConstraintEnabled && isWon) to LS.fromResId(2131822100),
        ).filter { it.first }
            .map { it.second }
        if (stepRequirementsTextList.isEmpty()) {
            return null
        }
        val stepRequirementsText = StringTools.joinList(stepRequirementsTextList, LS.NEW_LINE)
        return Notification(LS.fromResId(2131822101, LS.concat(LS.NEW_LINE, stepRequirementsText)))
    }

    /**
     * A document step whose document is unavailable gets a fixed notification; a non-document step
     * with a non-empty displayable name shows that name. A document step with an available
     * document gets an empty list.
     */
    private fun getInstructionNotifications(step: WOProcedureStep): List<Notification> {
        return listOf(
            (step.isDocument && !isDocumentAvailable(step)) to Notification(LS.fromResId(2131822079)),
            (!step.isDocument && !step.displayableName.isNullOrEmpty()) to Notification(LS.fromString(step.displayableName)),
        ).filter { it.first }
            .map { it.second }
    }

    /**
     * With no instructions, the container is hidden and a null listener is passed, so no arrow or
     * click is set. Otherwise the click opens the instructions screen for the step's serverId.
     */
    private fun fillInstruction(step: WOProcedureStep) {
        viewBinding.instructionsContainer.visibility = if (step.instructions.isEmpty()) View.GONE else View.VISIBLE

        viewBinding.instructionsField.apply {
            setLabel(2131822057)
            setOnClickListenerAndArrow(
                if (step.instructions.isEmpty()) null else object : SafeClickListener() {
                    override fun handle() {
                        WoProcedureInstructionsActivity.show(
                            this@WoProcedureStepFragment,
                            step.serverId
                        )
                    }
                })
        }
    }

    /**
     * The container shows only when getCurrentValue returns text, that is for attribute steps with
     * a non-empty current value. The button copies that current value into the answer.
     */
    private fun fillCurrentValue(
        step: WOProcedureStep,
        customFieldMetaDataHolder: CustomFieldMetaDataHolder?
    ) {
        val currentValue = getCurrentValue(step, customFieldMetaDataHolder)
        viewBinding.currentValueContainer.visibility =
            if (currentValue.isNullOrEmpty()) View.GONE else View.VISIBLE

        viewBinding.currentValueField.apply {
            setLabel(2131822106)
            setValue(currentValue)
            setValueTruncate(2)
            setButtonVisible(true)
            setButtonText(2131820727)
            setButtonOnClickListener(object : SafeClickListener() {
                override fun handle() {
                    // Works on the clone from uiDataHolderClone, so the live holder changes only
                    // when setDataHolderAndRebuildUI installs it. The step is the one captured
                    // when the UI was filled.
                    val newUiDataHolder =
                        (uiDataHolderClone as ProcedureStepUiDataHolder).apply {
                            updateServerValue(
                                mibetroContext,
                                step,
                                step.attributeCurrentValue
                            )
                        }
                    setDataHolderAndRebuildUI(newUiDataHolder)
                }
            })
        }
    }

    /**
     * The container's visibility comes from isResponseVisible, but each child is still filled and
     * sets its own visibility, so hidden children keep consistent state.
     */
    private fun fillResponseContainer(
        step: WOProcedureStep,
        customFieldMetaDataHolder: CustomFieldMetaDataHolder?,
        uiDataHolder: ProcedureStepUiDataHolder,
        dataHolder: DataHolder
    ) {
        viewBinding.responseContainer.visibility =
            if (isResponseVisible(step, customFieldMetaDataHolder)) View.VISIBLE else View.GONE

        fillFlag(step)
        fillDone(step, uiDataHolder, dataHolder)
        fillCustomField(step, customFieldMetaDataHolder, uiDataHolder, dataHolder)
    }

    /**
     * documentContainer is hidden first, so only the document branch can show it. Field and
     * attribute steps get a CustomField placed in one of two containers; document steps with an
     * available document get a link. Any other step leaves both unchanged.
     */
    private fun fillCustomField(
        step: WOProcedureStep,
        customFieldMetaDataHolder: CustomFieldMetaDataHolder?,
        uiDataHolder: ProcedureStepUiDataHolder,
        dataHolder: DataHolder
    ) {
        viewBinding.documentContainer.visibility = View.GONE

        when {
            step.isFieldOrAttribute -> {
                // Throws IllegalStateException if the metadata is null; getCustomFieldMetaData
                // returns non-null for every field or attribute step, so this holds here.
                checkNotNull(customFieldMetaDataHolder)
                customField = CustomFieldFactory.getCustomField(this, customFieldMetaDataHolder)
                checkNotNull(customField).run {
                    val container = when {
                        // Types other than pick list, bool and URL go inline; for example a
                        // PICK_LIST field goes into fieldContainer.
                        isInlineField(customFieldMetaDataHolder) -> viewBinding.inlineFieldContainer
                        else -> viewBinding.fieldContainer
                    }
                    val view = createUi(container)
                    container.visibility = View.VISIBLE
                    // Old views are removed before adding the new one, so each rebuild through
                    // setDataHolderAndRebuildUI leaves one field, not a stack.
                    container.removeAllViews()
                    container.addView(view)
                    // Field steps are editable when the user can edit and the type is known.
                    // Attributes additionally need to be neither locked nor unsupported; for
                    // example an editable, known-type but locked attribute is shown read-only.
                    if (step.isField) {
                        onFillUi(
                            checkNotNull(uiDataHolder.customFieldUiDataHolder),
                            dataHolder.canEdit && isKnownFieldOrAttributeType(
                                customFieldMetaDataHolder
                            ),
                            step.isRequired
                        )
                    } else {
                        onFillUi(
                            checkNotNull(uiDataHolder.customFieldUiDataHolder),
                            dataHolder.canEdit && isKnownFieldOrAttributeType(customFieldMetaDataHolder) && !step.isEditableLockedAttribute && !dataHolder.procedureStep.isNotSupportedAttribute,
                            step.isRequired
                        )
                    }
                }
            }

            isDocumentVisible(step) -> {
                viewBinding.documentContainer.visibility = View.VISIBLE

                viewBinding.documentField.apply {
                    // Falls back to the displayable name when the document name is empty.
                    setLabel(step.documentName.ifEmpty { step.displayableName })
                    setOnClickListenerAndArrow(object : SafeClickListener() {
                        override fun handle() {
                            StartExternalActivityHelper.showRemoteAttachmentInBrowser(
                                this@WoProcedureStepFragment,
                                step.documentUrl
                            )
                        }
                    })
                }
            }
        }
    }

    /**
     * The label is set from the looked-up reason even when the flag is hidden, so flagReasonId 0
     * still does a lookup but shows nothing.
     */
    private fun fillFlag(step: WOProcedureStep) {
        val reason =
            mibetroContext.staticData.getProcedureListExceptionOrUnknown(step.flagReasonId)
        viewBinding.flagField.apply {
            visibility = if (isFlagVisible(step)) View.VISIBLE else View.GONE
            setLabel(getString(reason.displayableName))
            setLabelStartDrawable(R.drawable.svg_ic_info_flagged)
        }
    }

    /**
     * The switch appears only for text and document steps. Its checked state comes from the UI
     * holder, so an unsaved toggle survives a rebuild, and it is enabled only with
     * canUpdateStatus.
     */
    private fun fillDone(
        step: WOProcedureStep,
        uiDataHolder: ProcedureStepUiDataHolder,
        dataHolder: DataHolder
    ) {
        viewBinding.doneField.apply {
            visibility = if (isDoneVisible(step)) View.VISIBLE else View.GONE
            setLabel(2131820733)
            isChecked = uiDataHolder.isDone
            isEnabled = dataHolder.canUpdateStatus
        }
    }

    /**
     * Hidden for document steps. Input is capped at COMMENT_MAX_LENGTH, and the required marker is
     * on only when a validator exists and its comment constraint is enabled.
     */
    private fun fillComment(
        step: WOProcedureStep,
        dataHolder: DataHolder,
        uiDataHolder: ProcedureStepUiDataHolder,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ) {
        viewBinding.commentLayout.apply {
            visibility = if (isCommentFieldAvailable(step)) View.VISIBLE else View.GONE
            isEnabled = dataHolder.canEdit
            hint = getStringFromResId(2131821819)
            setText(uiDataHolder.comment)
            setMaxLengthFilter(COMMENT_MAX_LENGTH)
            isRequiredBehaviorEnabled = (constraintsValidator?.isCommentConstraintEnabled == true)
        }
    }

    /**
     * The constraint is active when a validator exists and its attachment constraint is
     * unfulfilled. The section has content when it is inactive and at least one attachment exists.
     * For example, an editor with zero attachments and no constraint still sees the section, while
     * a read-only user with zero attachments does not.
     */
    private fun fillAttachmentsSectionContainer(
        step: WOProcedureStep,
        attachmentsCount: Int,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ) {
        val isAttachmentConstraintActive =
            constraintsValidator != null && !constraintsValidator.isAttachmentConstraintFulfilled()
        val isSectionCanBeDisplayed = !isAttachmentConstraintActive && attachmentsCount > 0
        viewBinding.attachmentsSection.visibility = View.GONE

        if (!isSectionHidden(isSectionCanBeDisplayed)) {
            viewBinding.attachmentsSection.visibility = View.VISIBLE
            fillAttachmentsSectionContent(
                step,
                attachmentsCount,
                isAttachmentConstraintActive,
                isSectionCanBeDisplayed
            )
        }
    }

    /**
     * Sets the count label and icon, wires the click, then sets the helper text. With content the
     * helper text is hidden; without content and with an active constraint the constraint text is
     * shown; with neither, helper-text visibility is left as it was.
     */
    private fun fillAttachmentsSectionContent(
        step: WOProcedureStep,
        attachmentsCount: Int,
        isAttachmentConstraintActive: Boolean,
        isNotEmptySectionContent: Boolean
    ) {
        viewBinding.attachmentsSection.apply {
            setLabel(
                LS.fromResId(
                    2131821867,
                    LS.formatInteger(attachmentsCount)
                )
            )
            setLabelTextAppearance(R.style.TextAppearance_Default_Bold)
            setIconVisible(true)
            setLabelStartDrawable(R.drawable.svg_ic_wo_attach)
            // With offline attachments enabled, the helper travels as an intent extra and the
            // attachment list is keyed by the step's local id. Otherwise the documents list is
            // opened by actor type and serverId.
            setOnClickListenerAndArrow { if (offlineAttachmentEnablementProvider.offlineAttachmentsEnabled) {
                val intent = Intent(requireContext(), AttachmentActivity::class.java)
                IntentHelper.putExtra(intent, "attachPictureUIHelper", attachPictureUiHelper)
                startActivity(intent.withPageEvent(
                    AttachmentNavigator.AttachmentNavEvent.AttachmentList(
                        AttachmentOwnerCompositeId(ProcedureStepId.Local(step.localId))
                    )
                ))
            } else {
                DocumentsListActivity.show(
                    this@WoProcedureStepFragment,
                    ActorType.PROCEDURE_STEP,
                    step.serverId,
                    attachPictureUiHelper
                )
            }

                // Clears the red card and attention text once the user has gone to the
                // attachments, before the next validation re-checks them.
                fillAttachmentsSectionValidationUi(isInvalidContent = false)
            }
            if (isNotEmptySectionContent) {
                setHelperTextVisible(false)
            } else if (isAttachmentConstraintActive) {
                setHelperTextVisible(true)
                setHelperText(
                    LS.fromResId(2131822066)
                        .toString(requireContext()))
            }
        }
    }

    /**
     * The work-order constraint counts only for steps that are not isWon; won steps use the
     * corrective-work section instead. Visibility follows the same isSectionHidden rule as
     * attachments.
     */
    private fun fillWorkOrdersSectionContainer(
        step: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ) {
        val isWorkOrderConstraintActive =
            !step.isWon && constraintsValidator != null && !constraintsValidator.isWorkOrderConstraintFulfilled()
        val isSectionCanBeDisplayed = !isWorkOrderConstraintActive && step.createdWos.isNotEmpty()
        viewBinding.workOrdersSectionContainer.visibility = View.GONE

        if (!isSectionHidden(isSectionCanBeDisplayed)) {
            viewBinding.workOrdersSectionContainer.visibility = View.VISIBLE
            fillWorkOrdersSectionContent(step, isWorkOrderConstraintActive, isSectionCanBeDisplayed)
        }
    }

    /**
     * The helper fills the header from the created work orders. The collapse state is read from
     * and written to the UI holder, so rebuilds keep it. Children are removed before refilling.
     */
    private fun fillWorkOrdersSectionContent(
        step: WOProcedureStep,
        isWorkOrderConstraintActive: Boolean,
        isNotEmptySectionContent: Boolean
    ) {
        viewBinding.workOrdersSection.apply {
            val woChildren = step.createdWos
            val workOrdersSectionHelper =
                ProcedureWorkOrdersSectionHelper(this@WoProcedureStepFragment, woChildren)
            workOrdersSectionHelper.fillSectionHeader(this)
            collapsed = uiDataHolder.isWorkOrdersCollapsed
            collapsedChangeListener = (object : OnCollapsedChangeListener {
                override fun onCollapsedChange(isCollapsed: Boolean) {
                    uiDataHolder.isWorkOrdersCollapsed = isCollapsed
                }
            })
            removeAllViews()
            if (isNotEmptySectionContent) {
                // With content, newer servers get the helper's views and other servers the single
                // summary field. Without content, the hint shows the constraint text when active,
                // else the empty text.
                val isProcedureConstraintsSupported =
                    ServerVersionHelper.isProcedureConstraintsSupported(mibetroContext.session.serverVersion)
                if (isProcedureConstraintsSupported) {
                    workOrdersSectionHelper.addSectionContentViews(this)
                } else {
                    // Servers without Procedure constraints support get a single summary field
                    addView(createWorkOrdersField(step, this))
                }
            } else {
                hintText =
                    if (isWorkOrderConstraintActive) LS.fromResId(2131822086) else LS.fromResId(
                        2131822080
                    )
            }
        }
    }

    /**
     * The value is the count of created work orders, for example 2 as the formatted integer. The
     * click listener and arrow are added only when at least one exists.
     */
    private fun createWorkOrdersField(step: WOProcedureStep, container: ViewGroup): View {
        val field = FieldFactory.getVerticalLabelValueArrowLayout(container)
        field.setLabel(2131822059)
        field.setValue(LS.fromResId(2131822296, LS.formatInteger(step.createdWos.size)))
        if (step.createdWos.isNotEmpty()) {
            field.setOnClickListenerAndArrow(CreateWorkOrdersClickListener(step, this))
        }
        return field
    }

    /**
     * Shown only when the work-order constraint is enabled and the step isWon. isSectionHidden
     * receives "constraint not active" as its content flag. For example, a read-only user on a won
     * step with an unfulfilled constraint gets isSectionHidden(false), which is true, so the
     * section stays hidden.
     */
    private fun fillCorrectiveWorkSectionContainer(
        step: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ) {
        val isCorrectiveWorkConstraintActive =
            constraintsValidator != null && !constraintsValidator.isWorkOrderConstraintFulfilled()
        val shouldBeDisplayed =
            constraintsValidator?.isWorkOrderConstraintEnabled == true && step.isWon
        viewBinding.correctiveWorkSectionContainer.visibility = View.GONE

        if (!isSectionHidden(!isCorrectiveWorkConstraintActive) && shouldBeDisplayed) {
            viewBinding.correctiveWorkSectionContainer.visibility = View.VISIBLE
            fillCorrectiveWorkSection(isCorrectiveWorkConstraintActive)
        }
    }

    /**
     * The header resource gets two integers, 0 or 1 and then 1: 0 while the constraint is active,
     * else 1. The collapse state lives in the UI holder, and the hint follows the same active or
     * inactive choice.
     */
    private fun fillCorrectiveWorkSection(isCorrectiveWorkConstraintActive: Boolean) {
        viewBinding.correctiveWorkSection.apply {
            setHeaderIcon(R.drawable.svg_ic_wo_notifications)
            setHeaderText(
                LS.fromResId(
                    2131822055,
                    LS.formatInteger(if (isCorrectiveWorkConstraintActive) 0 else 1),
                    LS.formatInteger(1)
                )
            )
            collapsed = uiDataHolder.isCorrectiveWorkCollapsed
            collapsedChangeListener = (object : OnCollapsedChangeListener {
                override fun onCollapsedChange(isCollapsed: Boolean) {
                    uiDataHolder.isCorrectiveWorkCollapsed = isCollapsed
                }
            })
            hintText =
                if (isCorrectiveWorkConstraintActive) LS.fromResId(2131822077) else LS.fromResId(
                    2131822076
                )
        }
    }

    /**
     * Document steps never show the attachments, work-order or corrective-work sections. Users who
     * cannot edit see them only when they have content; editors always see them.
     */
    private fun isSectionHidden(isNotEmptySectionContent: Boolean) =
        dataHolder.procedureStep.isDocument || (!dataHolder.canEdit && !isNotEmptySectionContent)

    /**
     * The local isInlineField is true when metadata exists and the type is pick list, bool or URL,
     * that is a field shown inside the response container. Any of the four conditions makes the
     * container visible.
     */
    private fun isResponseVisible(
        step: WOProcedureStep,
        customFieldMetaDataHolder: CustomFieldMetaDataHolder?
    ): Boolean {
        val isInlineField = customFieldMetaDataHolder != null && !isInlineField(
            customFieldMetaDataHolder
        )

        return isFlagVisible(step) || isDoneVisible(step) || isDocumentVisible(step) || isInlineField
    }

    /**
     * A positive reason id means flagged. The set-flag menu item uses 0 as the unflagged value.
     */
    private fun isFlagVisible(step: WOProcedureStep): Boolean = step.flagReasonId > 0

    /**
     * Only text and document steps carry the done switch.
     */
    private fun isDoneVisible(step: WOProcedureStep): Boolean = step.isText || step.isDocument

    private fun isDocumentVisible(step: WOProcedureStep) =
        step.isDocument && isDocumentAvailable(step)

    /**
     * Returns false for PICK_LIST, BOOL and URL, which go into fieldContainer; every other type,
     * UNKNOWN included, is treated as inline.
     */
    private fun isInlineField(customFieldMetaDataHolder: CustomFieldMetaDataHolder) =
        when (customFieldMetaDataHolder.dataType) {
            CustomFieldType.PICK_LIST,
            CustomFieldType.BOOL,
            CustomFieldType.URL -> false

            else -> true
        }

    /**
     * UNKNOWN types are still shown, but fillCustomField makes them read-only.
     */
    private fun isKnownFieldOrAttributeType(customFieldMetaDataHolder: CustomFieldMetaDataHolder): Boolean =
        customFieldMetaDataHolder.dataType != CustomFieldType.UNKNOWN

    private fun isCommentFieldAvailable(step: WOProcedureStep) = !step.isDocument

    /**
     * A document is unavailable when its URL is empty, or when the work order came from a
     * requestor and is cancelled. For example, a non-empty URL on a cancelled work order that was
     * not received from a requestor is still available.
     */
    private fun isDocumentAvailable(step: WOProcedureStep) =
        !(dataHolder.workOrder.isReceivedFromRequestor && dataHolder.workOrder.status === WorkOrder.Status.CANCELLED) && !step.documentUrl.isEmpty()

    /**
     * Returns null for non-field steps. Otherwise the lookup order is attribute descriptor, then
     * procedure custom-field descriptor, then the step itself; when both ids are positive, the
     * attribute metadata is used.
     */
    private fun getCustomFieldMetaData(step: WOProcedureStep): CustomFieldMetaDataHolder? {
        if (!step.isFieldOrAttribute) {
            return null
        }
        if (step.attributeDescriptorId > 0) {
            val attributeMetaData =
                mibetroContext.staticData.getAssetAttributeMetaData(step.attributeDescriptorId)
            return CustomFieldMetaDataHolder(attributeMetaData, step.currencyContext)
        }
        if (step.customFieldDescriptorId > 0) {
            val customFieldMetaData =
                mibetroContext.staticData.getProcedureCustomFieldMetaData(step.customFieldDescriptorId)
            return CustomFieldMetaDataHolder(customFieldMetaData, step.currencyContext)
        }
        return CustomFieldMetaDataHolder(step, step.currencyContext)
    }

    /**
     * Non-attribute steps and empty values give null, which hides the current-value container;
     * otherwise the metadata formats the value for display.
     */
    private fun getCurrentValue(
        step: WOProcedureStep,
        customFieldMetaDataHolder: CustomFieldMetaDataHolder?
    ): String? {
        val currentValue = step.attributeCurrentValue
        return if (!step.isAttribute || currentValue.isNullOrEmpty()) {
            null
        } else {
            checkNotNull(customFieldMetaDataHolder)
            getString(customFieldMetaDataHolder.getDisplayableValue(step.attributeCurrentValue, false))
        }
    }

    /**
     * Copies the comment and done switch into the UI holder. The custom field fills a clone of its
     * sub-holder, which is then installed through updateCustomFieldUiDataHolder along with the
     * loaded step. checkNotNull throws if a custom field exists without a sub-holder.
     */
    override fun fillDataHolderImpl(uiDataHolder: ProcedureStepUiDataHolder) {
        with(uiDataHolder) {
            comment = viewBinding.commentLayout.stringValue
            isDone = viewBinding.doneField.isChecked
            customField?.let { field ->
                val holder = checkNotNull(customFieldUiDataHolder).clone()
                field.fillDataHolder(holder)
                updateCustomFieldUiDataHolder(
                    mibetroContext,
                    this@WoProcedureStepFragment.dataHolder.procedureStep,
                    holder
                )
            }
        }
    }

    /**
     * Turns a pick-list result into a UI action run against the fragment. It checks customField at
     * run time and does nothing if the field is gone, and checkNotNull throws if the intent
     * carries no pick-list data.
     */
    inner class HandleCustomFieldResultTask(private val data: Intent) :
        DelegatedUIActionAsyncTask() {
        override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
            return DelegatedUIAction { activity ->
                if (this@WoProcedureStepFragment.customField != null) {
                    val fragment = activity as WoProcedureStepFragment
                    val wrappedUiDataHolder =
                        (fragment.uiDataHolderClone as ProcedureStepUiDataHolder)
                    wrappedUiDataHolder.updateServerValue(
                        fragment.mibetroContext,
                        fragment.dataHolder.procedureStep,
                        checkNotNull(PickListCustomFieldActivity.getData(data)).value
                    )
                    fragment.setDataHolderAndRebuildUI(wrappedUiDataHolder)
                }
            }
        }
    }

    /**
     * Called by the custom field with a new server value; it applies the value to a clone of the
     * UI holder and rebuilds, the same path as the current-value button.
     */
    override fun updateCustomFieldValue(serverValue: String) {
        val newUiDataHolder =
            (uiDataHolderClone as ProcedureStepUiDataHolder).apply {
                updateServerValue(
                    mibetroContext,
                    dataHolder.procedureStep,
                    serverValue
                )
            }
        setDataHolderAndRebuildUI(newUiDataHolder)
    }

    /**
     * Validates a stored copy of the step filled with the current UI values. The screen scrolls to
     * the top on failure or when the saved-but-not-done error applies. A failed check still
     * returns true whenever isDisplaySavedNotDoneError holds, so that case reports success.
     */
    override fun fillValidationUi(uiDataHolder: ProcedureStepUiDataHolder): Boolean {
        hideKeyboard()

        val stepClone = createFilledProcedureStepClone()
        val result = fillValidationUiImpl(
            super.fillValidationUi(uiDataHolder),
            stepClone,
            uiDataHolder
        )
        val isDisplaySavedNotDoneError = isDisplaySavedNotDoneError(stepClone)

        if (!result || isDisplaySavedNotDoneError) {
            (viewBinding.rootView as ScrollView).smoothScrollTo(0, 0)
        }

        return result || isDisplaySavedNotDoneError
    }

    /**
     * Each check is called before being combined with the running result, so every section gets
     * its styling even after an earlier failure. The validator is built from the filled clone
     * rather than the loaded step, and the notification list is refreshed with both error flags.
     */
    private fun fillValidationUiImpl(
        result: Boolean,
        stepClone: WOProcedureStep,
        uiDataHolder: ProcedureStepUiDataHolder
    ): Boolean {
        var validationResult = result
        val constraintsValidator =
            mibetroContext.workOrderManager.getProcedureStepConstraintValidator(
                stepClone,
                uiDataHolder.serverValue
            )
        customField?.let {
            validationResult =
                fillCustomFieldValidationUi(it, stepClone, uiDataHolder) && validationResult
        }
        validationResult =
            fillCommentValidationUi(stepClone, constraintsValidator) && validationResult
        validationResult =
            fillAttachmentsSectionValidationUi(stepClone, constraintsValidator) && validationResult
        validationResult =
            fillWorkOrdersSectionValidationUi(stepClone, constraintsValidator) && validationResult
        validationResult =
            fillCorrectiveWorkSectionValidationUi(stepClone, constraintsValidator) && validationResult

        fillNotificationList(
            stepClone,
            constraintsValidator,
            isDisplayDefaultError(stepClone),
            isDisplaySavedNotDoneError(stepClone)
        )

        return validationResult
    }

    /**
     * Reads the step again from storage and applies the UI values through fillStep, which may also
     * replace the custom-field sub-holder in the UI holder.
     */
    private fun createFilledProcedureStepClone(): WOProcedureStep {
        return createDataHolderProcedureStepClone().also {
            fillStep(it, uiDataHolder as ProcedureStepUiDataHolder)
        }
    }

    /**
     * The field enforces non-empty input only while isRequireNonEmptyFields holds for the clone.
     */
    private fun fillCustomFieldValidationUi(
        customField: CustomField,
        stepClone: WOProcedureStep,
        uiDataHolder: ProcedureStepUiDataHolder
    ): Boolean {
        val customFieldUiDataHolder = checkNotNull(uiDataHolder.customFieldUiDataHolder)
        return customField.fillValidationUi(customFieldUiDataHolder, isRequireNonEmptyFields(stepClone))
    }

    /**
     * The comment is flagged only when a validator exists, its comment constraint is unfulfilled
     * and the step still requires fields; a null validator never flags it.
     */
    private fun fillCommentValidationUi(
        stepClone: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ): Boolean {
        return ValidationMessageBuilder.checkInputLayoutValid(
            viewBinding.commentLayout,
            getStringFromResId(2131821305),
            constraintsValidator?.isCommentConstraintFulfilled() == false && isRequireNonEmptyFields(
                stepClone
            )
        )
    }

    /**
     * Same rule as the comment check, applied to the attachment constraint.
     */
    private fun fillAttachmentsSectionValidationUi(
        stepClone: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ): Boolean {
        return fillAttachmentsSectionValidationUi(
            (constraintsValidator?.isAttachmentConstraintFulfilled() == false) && isRequireNonEmptyFields(
                stepClone
            )
        )
    }

    /**
     * Looks up the attachments card wrapper by id inside the section, then restyles it with the
     * section's helper text.
     */
    private fun fillAttachmentsSectionValidationUi(isInvalidContent: Boolean): Boolean =
        fillAttachmentsValidationUi(
            viewBinding.attachmentsSection.findViewById(R.id.layout_with_label_icon_wrapper),
            viewBinding.attachmentsSection,
            isInvalidContent
        )

    /**
     * Applies only to non-won steps; the corrective-work check below applies only to won steps, so
     * at most one of the two can flag the work-order constraint.
     */
    private fun fillWorkOrdersSectionValidationUi(
        stepClone: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ): Boolean {
        return fillSectionValidationUi(
            viewBinding.workOrdersSectionContainer,
            viewBinding.workOrdersSection,
            LS.fromResId(2131822086),
            !stepClone.isWon && constraintsValidator?.isWorkOrderConstraintFulfilled() == false && isRequireNonEmptyFields(
                stepClone
            )
        )
    }

    private fun fillCorrectiveWorkSectionValidationUi(
        stepClone: WOProcedureStep,
        constraintsValidator: ProcedureStepConstraintsValidator?
    ): Boolean {
        return fillSectionValidationUi(
            viewBinding.correctiveWorkSectionContainer,
            viewBinding.correctiveWorkSection,
            LS.fromResId(2131822077),
            stepClone.isWon && constraintsValidator?.isWorkOrderConstraintFulfilled() == false && isRequireNonEmptyFields(
                stepClone
            )
        )
    }

    /**
     * An invalid section gets a red card and the given error text; a valid one gets the normal
     * card and no error text. The return value is the opposite of isInvalidContent.
     */
    private fun fillSectionValidationUi(
        cardView: MibetroCardView,
        collapsibleSectionView: CollapsibleSectionView,
        errorText: LS,
        isInvalidContent: Boolean
    ): Boolean {
        cardView.setBackgroundResource(if (isInvalidContent) R.drawable.bg_card_red else R.drawable.bg_card)
        collapsibleSectionView.errorText = if (isInvalidContent) errorText else null
        return !isInvalidContent
    }

    /**
     * Like fillSectionValidationUi, but the attachments layout shows the problem by recolouring
     * its helper text instead of setting error text.
     */
    private fun fillAttachmentsValidationUi(
        cardView: MibetroCardView,
        textLayout: VerticalLabelHelperTextIconLayoutText,
        isInvalidContent: Boolean
    ): Boolean {
        cardView.setBackgroundResource(if (isInvalidContent) R.drawable.bg_card_red else R.drawable.bg_card)
        textLayout.setHelperTextTextAppearance(
            if (isInvalidContent) {
                R.style.TextAppearance_Caption1_AttentionRed
            } else {
                R.style.TextAppearance_Caption1_SecondaryLabel
            }
        )
        return !isInvalidContent
    }

    /**
     * If the custom field returns a holder from onBeforeSave, it is installed into the UI holder
     * first. The comment, value, update flag and done state are passed only when the user can
     * edit, otherwise null each. The Boolean result reaches save as customFieldValueUpdated.
     */
    private fun fillStep(step: WOProcedureStep, uiDataHolder: ProcedureStepUiDataHolder): Boolean {
        customField?.onBeforeSave(checkNotNull(uiDataHolder.customFieldUiDataHolder))
            ?.let {
                uiDataHolder.updateCustomFieldUiDataHolder(
                    mibetroContext,
                    step,
                    it
                )
            }
        return mibetroContext.workOrderManager.updateProcedureStep(
            step,
            uiDataHolder.comment.takeIf { dataHolder.canEdit },
            uiDataHolder.serverValue.takeIf { dataHolder.canEdit },
            uiDataHolder.isServerValueUpdated.takeIf { dataHolder.canEdit },
            uiDataHolder.isDone.takeIf { dataHolder.canEdit }
        )
    }

    /**
     * Builds and fills a fresh stored copy, writes it only when canSave, and navigates in either
     * case.
     */
    override fun save(uiDataHolder: ProcedureStepUiDataHolder) {
        val step = createDataHolderProcedureStepClone()
        val customFieldValueUpdated = fillStep(step, uiDataHolder)
        if (canSave) {
            saveStep(step, customFieldValueUpdated)
        }

        navigate(step)
    }

    /**
     * Persists the step and then broadcasts the update message with the step and whether its
     * custom-field value changed.
     */
    private fun saveStep(step: WOProcedureStep, customFieldValueUpdated: Boolean) {
        mibetroContext.workOrderManager.saveProcedureStep(step, true)
        mibetroContext.messageManager.sendMessage(
            WoProcedureStepUpdateMessage(
                step,
                customFieldValueUpdated
            )
        )
    }

    /**
     * Stays on screen while required fields are missing. Outside next-step mode it finishes.
     * Otherwise it looks up the step after this index, honouring skipDoneStepsOnNext, and opens it
     * with the same step count, or finishes when there is none. For example, with next-step mode
     * on and no later step, it finishes with OK.
     */
    private fun navigate(stepClone: WOProcedureStep) {
        if (isRequireNonEmptyFields(stepClone)) {
            return
        }
        if (!dataHolder.isNavigateToNextStepOnSave) {
            finishWithOk()
            return
        }
        val nextStep = dataHolder.procedure.getNextStep(
            stepClone.index,
            intentParams.skipDoneStepsOnNext
        )
        if (nextStep != null) {
            applyCompoundNavigation(
                GoToNextStepNavigation(
                    dataHolder.woDataHolder.woId,
                    dataHolder.woDataHolder.isHistoricalView,
                    nextStep.serverId,
                    nextStep.index,
                    intentParams.stepsCount,
                    intentParams.skipDoneStepsOnNext
                )
            )
        } else {
            finishWithOk()
        }
    }

    /**
     * Whether the step still needs its required fields filled in; while this is true,
     * saving keeps the user on this screen instead of navigating away.
     */
    private fun isRequireNonEmptyFields(stepClone: WOProcedureStep): Boolean {
        // Unsupported attributes never block. Otherwise it is true for the default error, or for a
        // required step showing the saved-not-done error. For example, a required current step
        // saved not done by a user who may update status returns true.
        return !stepClone.isNotSupportedAttribute && (isDisplayDefaultError(stepClone) || (stepClone.isRequired && isDisplaySavedNotDoneError(
            stepClone
        )))
    }

    /**
     * True when a user without status permission still changed done. For example, loaded not done,
     * clone done and canUpdateStatus false gives true.
     */
    private fun isDisplayDefaultError(stepClone: WOProcedureStep) =
        !dataHolder.canUpdateStatus && stepClone.isDone != dataHolder.procedureStep.isDone

    /**
     * True when the user may update status, this step is the one currently required, and it is
     * still not done after filling.
     */
    private fun isDisplaySavedNotDoneError(stepClone: WOProcedureStep) =
        dataHolder.canUpdateStatus && dataHolder.isCurrentStep && !stepClone.isDone

    /**
     * Each call rereads the step by storage id, so validation and save work on separate copies and
     * never change the loaded dataHolder step.
     */
    private fun createDataHolderProcedureStepClone(): WOProcedureStep {
        return mibetroContext.workOrderManager
            .tryGetWOChildByStorageId(
                dataHolder.procedureStep.storageId,
                WOProcedureStep::class.java
            )
            // Fail fast: the step is expected to exist while this screen is shown.
            ?: error("Procedure step disappeared from DB while on Procedure Step Details screen")

    }

    // Actions

    override fun onCreateOptionsMenu(menuBuilder: MenuBuilder) {
        // Adds a save-and-next item with its own title and icon, kept in saveAndNextMenuItem for
        // later visibility changes.
        super.onCreateOptionsMenu(menuBuilder)
        saveAndNextMenuItem = addCustomSaveMenuItem(
            menuBuilder,
            LS.fromResId(2131821821),
            R.drawable.svg_ic_action_next
        )
    }

    override fun onPrepareOptionsMenu(dataHolder: DataHolder) {
        super.onPrepareOptionsMenu(dataHolder)
        // This item and the plain save item from shouldShowSaveMenuItem use opposite values of
        // isNavigateToNextStepOnSave, so at most one of them is visible.
        saveAndNextMenuItem.isVisible = canSave && dataHolder.isNavigateToNextStepOnSave
    }

    override fun shouldShowSaveMenuItem(dataHolder: DataHolder): Boolean {
        return canSave && !dataHolder.isNavigateToNextStepOnSave
    }

    /**
     * Builds five optional actions; takeIf turns a failed condition into null and filterNotNull
     * drops it. Each action receives the fragment as its parameter. Set-flag needs an editable
     * non-document step with flagReasonId 0, and clear-flag needs canClearFlag.
     */
    override fun fillContextActions(
        uiContextActionsItems: MutableList<UiContextActionsItem>,
        dataHolder: DataHolder
    ) {
        super.fillContextActions(uiContextActionsItems, dataHolder)
        val menuItems = listOf(
            ActionUiContextActionsItem(
                descriptor = ActionUiContextActionsItemDescriptor(
                    id = R.id.menu_item_wo_procedure_step_set_flag,
                    title = LS.fromResId(R.string.WoProcedure_Btn_SetFlag)
                ),
                action = ActivityAction { activity: WoProcedureStepFragment ->
                    WoProcedureFlagReasonsListActivity.show(
                        activity,
                        activity.dataHolder.procedureStep.serverId
                    )
                }
            ).takeIf {
                dataHolder.canEdit && !dataHolder.procedureStep.isDocument && dataHolder.procedureStep.flagReasonId == 0
            },
            ActionUiContextActionsItem(
                descriptor = ActionUiContextActionsItemDescriptor(
                    id = R.id.menu_item_wo_procedure_step_clear_flag,
                    title = LS.fromResId(R.string.WoProcedure_Btn_ClearFlag)
                ),
                action = ActivityAction<WoProcedureStepFragment> { activity ->
                    activity.executeTask(UpdateProcedureStepFlagTask(activity, AsyncTaskKind.SAVE))
                }
            ).takeIf { dataHolder.canClearFlag },
            ActionUiContextActionsItem(
                descriptor = ActionUiContextActionsItemDescriptor(
                    id = R.id.menu_item_wo_procedure_step_attach_picture,
                    title = LS.fromResId(R.string.WoNote_Btn_AddPicture)
                ),
                action = ActivityAction<WoProcedureStepFragment> { activity ->
                    activity.attachPictureUiHelper.showSelectPictureScreenOrAction(activity)
                }
            ).takeIf { canAddAttachments },
            ActionUiContextActionsItem(
                descriptor = ActionUiContextActionsItemDescriptor(
                    id = R.id.menu_item_wo_procedure_step_propose_corrective_work,
                    title = LS.fromResId(2131822047)
                ),
                action = ActivityAction { activity: WoProcedureStepFragment ->
                    activity.startCorrectiveWorkWizard()
                }
            ).takeIf { canProposeCorrectiveWork(dataHolder) },
            ActionUiContextActionsItem(
                descriptor = ActionUiContextActionsItemDescriptor(
                    id = R.id.menu_item_wo_procedure_step_create_wo,
                    title = LS.fromResId(R.string.CreateWO_Btn_CreateWO)
                ),
                action = ActivityAction { activity: WoProcedureStepFragment ->
                    activity.fillDataHolder()
                    val isWorkOrderOfflineMetadataInSync = dataHolder
                        .woDataHolder
                        .workOrder
                        .offlineMetadataDownloadStatus == DbWoOfflineMetadataDownloadStatus.InSync

                    if (isWorkOrderOfflineMetadataInSync) {
                        activity.startOfflineCreateWoWizard()
                    } else {
                        activity.startOnlineCreateWoWizard()
                    }
                }
            ).takeIf {
                dataHolder.canEdit && !dataHolder.procedureStep.isDocument && mibetroContext.session.hasCreateAndEditWoPermission()
            }
        )
        uiContextActionsItems.addAll(menuItems.filterNotNull())
    }

    /**
     * The online path goes through the clock-in check with an UNKNOWN permission state, and
     * CreateWoFromProcedureAction runs afterwards.
     */
    private fun startOnlineCreateWoWizard() {
        ClockInCheckHelper.doActionWithClockInCheck(this, CreateWoFromProcedureAction(), PermissionState.UNKNOWN)
    }

    /**
     * The background job builds the offline wizard from the work order storage id, the step
     * serverId and the procedure's asset name and model id.
     */
    private fun startOfflineCreateWoWizard() {
        executeTask(object : DelegatedUIActionAsyncTask() {
            override fun makeBackgroundJob(loadingContext: DataSourceLoadingContext): DelegatedUIAction<MibetroUiContext> {
                return OfflineCreateWoWizard.startWizard(
                    loadingContext,
                    UiOfflineWoDataHolder(
                        woStorageId = this@WoProcedureStepFragment.dataHolder.woId,
                        procedureStepId = this@WoProcedureStepFragment.dataHolder.procedureStep.serverId,
                        assetName = this@WoProcedureStepFragment.dataHolder.procedure.assetName,
                        assetModelId = this@WoProcedureStepFragment.dataHolder.procedure.assetModelId
                    )
                )
            }
        })
    }

    /**
     * Collects the UI values before opening the corrective-work screen for this work order,
     * procedure and step.
     */
    private fun startCorrectiveWorkWizard() {
        fillDataHolder()

        CorrectiveWorkActivity.show(
            uiContext = this,
            woId = dataHolder.woId,
            isHistorical = dataHolder.isHistoricalView,
            procedureId = dataHolder.procedure.serverId,
            stepServerId = dataHolder.procedureStep.serverId
        )
    }

    /**
     * Both constructors are needed: the no-argument one for creation and the ParcelReader one for
     * restoring the action. A clock-in check is always required before onActionImpl runs the
     * creation task.
     */
    class CreateWoFromProcedureAction : ClockInCheckAction<WoProcedureStepFragment> {
        constructor() : super()
        constructor(reader: ParcelReader?) : super(reader)

        override fun onActionImpl(activity: WoProcedureStepFragment) {
            activity.executeTask(CreateWoFromProcedureActionTask(activity))
        }

        override fun isClockInCheckRequired(): Boolean = true
    }

    /**
     * Every activity result also reaches attachPictureUiHelper after the base handling, so picture
     * results are processed here.
     */
    override fun onActivityResultImpl(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResultImpl(requestCode, resultCode, data)
        attachPictureUiHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * Only the custom-field request code is handled. requireNotNull throws if that result comes
     * without data, and the task is scheduled rather than run immediately.
     */
    override fun onOkResult(requestCode: Int, data: Intent?) {
        super.onOkResult(requestCode, data)
        if (AbstractCustomFieldUpdateHandler.REQUEST_CODE == requestCode) {
            scheduleDelayedTaskFromOnOkResult(HandleCustomFieldResultTask(requireNotNull(data)))
        }
    }

    /**
     * Passes the injected use case so a freshly created DataSource does not need the entry point.
     */
    override fun createDataSource(arguments: Bundle): DataSource {
        return DataSource(fetchAttachmentsCountUseCase, arguments)
    }

    // Data holder

    class DataHolder : AbstractDataHolderWithWO, IEditDataHolder<ProcedureStepUiDataHolder> {
        /**
         * Each notNull delegate throws IllegalStateException if read before assignment;
         * loadDataImplImpl assigns all of them.
         */
        var procedureStep: WOProcedureStep by Delegates.notNull()
        var procedure: WOProcedure by Delegates.notNull()
        var isNavigateToNextStepOnSave: Boolean by Delegates.notNull()
        var isCurrentStep: Boolean by Delegates.notNull()
        var canClearFlag: Boolean by Delegates.notNull()
        var canDeleteAttachment: Boolean by Delegates.notNull()
        var attachmentsCount: Int by Delegates.notNull()
        var canEdit: Boolean by Delegates.notNull()
        var canUpdateStatus: Boolean by Delegates.notNull()

        constructor() : super()
        /**
         * Only procedure and procedureStep are copied here; the other delegated properties stay
         * unassigned on the copy.
         */
        private constructor(dataHolder: DataHolder) : super(dataHolder) {
            procedure = dataHolder.procedure
            procedureStep = dataHolder.procedureStep
        }

        override fun createDataHolder(
            context: MibetroContext,
            intent: Intent
        ): ProcedureStepUiDataHolder {
            // The UI holder starts from the loaded step and whether the user may update its
            // status.
            return ProcedureStepUiDataHolder(context, procedureStep, canUpdateStatus)
        }
    }

    /**
     * Values read once from the fragment arguments by the lazy intentParams.
     */
    data class IntentParams(
        val stepIndex: Int,
        val stepsCount: Int,
        val historicalView: Boolean,
        val skipDoneStepsOnNext: Boolean
    )

    /**
     * Loads the data for one step and is saved by parcel, reloading after restore.
     */
    class DataSource : AbstractDataSourceWithWO<DataHolder> {
        private val stepServerId: Int
        private val woId: StorageId
        private val historicalView: Boolean
        /**
         * lateinit because the parcel constructor cannot receive it; loadDataImplImpl fills it
         * from the entry point when it is unset.
         */
        private lateinit var fetchAttachmentsCountUseCase: FetchAttachmentsCountUseCase

        constructor(
            fetchAttachmentsCount: FetchAttachmentsCountUseCase,
            arguments: Bundle
        ) : super(PersistIsLoadedState.ReLoadAfterRestore, arguments) {
            stepServerId = arguments.getInt(ARG_PROCEDURE_STEP_ID)
            woId = BundleHelper.getWoId(arguments)
            historicalView = BundleHelper.getHistoricalView(arguments)
            // Not written to the parcel, so after restoring from one it is fetched on load.
            fetchAttachmentsCountUseCase = fetchAttachmentsCount
        }

        /**
         * Reads in the same order writeToParcel writes: int, serializable, then boolean.
         */
        private constructor(reader: ParcelReader) : super(reader) {
            stepServerId = reader.readInt()
            woId = reader.readSerializable() as StorageId
            historicalView = reader.readBool()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeInt(stepServerId)
            writer.writeSerializable(woId)
            writer.writeBool(historicalView)
        }

        override fun createEmptyDataHolder(): DataHolder = DataHolder()

        /**
         * Loads a nested step data source through the loading context, fetches the attachment
         * count with a blocking call, then copies the step, procedure, navigation flags and
         * permission results into newDataHolder.
         */
        override fun loadDataImplImpl(
            newDataHolder: DataHolder,
            forceRefresh: Boolean,
            loadingContext: DataSourceLoadingContext
        ): DataHolder {
            val stepDataSource: AbstractDataSource<WoProcedureStepDataHolder> =
                WoProcedureStepDataSource(woId, historicalView, StorageId.fromServerId(stepServerId))
            loadingContext.loadDataSource(stepDataSource, forceRefresh)
            val dataHolder = checkNotNull(stepDataSource.dataHolder)
            val step = dataHolder.procedureStep

            // A DataSource rebuilt from a parcel has no use case yet, so it is obtained from the
            // application's Hilt singleton component.
            if (!::fetchAttachmentsCountUseCase.isInitialized) {
                fetchAttachmentsCountUseCase = EntryPoints.get(
                    loadingContext.androidContext.applicationContext,
                    DataSourceEntryPoint::class.java
                ).provideFetchAttachmentsCountUseCase()
            }

            // A failed fetch is logged with the step's local id and counts as 0, so a read-only
            // user then sees no attachments section.
            val attachmentsCount =
                when (val result = fetchAttachmentsCountUseCase.invokeBlocking(
                    AttachmentOwnerCompositeId(ProcedureStepId.Local(step.localId))
                )) {
                    is CallResult.Failure -> {
                        Timber.e(result.reason, "Can't fetch attachments count for Procedure Step ${step.localId}")
                        0
                    }

                    is CallResult.Success -> result.data
                }

            newDataHolder.apply {
                procedureStep = dataHolder.procedureStep
                procedure = this.procedureStep.procedure
                // isCurrentStep comes from the isCurrentRequired status, which drives the
                // saved-not-done error.
                isNavigateToNextStepOnSave = dataHolder.executionStatus.isNavigateToNextStepOnSave
                isCurrentStep = dataHolder.executionStatus.isCurrentRequired
                canClearFlag = dataHolder.isOperationAllowed(WoOperationId.CLEAR_PROCEDURE_STEP_FLAG)
                canDeleteAttachment = dataHolder.isOperationAllowed(WoOperationId.DELETE_PROCEDURE_STEP_ATTACHMENT)
                this.attachmentsCount = attachmentsCount
                canEdit = dataHolder.isOperationAllowed(WoOperationId.EDIT_PROCEDURE_STEP)
                canUpdateStatus = dataHolder.isOperationAllowed(WoOperationId.EXECUTE_PROCEDURE_STEP)
            }

            return newDataHolder
        }

        /**
         * Lets this non-injected DataSource get the use case from the singleton component.
         */
        @EntryPoint
        @InstallIn(SingletonComponent::class)
        interface DataSourceEntryPoint {
            fun provideFetchAttachmentsCountUseCase(): FetchAttachmentsCountUseCase
        }
    }

    /**
     * Plain holder of view references; every field is assigned in bind and none before it.
     */
    class ViewBinding {
        lateinit var rootView: View
        lateinit var notificationsView: NotificationListView
        lateinit var instructionsContainer: View
        lateinit var instructionsField: LabelIconLayout
        lateinit var currentValueContainer: View
        lateinit var currentValueField: VerticalLabelValueButtonLayout
        lateinit var responseContainer: View
        lateinit var doneField: DefaultSwitchFieldLayout
        lateinit var flagField: LabelIconLayout
        lateinit var documentContainer: View
        lateinit var documentField: LabelIconLayout
        lateinit var fieldContainer: ViewGroup
        lateinit var inlineFieldContainer: ViewGroup
        lateinit var commentLayout: TextInputLayout
        lateinit var commentField: TextInputEditText
        lateinit var attachmentsSection: VerticalLabelHelperTextIconLayoutText
        lateinit var workOrdersSection: CollapsibleSectionView
        lateinit var workOrdersSectionContainer: MibetroCardView
        lateinit var correctiveWorkSection: CollapsibleSectionView
        lateinit var correctiveWorkSectionContainer: MibetroCardView

        /**
         * Assigns each view by id from the wo_procedure_step layout; the target type of each
         * lookup comes from the field it is assigned to.
         */
        fun bind(inflatedView: View) {
            rootView = inflatedView
            notificationsView = rootView.findViewById(R.id.wo_procedure_step_notifications)

            instructionsContainer =
                rootView.findViewById(R.id.wo_procedure_step_instructions_container)
            instructionsField = rootView.findViewById(R.id.wo_procedure_step_instructions)

            currentValueContainer =
                rootView.findViewById(R.id.wo_procedure_step_current_value_container)
            currentValueField = rootView.findViewById(R.id.wo_procedure_step_current_value)

            responseContainer = rootView.findViewById(R.id.wo_procedure_step_response_container)
            doneField = rootView.findViewById(R.id.wo_procedure_step_done_switch)
            flagField = rootView.findViewById(R.id.wo_procedure_step_flag)
            fieldContainer = rootView.findViewById(R.id.wo_procedure_step_field_container)
            documentContainer = rootView.findViewById(R.id.wo_procedure_step_document_container)
            documentField = rootView.findViewById(R.id.wo_procedure_step_document)
            inlineFieldContainer =
                rootView.findViewById(R.id.wo_procedure_step_inline_field_container)
            commentLayout = rootView.findViewById(R.id.wo_procedure_step_comment_layout)
            commentField = rootView.findViewById(R.id.wo_procedure_step_comment)
            attachmentsSection = rootView.findViewById(R.id.wo_procedure_step_attachments)
            workOrdersSection =
                rootView.findViewById(R.id.wo_procedure_step_work_orders_section)
            workOrdersSectionContainer =
                rootView.findViewById(R.id.wo_procedure_step_work_orders_section_container)
            correctiveWorkSection =
                rootView.findViewById(R.id.wo_procedure_step_corrective_work_section)
            correctiveWorkSectionContainer =
                rootView.findViewById(R.id.wo_procedure_step_corrective_work_section_container)
        }
    }

    /**
     * Keys shared by create, intentParams and DataSource; each writer and reader must use the same
     * constant.
     */
    companion object {
        private const val ARG_PROCEDURE_STEP_ID = "procedureStepId"
        private const val ARG_PROCEDURE_STEP_NUMBER = "stepNumber"
        private const val ARG_PROCEDURE_STEPS_COUNT = "stepsCount"
        private const val ARG_SKIP_DONE_STEPS = "skipDoneStepsOnNext"

        /**
         * Maximum comment length applied as an input filter in fillComment.
         */
        private const val COMMENT_MAX_LENGTH = 512

        /**
         * Creates the fragment for the given procedure step. [skipDoneStepsOnNext] is passed on
         * when looking up the next step after Save & Next.
         */
        fun create(
            woId: StorageId,
            historicalView: Boolean,
            stepId: Int,
            stepNumber: Int,
            stepCount: Int,
            skipDoneStepsOnNext: Boolean
        ): Fragment {
            // Puts every argument that intentParams and DataSource later read into one bundle, so
            // the fragment is only built through this method.
            return WoProcedureStepFragment().apply {
                arguments = Bundle().also {
                    it.putWoId(woId)
                    it.putHistoricalView(historicalView)
                    it.putInt(ARG_PROCEDURE_STEP_ID, stepId)
                    it.putInt(ARG_PROCEDURE_STEP_NUMBER, stepNumber)
                    it.putInt(ARG_PROCEDURE_STEPS_COUNT, stepCount)
                    it.putBoolean(ARG_SKIP_DONE_STEPS, skipDoneStepsOnNext)
                }
            }
        }
    }
}
