/*
 * Shows one required document of a work order and, in ADD or EDIT mode, lets the user change its
 * description, required dates, urgent-actions flag and review status. The arguments set by
 * create() fix the mode, server id, file name and local URI, and a data source loads the document.
 * onFillUI fills the views from the loaded holder and from an editable UiDataHolder; every date
 * pick or status pick works on a clone of that holder and rebuilds the UI. fillValidationUi
 * reports missing required dates and an end date before the start date. save starts
 * UpdateRequiredDocumentTask, which writes the edits to the local database, sends an update
 * message that carries the file upload in ADD mode, and then goes back one screen.
 */
package com.mibetro.corrigonet.ui.wo.requiredoc

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.mibetro.common.MissingLocalObjectException
import com.mibetro.common.jcservice.XmlRequest
import com.mibetro.common.jcservice.XmlResponseElement
import com.mibetro.common.localization.LS
import com.mibetro.common.serialization.ParcelReader
import com.mibetro.common.serialization.ParcelWriter
import com.mibetro.common.ui.LayoutInflaterWrapper
import com.mibetro.common.ui.Notification
import com.mibetro.common.ui.NotificationListView
import com.mibetro.common.ui.asynctask.AsyncTaskKind
import com.mibetro.common.ui.asynctask.MibetroAsyncTask
import com.mibetro.common.ui.controls.DefaultSwitchFieldLayout
import com.mibetro.common.ui.controls.LinearListView
import com.mibetro.common.ui.controls.TextInputLayout
import com.mibetro.common.ui.controls.layout.VerticalLabeledLayout
import com.mibetro.common.ui.controls.setSafeOnClickListener
import com.mibetro.common.ui.core.BaseDataHolder
import com.mibetro.common.ui.core.MibetroUiContext
import com.mibetro.common.ui.core.SimpleTitleProvider
import com.mibetro.common.ui.core.TitleProvider
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation
import com.mibetro.common.ui.delegatedactions.CompoundNavigation
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog
import com.mibetro.common.ui.fragments.FragmentWithDataHolder
import com.mibetro.common.ui.validation.ValidationMessageBuilder
import com.mibetro.common.utils.tools.DateTools
import com.mibetro.common.utils.tools.DateWithoutTime
import com.mibetro.corrigonet.data.Operation
import com.mibetro.corrigonet.ui.picklist.PickListActivity
import com.mibetro.corrigonet.ui.wo.details.field.required.action.ViewRequiredDocumentAction
import com.mibetro.corrigonet.ui.wo.documents.RequiredDocumentAttachPictureHandler
import com.mibetro.corrigonet.ui.wo.documents.RequiredDocumentPictureUploadMessage
import com.mibetro.corrigonet.wo.RequiredDocument
import com.mibetro.corrigonet.wo.RequiredDocumentStatus
import com.mibetro.corrigonet.wo.WOChildUpdateMessage
import com.mibetro.corrigonet.wo.WorkOrder
import com.mibetro.enterprise.R
import java.util.UUID

/**
 * The three type arguments are the editable UI state, the loaded data holder and the data source
 * that produces that holder.
 */
class RequiredDocumentFragment : FragmentWithDataHolder<RequiredDocumentFragment.UiDataHolder, RequiredDocumentDataSource.DataHolder, RequiredDocumentDataSource>() {
    companion object {
        /**
         * These bundle keys are shared by create() and the lazy getters below. Renaming a key on
         * one side only would make its getter read null or 0.
         */
        private const val ARGUMENT_MODE = "mode"
        private const val ARGUMENT_REQUIRED_DOCUMENT_SERVER_ID = "requiredDocumentServerId"
        private const val ARGUMENT_FILE_NAME = "fileName"
        private const val ARGUMENT_DOCUMENT_LOCAL_URI = "documentLocalUri"

        /**
         * In ADD mode the save task applies !! to both fileName and documentLocalUri, so ADD
         * callers must pass both as non-null; EDIT and VIEW callers may pass null.
         */
        fun create(mode: Mode,
                   requiredDocumentServerId: Int,
                   fileName: String?,
                   documentLocalUri: Uri?): RequiredDocumentFragment {
            return RequiredDocumentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARGUMENT_MODE, mode)
                    putInt(ARGUMENT_REQUIRED_DOCUMENT_SERVER_ID, requiredDocumentServerId)
                    putString(ARGUMENT_FILE_NAME, fileName)
                    putParcelable(ARGUMENT_DOCUMENT_LOCAL_URI, documentLocalUri)
                }
            }
        }
    }

    enum class Mode { ADD, EDIT, VIEW }

    /**
     * Read lazily from the arguments on first use. requireArguments throws if no arguments are
     * set, and the cast throws if the key is missing.
     */
    private val mode: Mode by lazy {
        requireArguments().getSerializable(ARGUMENT_MODE) as Mode
    }
    /**
     * Bundle.getInt returns 0 when the key is absent.
     */
    private val requiredDocumentServerId: Int by lazy { requireArguments().getInt(ARGUMENT_REQUIRED_DOCUMENT_SERVER_ID) }
    private val fileName: String? by lazy { requireArguments().getString(ARGUMENT_FILE_NAME) }
    private val documentLocalUri: Uri? by lazy { requireArguments().getParcelable(ARGUMENT_DOCUMENT_LOCAL_URI) }
    /**
     * Derived from mode. It decides whether the save menu item is shown, whether the fields are
     * editable and whether the review status can be picked.
     */
    private val isReadOnly: Boolean
        get() = when (mode) {
            Mode.ADD, Mode.EDIT -> false
            Mode.VIEW -> true
        }

    /**
     * Only one binding instance exists for the fragment; createUI refills it with fresh views each
     * time it inflates the layout.
     */
    private val viewBinding = ViewBinding()

    /**
     * Holds nullable view references that bind() sets. Each getter throws IllegalStateException if
     * it is read before bind() or if findViewById found no view for that id.
     */
    class ViewBinding {
        val notifications: NotificationListView
            get() = _notifications ?: throw IllegalStateException("Required value was null.")
        val fileName: VerticalLabeledLayout
            get() = _fileName ?: throw IllegalStateException("Required value was null.")
        val title: VerticalLabeledLayout
            get() = _title ?: throw IllegalStateException("Required value was null.")
        val type: VerticalLabeledLayout
            get() = _type ?: throw IllegalStateException("Required value was null.")
        val groupView: LinearListView
            get() = _groupView ?: throw IllegalStateException("Required value was null.")
        val createdBy: VerticalLabeledLayout
            get() = _createdBy ?: throw IllegalStateException("Required value was null.")
        val description: TextInputLayout
            get() = _description ?: throw IllegalStateException("Required value was null.")
        val startDate: TextInputLayout
            get() = _startDate ?: throw IllegalStateException("Required value was null.")
        val endDate: TextInputLayout
            get() = _endDate ?: throw IllegalStateException("Required value was null.")
        val documentDate: TextInputLayout
            get() = _documentDate ?: throw IllegalStateException("Required value was null.")
        val actionsToggle: DefaultSwitchFieldLayout
            get() = _actionsToggle ?: throw IllegalStateException("Required value was null.")
        val reviewStatus: VerticalLabeledLayout
            get() = _reviewStatus ?: throw IllegalStateException("Required value was null.")

        private var _notifications: NotificationListView? = null
        private var _fileName: VerticalLabeledLayout? = null
        private var _title: VerticalLabeledLayout? = null
        private var _type: VerticalLabeledLayout? = null
        private var _groupView: LinearListView? = null
        private var _createdBy: VerticalLabeledLayout? = null
        private var _description: TextInputLayout? = null
        private var _startDate: TextInputLayout? = null
        private var _endDate: TextInputLayout? = null
        private var _documentDate: TextInputLayout? = null
        private var _actionsToggle: DefaultSwitchFieldLayout? = null
        private var _reviewStatus: VerticalLabeledLayout? = null

        // Must run on the freshly inflated layout before onFillUI or validation touches any field.
        fun bind(view: View) {
            _notifications = view.findViewById(R.id.required_doc_notifications)
            _fileName = view.findViewById(R.id.required_doc_filename)
            _title = view.findViewById(R.id.required_doc_title)
            _type = view.findViewById(R.id.required_doc_type)
            _groupView = view.findViewById(R.id.required_doc_group_view)
            _createdBy = view.findViewById(R.id.required_doc_created_by)
            _description = view.findViewById(R.id.required_doc_description)
            _startDate = view.findViewById(R.id.required_doc_start_date)
            _endDate = view.findViewById(R.id.required_doc_end_date)
            _documentDate = view.findViewById(R.id.required_doc_document_date)
            _actionsToggle = view.findViewById(R.id.required_doc_actions_toggle)
            _reviewStatus = view.findViewById(R.id.required_doc_review_status)
        }
    }

    /**
     * Holds the editable screen state and can be written to and restored from a parcel. The
     * required* flags decide whether each date is shown, checked and saved.
     */
    class UiDataHolder : BaseDataHolder {
        val requiredStartDate: Boolean
        val requiredEndDate: Boolean
        val requiredDocumentDate: Boolean
        /**
         * 0L in any of the three dates means that no date has been chosen yet.
         */
        @DateWithoutTime var startDate: Long
        @DateWithoutTime var endDate: Long
        @DateWithoutTime var documentDate: Long
        var description: String
        var hasUrgentRecommendedActions: Boolean
        val typeName: String
        var status: RequiredDocumentStatus

        /**
         * For example, requiredStartDate true with startDate 0 gives true. If requiredStartDate is
         * false, the result is false whatever the date is.
         */
        val hasEmptyRequiredStartDate: Boolean
            get() = requiredStartDate && startDate == 0L

        val hasEmptyRequiredEndDate: Boolean
            get() = requiredEndDate && endDate == 0L

        val hasEmptyRequiredDocumentDate: Boolean
            get() = requiredDocumentDate && documentDate == 0L

        constructor(
                requiredStartDate: Boolean,
                requiredEndDate: Boolean,
                requiredDocumentDate: Boolean,
                @DateWithoutTime startDate: Long,
                @DateWithoutTime endDate: Long,
                @DateWithoutTime documentDate: Long,
                description: String,
                hasUrgentRecommendedActions: Boolean,
                typeName: String,
                status: RequiredDocumentStatus
        ) : super() {
            this.requiredStartDate = requiredStartDate
            this.requiredEndDate = requiredEndDate
            this.requiredDocumentDate = requiredDocumentDate
            this.startDate = startDate
            this.endDate = endDate
            this.documentDate = documentDate
            this.description = description
            this.hasUrgentRecommendedActions = hasUrgentRecommendedActions
            this.typeName = typeName
            this.status = status
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, after the base class's
         * part. A new field must sit at the same position in both methods.
         */
        private constructor(reader: ParcelReader) : super(reader) {
            requiredStartDate = reader.readBool()
            requiredEndDate = reader.readBool()
            requiredDocumentDate = reader.readBool()
            startDate = reader.readLong()
            endDate = reader.readLong()
            documentDate = reader.readLong()
            description = reader.readString()
            hasUrgentRecommendedActions = reader.readBool()
            typeName = reader.readString()
            status = reader.readSerializable<RequiredDocumentStatus>()
        }

        /**
         * The writer parameter is nullable in the signature, but requireNotNull makes a null
         * writer throw IllegalArgumentException.
         */
        override fun writeToParcel(writer: ParcelWriter?) {
            requireNotNull(writer)
            super.writeToParcel(writer)
            writer.writeBool(requiredStartDate)
            writer.writeBool(requiredEndDate)
            writer.writeBool(requiredDocumentDate)
            writer.writeLong(startDate)
            writer.writeLong(endDate)
            writer.writeLong(documentDate)
            writer.writeString(description)
            writer.writeBool(hasUrgentRecommendedActions)
            writer.writeString(typeName)
            writer.writeSerializable(status)
        }
    }

    /**
     * Takes a snapshot of the editable state and the fragment arguments, so the job works without
     * reading the fragment's fields.
     */
    class UpdateRequiredDocumentTask(
            private val mode: Mode,
            private val requiredDocumentServerId: Int,
            private val uiDataHolder: UiDataHolder,
            private val fileName: String?,
            private val documentLocalUri: Uri?,
            private val woNumber: String
    ) : MibetroAsyncTask<RequiredDocumentFragment, Unit>(AsyncTaskKind.SAVE) {

        /**
         * Loads the local copy of the document by server id and throws MissingLocalObjectException
         * when none exists. The document is saved to the database before the message is built.
         */
        override fun makeBackgroundJob() {
            val workOrderManager = context.workOrderManager
            val requiredDocument = workOrderManager.getWOChildByServerId(requiredDocumentServerId, RequiredDocument::class.java)
                    ?: throw MissingLocalObjectException(RequiredDocument::class.java, requiredDocumentServerId)
            // Copies the edits onto the stored document. A date that is not required is saved as
            // 0, even if the holder still holds an older value.
            with(requiredDocument) {
                description = uiDataHolder.description
                status = uiDataHolder.status
                startDate = takeDateWithoutTimeOrEmptyValue(uiDataHolder.requiredStartDate, uiDataHolder.startDate)
                endDate = takeDateWithoutTimeOrEmptyValue(uiDataHolder.requiredEndDate, uiDataHolder.endDate)
                documentDate = takeDateWithoutTimeOrEmptyValue(uiDataHolder.requiredDocumentDate, uiDataHolder.documentDate)
                hasUrgentRecommendedActions = uiDataHolder.hasUrgentRecommendedActions
                // Only ADD sets a fresh fileUploadId, and that id later ties the server's
                // "document" response to this upload. A null fileName throws NullPointerException
                // here.
                if (mode == Mode.ADD) {
                    fileUploadId = UUID.randomUUID()
                    this.fileName = this@UpdateRequiredDocumentTask.fileName!!
                    uploader = context.session.userDisplayName
                }
            }
            workOrderManager.saveWOChildToDB(requiredDocument, RequiredDocument::class.java)

            // Only ADD builds an upload message, and it needs both the file name and the local URI
            // to be non-null. EDIT sends the update without a file.
            val pictureUploadMessage = if (mode == Mode.ADD) {
                RequiredDocumentAttachPictureHandler(requiredDocumentServerId, woNumber)
                        .uploadPicture(context, fileName!!, documentLocalUri!!)
            } else {
                null
            }

            // Sent after the database write, so the message carries the document as it was just
            // saved.
            context.messageManager.sendMessage(UpdateRequiredDocumentMessage(requiredDocument, pictureUploadMessage))
        }

        /**
         * After the save, goes back one screen by applying GoOneBackNavigation.
         */
        override fun handleResult(result: Unit, uiContext: RequiredDocumentFragment) {
            uiContext.applyCompoundNavigation(GoOneBackNavigation())
        }

        /**
         * For example, (false, any date) returns 0L, which clears a date whose field is not
         * required; (true, d) returns d unchanged.
         */
        @DateWithoutTime
        private fun takeDateWithoutTimeOrEmptyValue(shouldTakeDateWithoutTime: Boolean, @DateWithoutTime dateWithoutTime: Long): Long {
            return if (shouldTakeDateWithoutTime) {
                dateWithoutTime
            } else {
                0L
            }
        }
    }

    /**
     * Sends the document update as the "updateRequiredDocument" request. fillUpdateXml writes the
     * edited values, and onHandleResponse stores the server's reply for an uploaded file.
     */
    class UpdateRequiredDocumentMessage : WOChildUpdateMessage<RequiredDocument> {
        /**
         * Null when no file is uploaded, which is the case in every mode except ADD.
         */
        private val uploadMessage: RequiredDocumentPictureUploadMessage?
        private val fileUploadId: UUID?

        override fun isOperationRequestAttributeRequired() = false

        constructor(requiredDocument: RequiredDocument, uploadMessage: RequiredDocumentPictureUploadMessage?)
                : super(Operation.UPDATE, requiredDocument, RequiredDocument::class.java, "updateRequiredDocument") {
            this.uploadMessage = uploadMessage
            // Kept only when an upload is attached, so that onHandleResponse expects a "document"
            // element only in that case.
            fileUploadId = if (uploadMessage != null) requiredDocument.fileUploadId else null
        }

        /**
         * Reads in the same order as writeToParcel: the base part first, then the upload message,
         * then the upload id.
         */
        constructor(reader: ParcelReader) : super(reader) {
            uploadMessage = reader.readMibetroParcelable()
            fileUploadId = reader.readSerializable()
        }

        override fun writeToParcel(writer: ParcelWriter) {
            super.writeToParcel(writer)
            writer.writeMibetroParcelable(uploadMessage)
            writer.writeSerializable(fileUploadId)
        }

        /**
         * Writes the edited fields as request attributes and nests the upload request as a child
         * element, so the update and the file go out in one request.
         */
        override fun fillUpdateXml(requiredDocument: RequiredDocument, request: XmlRequest) {
            request.attribute("description", requiredDocument.description)
            request.attribute("statusId", requiredDocument.status.id)
            request.attributeDateWithoutTime("startDate", requiredDocument.startDate)
            request.attributeDateWithoutTime("endDate", requiredDocument.endDate)
            request.attributeDateWithoutTime("documentDate", requiredDocument.documentDate)
            request.attribute("hasUrgentRecommendedActions", requiredDocument.hasUrgentRecommendedActions)
            uploadMessage?.let { request.addChild(it.request) }
        }

        /**
         * Allows at most one "document" child and throws on a second one. When an upload was sent,
         * a missing "document" child also throws.
         */
        override fun onHandleResponse(response: XmlResponseElement, woChild: RequiredDocument, wo: WorkOrder) {
            super.onHandleResponse(response, woChild, wo)
            var isDocumentUploadResponseReceived = false
            response.children.forEach { element ->
                if (element.name == "document") {
                    if (isDocumentUploadResponseReceived) {
                        throw RuntimeException("Only one \"document\" element is allowed.")
                    }
                    // The returned URL and reference are applied only if the stored document still
                    // has this message's upload id. Clearing fileUploadId marks the upload as
                    // done. The element counts as received either way.
                    if (fileUploadId != null && woChild.fileUploadId == fileUploadId) {
                        woChild.fileUploadId = null
                        woChild.docTempUrl = element.getAttributeValue("docTempUrl")
                        woChild.docRef = element.getAttributeValue("docRef")
                    }
                    isDocumentUploadResponseReceived = true
                }
            }
            // For example, with fileUploadId set and no "document" child the method throws; with
            // fileUploadId null, an empty response is accepted.
            if (fileUploadId != null && !isDocumentUploadResponseReceived) {
                throw RuntimeException("The required element \"document\" is missing.")
            }
        }

    }

    /**
     * Its forward step does nothing, so applying it only goes back one screen. The reader
     * constructor allows it to be restored from a parcel.
     */
    class GoOneBackNavigation : BaseGoOneBackNavigation {
        constructor()

        constructor(reader: ParcelReader) : super(reader)

        override fun doForwardNavigation(parent: MibetroUiContext): CompoundNavigation.NavigationKind = CompoundNavigation.NavigationKind.NoNavigation
    }

    /**
     * The data source receives the same mode and server id that came from the arguments.
     */
    override fun createDataSource(arguments: Bundle?) = RequiredDocumentDataSource(mode, requiredDocumentServerId)

    /**
     * Binds the views right after inflating them; any viewBinding getter used before this point
     * throws.
     */
    override fun createUI(inflater: LayoutInflaterWrapper, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.required_document_details, container, false)
        viewBinding.bind(view)
        return view
    }

    /**
     * Both overloads return the same fixed title, so the title does not depend on the loaded data.
     */
    override fun getTitleProvider(): TitleProvider<in RequiredDocumentDataSource.DataHolder> {
        return object : SimpleTitleProvider<RequiredDocumentDataSource.DataHolder>() {
            override fun getSimpleScreenTitle(): LS = LS.fromResId(R.string.RequiredDocument_Title)
            override fun getSimpleScreenTitle(dataHolder: RequiredDocumentDataSource.DataHolder?): LS = LS.fromResId(R.string.RequiredDocument_Title)
        }
    }

    /**
     * The save menu item is hidden only in VIEW mode.
     */
    override fun shouldShowSaveMenuItem(dataHolder: RequiredDocumentDataSource.DataHolder): Boolean = !isReadOnly

    /**
     * The read-only fields come from the loaded document, and the editable ones come from
     * uiDataHolder. The method runs again after every setDataHolderAndRebuildUI, so it must
     * rebuild every field from those two sources alone.
     */
    override fun onFillUI(dataHolder: RequiredDocumentDataSource.DataHolder?, uiDataHolder: UiDataHolder?) {
        super.onFillUI(dataHolder, uiDataHolder)
        requireNotNull(dataHolder)
        requireNotNull(uiDataHolder)
        viewBinding.groupView.setSupportShowDividers(2)

        with(viewBinding.fileName) {
            setValueTruncate(false)
            // In ADD mode the name comes from the fileName argument, and the row shows no icon and
            // has no click action. In the other modes tapping it runs ViewRequiredDocumentAction
            // for this server id.
            if (mode == Mode.ADD) {
                setIconVisible(false)
            } else {
                setIconVisible(true)
                setSafeOnClickListener { ViewRequiredDocumentAction<RequiredDocumentFragment>(requiredDocumentServerId).onAction(this@RequiredDocumentFragment) }
            }
            setLabel(2131821691)
            setValue(LS.fromString(if (mode == Mode.ADD) fileName else dataHolder.requiredDocument.fileName))
        }

        with(viewBinding.title) {
            setValueTruncate(false)
            setIconVisible(false)
            setLabel(2131821694)
            setValue(LS.fromString(dataHolder.requiredDocument.title))
        }

        with(viewBinding.type) {
            setValueTruncate(false)
            setIconVisible(false)
            setLabel(2131821695)
            setValue(LS.fromString(dataHolder.requiredDocument.typeName))
        }

        // The row is hidden when the document's uploader is empty.
        with(viewBinding.createdBy) {
            if (dataHolder.requiredDocument.uploader.isNotEmpty()) {
                visibility = View.VISIBLE
                setValueTruncate(false)
                setIconVisible(false)
                setLabel(2131821688)
                setValue(LS.fromString(dataHolder.requiredDocument.uploader))
            } else {
                visibility = View.GONE
            }
        }

        // In VIEW mode the text is shown read-only; in the other modes the typed text is read back
        // by fillDataHolderImpl.
        with(viewBinding.description) {
            hint = getString(LS.fromResId(2131820777))
            setText(uiDataHolder.description)
            isReadOnlyBehaviorEnabled = isReadOnly
        }

        // Whether a date is required comes from the loaded document. A date that is not required
        // is hidden, and the save task stores it as 0.
        with(viewBinding.startDate) {
            applyDateFieldState(
                    isRequired = dataHolder.requiredDocument.requiredStartDate,
                    hintResId = 2131821693,
                    date = uiDataHolder.startDate,
                    onDateChanged = { startDate = it }
            )
        }

        with(viewBinding.endDate) {
            applyDateFieldState(
                    isRequired = dataHolder.requiredDocument.requiredEndDate,
                    hintResId = 2131821690,
                    date = uiDataHolder.endDate,
                    onDateChanged = { endDate = it }
            )
        }

        with(viewBinding.documentDate) {
            applyDateFieldState(
                    isRequired = dataHolder.requiredDocument.requiredDocumentDate,
                    hintResId = 2131821689,
                    date = uiDataHolder.documentDate,
                    onDateChanged = { documentDate = it }
            )
        }

        // The switch stays visible but is disabled in VIEW mode; its state is read back by
        // fillDataHolderImpl.
        with(viewBinding.actionsToggle) {
            setLabel(2131821687)
            isChecked = uiDataHolder.hasUrgentRecommendedActions
            isEnabled = !isReadOnly
        }

        // The status can be picked only when the mode is EDIT, the document needs review and the
        // session has the edit permission. The pick list then offers NEEDS_REVIEW and REVIEWED
        // with the current status preselected.
        with(viewBinding.reviewStatus) {
            setLabel(2131821692)
            setValue(uiDataHolder.status.displayableName)
            if (mode != Mode.ADD && !isReadOnly && dataHolder.requiredDocument.isReviewRequired && mibetroContext.session.hasEditRequiredDocumentsReviewStatusPermission()) {
                setChevronIconDrawable(true)
                setSafeOnClickListener {
                    PickListActivity.showForEnum(
                            this@RequiredDocumentFragment,
                            listOf(RequiredDocumentStatus.NEEDS_REVIEW, RequiredDocumentStatus.REVIEWED),
                            uiDataHolder.status
                    )
                }
            } else {
                setChevronIconDrawable(false)
            }
        }
    }

    /**
     * When the returned data yields a pick-list status, that status is set on a cloned holder and
     * the UI is rebuilt. Null data, or a null result from handleResult, changes nothing.
     */
    override fun onOkResult(requestCode: Int, data: Intent?) {
        super.onOkResult(requestCode, data)
        data?.let {
            PickListActivity.handleResult<RequiredDocumentStatus>(requestCode, it)?.let { pickListResult ->
                val newUiDataHolder = uiDataHolderClone
                newUiDataHolder.status = pickListResult as RequiredDocumentStatus
                setDataHolderAndRebuildUI(newUiDataHolder)
            }
        }
    }

    /**
     * Each check marks its own field. The result is true only when every required date is filled
     * in and, when both start and end dates are required, the end date is not before the start
     * date.
     */
    override fun fillValidationUi(dataHolder: UiDataHolder?): Boolean {
        hideKeyboard()
        val isStartDateValid = ValidationMessageBuilder.checkInputLayoutValid(
                viewBinding.startDate,
                getStringFromResId(2131821305),
                uiDataHolder.hasEmptyRequiredStartDate
        )
        // The document-date result is combined with the start-date result, so isDatesValid below
        // covers all three date fields.
        val isDocumentDateValid = ValidationMessageBuilder.checkInputLayoutValid(
                viewBinding.documentDate,
                getStringFromResId(2131821305),
                uiDataHolder.hasEmptyRequiredDocumentDate
        ) && isStartDateValid
        val isEndDateValid = ValidationMessageBuilder.checkInputLayoutValid(
                viewBinding.endDate,
                getStringFromResId(2131821305),
                uiDataHolder.hasEmptyRequiredEndDate
        )
        // All required dates are filled in
        val isDatesValid = isEndDateValid && isDocumentDateValid
        // The end date is not before the start date
        val isDatesOrderValid = isEndDateValid && ValidationMessageBuilder.checkInputLayoutValid(
                viewBinding.endDate,
                getStringFromResId(2131821294),
                uiDataHolder.requiredStartDate && uiDataHolder.requiredEndDate && uiDataHolder.endDate < uiDataHolder.startDate
        )

        // The missing-date message takes priority. For example, a required end date that is still
        // 0 makes isEndDateValid false, which also makes isDatesOrderValid false, so only the
        // missing-date message is shown. Start 20 and end 10, both required, gives the order
        // message.
        if (!isDatesValid) {
            viewBinding.notifications.setErrorNotifications(Notification(LS.fromResId(2131822175)))
            viewBinding.notifications.visibility = View.VISIBLE
        } else if (!isDatesOrderValid) {
            viewBinding.notifications.setErrorNotifications(Notification(LS.fromResId(2131821295)))
            viewBinding.notifications.visibility = View.VISIBLE
        } else {
            viewBinding.notifications.visibility = View.GONE
        }

        return isDatesValid && isDatesOrderValid
    }

    /**
     * A field that is not required is hidden and returns early. A required field is shown with its
     * hint and formatted date, and it opens a date dialog unless the screen is read-only.
     */
    private fun TextInputLayout.applyDateFieldState(
            isRequired: Boolean,
            hintResId: Int,
            @DateWithoutTime date: Long,
            onDateChanged: UiDataHolder.(Long) -> Unit
    ) {
        if (!isRequired) {
            visibility = View.GONE
            return
        }

        if (isReadOnly) {
            applyDateBehavior(null as View.OnClickListener?)
        } else {
            applyDateBehavior {
                // The callback receives the fragment as its first argument and works on that
                // instance instead of a captured one. The dialog opens on the date that was
                // current when the UI was last filled.
                showDialog(PersistentDateTimeDialog.createDateWithoutTimeDialog(date, false, true) { dialog: RequiredDocumentFragment, newDateMillis: Long ->
                    val newUiDataHolder = dialog.uiDataHolderClone
                    onDateChanged(newUiDataHolder, newDateMillis)
                    // Copies the typed description and the toggle into the clone first; otherwise
                    // the rebuild would refill those fields from older holder values and lose the
                    // unsaved input.
                    dialog.fillDataHolderImpl(newUiDataHolder)
                    // Clears any earlier validation error on this field, since a date has now been
                    // chosen.
                    isErrorEnabled = false
                    dialog.setDataHolderAndRebuildUI(newUiDataHolder)
                })
            }
        }
        isRequiredBehaviorEnabled = true
        hint = getString(LS.fromResId(hintResId))
        visibility = View.VISIBLE

        // 0L means no date, so the field is left blank; otherwise the date is shown formatted
        // without a time.
        if (date != 0L) {
            setText(getString(DateTools.formatDateWithoutTime(date)))
        } else {
            setText(null)
        }
    }

    /**
     * The work order number comes from the loaded data holder, and the task receives the editable
     * holder as it is at this moment.
     */
    override fun save(uiDataHolder: UiDataHolder) {
        val woNumber = dataHolder.woNumber
        executeTask(UpdateRequiredDocumentTask(mode, requiredDocumentServerId, uiDataHolder, fileName, documentLocalUri, woNumber))
    }

    /**
     * Copies only the description and the toggle from the views. The dates and the status are
     * already written into the holder by their pickers.
     */
    override fun fillDataHolderImpl(dataHolder: UiDataHolder?) {
        requireNotNull(dataHolder)
        dataHolder.description = this.viewBinding.description.stringValue
        dataHolder.hasUrgentRecommendedActions = this.viewBinding.actionsToggle.isChecked
    }
}
