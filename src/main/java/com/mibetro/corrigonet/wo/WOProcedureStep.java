/*
 * Persists one step of a work-order procedure through ORMLite, linked to its WOProcedure by a
 * non-null foreign key. A step holds data for its type: custom field values or pick list items,
 * asset attribute state, or document references. Work orders created from a step live in a
 * serialized array in which each entry's local id equals its array position. The actionsTaken and
 * wonActionsTaken bitmasks are recomputed by updateActionsTakenBitString whenever the comment, the
 * attachments or the created work orders change through the update* methods. That recompute makes
 * a blocking attachments-count call, which throws if the call fails.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.staticdata.ProcedureStepConstraintBits;
import com.mibetro.corrigonet.ui.document.DocumentUrl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.library.dataidentifier.core.AttachmentOwnerCompositeId;
import mibetro.enterprise.library.dataidentifier.core.ProcedureStepId;
import mibetro.enterprise.library.result.domain.entity.CallResult;
import mibetro.enterprise.shared.attachment.domain.FetchAttachmentsCountUseCase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@DatabaseTable
public class WOProcedureStep extends WOChild implements CurrencyContextProvider {

    /**
     * Column names for the order field and the parent-procedure foreign key, for queries built
     * outside this class.
     */
    public final static String ORDER_FIELD = "procedureStepOrder";
    public final static String PROCEDURE_FIELD = "procedureId";

    public final static String DATA_TYPE_XML_ATTRIBUTE_NAME = "dt";

    public final static String PICK_LIST_VALUE_XML_TAG_NAME = "pickListItem";
    public final static String PICK_LIST_VALUE_XML_ATTRIBUTE_NAME = "dlv";

    @DatabaseField(columnName = ORDER_FIELD)
    private int _idx;

    @DatabaseField
    private String _comment;

    @DatabaseField
    private String _instructions;

    @DatabaseField
    private ProcedureStepType _type;

    @DatabaseField
    private boolean _isWon;

    @DatabaseField
    private int _customFieldDescriptorId;
    @DatabaseField
    private String _customFieldLabel;
    @DatabaseField
    private CustomFieldType _customFieldDataType;
    @DatabaseField
    private CustomFieldType _customFieldInnerDataType;
    @DatabaseField
    private String _customFieldValue;
    /**
     * Fallback custom field values, returned by getCustomFieldValues only when the pick list
     * collection is empty.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] _customFieldValues;

    /**
     * Lazily loaded pick list rows; when non-empty, they take priority over _customFieldValues.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<WoProcedureStepPickListValue> _pickListValues;

    @DatabaseField
    private int _attributeDescriptorId;

    @DatabaseField
    private String _attributeCurrentValue;

    @DatabaseField
    private boolean _attributeLocked;

    @DatabaseField
    private boolean _attributeHistorical;

    @DatabaseField
    private boolean _attributeNotSupported;

    @DatabaseField
    private boolean _isRequired;

    /**
     * Stored attachments count. updateActionsTakenBitString does not read it and fetches the count
     * through the use case instead.
     */
    @Deprecated
    @DatabaseField
    private int _attachmentsCount;

    @DatabaseField
    private String _documentName;
    @DatabaseField
    private String _docTempUrl;
    @DatabaseField
    private String _docRef;

    /**
     * Bitmasks read and written through ProcedureStepConstraintBits, which provides the comment,
     * attachment and work order bits.
     */
    @DatabaseField
    private int _actionsTaken;

    @DatabaseField
    private int _wonActionsTaken;

    @DatabaseField
    private ProcedureStatus _status;

    @DatabaseField
    private String _displayableName;

    @DatabaseField
    private int _flagReasonId;

    /**
     * canBeNull = false, so a step cannot be stored without its procedure; call setProcedure
     * before persisting.
     */
    @DatabaseField(canBeNull = false, foreign = true, columnName = PROCEDURE_FIELD)
    private WOProcedure _procedure;

    /**
     * Entry i has local id i, set by setCreatedWos and createOrUpdateWoData. getCreatedWos and
     * updateActionsTakenBitString dereference it, so it must be non-null.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ProcedureWoData[] _createdWos;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CurrencyContext _currencyContext;

    public String getComment() {
        return _comment;
    }

    /**
     * Unlike setComment, this also recomputes the action bits, because the comment bit depends on
     * whether the comment is empty.
     */
    public void updateComment(String comment, final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        this._comment = comment;
        updateActionsTakenBitString(fetchAttachmentsCountUseCase);
    }

    public boolean isRequired() {
        return this._isRequired;
    }

    public boolean isDone() {
        return this._status == ProcedureStatus.DONE;
    }

    public boolean isNotApplicable() {
        return this._status == ProcedureStatus.NOT_APPLICABLE;
    }

    public ProcedureStepType getType() {
        return _type;
    }

    public String getInstructions() {
        return _instructions;
    }

    public List<ProcedureWoData> getCreatedWos() {
        // Arrays.asList gives a fixed-size view backed by the array, so set calls on the list
        // write into _createdWos.
        return Arrays.asList(_createdWos);
    }

    /**
     * Renumbers local ids to match positions; a list of 3 gets ids 0, 1 and 2. It passes false, so
     * the action bits are not recomputed here even if the list grew.
     */
    public void setCreatedWos(List<ProcedureWoData> createdWoList, final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        int total = createdWoList.size();
        ProcedureWoData[] res = new ProcedureWoData[total];
        for (int counter = 0; counter < total; counter++) {
            final ProcedureWoData data = createdWoList.get(counter);
            data.setLocalId(counter);
            res[counter] = data;
        }

        updateCreatedWos(res, false, fetchAttachmentsCountUseCase);
    }

    /**
     * A negative local id means a new entry: it is appended with id equal to the old length (2
     * existing entries give id 2 and length 3), and the bits are recomputed. Otherwise the entry
     * at that id is replaced in place without a recompute, so the id must be in range.
     */
    public void createOrUpdateWoData(ProcedureWoData data, final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        if (data.getLocalId() < 0) {
            ProcedureWoData[] resArray = Arrays.copyOf(_createdWos, _createdWos.length + 1);
            data.setLocalId(_createdWos.length);
            resArray[_createdWos.length] = data;
            updateCreatedWos(resArray, true, fetchAttachmentsCountUseCase);
        } else {
            _createdWos[data.getLocalId()] = data;
        }
    }

    /**
     * Recomputes the bits only when a work order was added; the replace-in-place and renumbering
     * paths skip the blocking attachments call.
     */
    private void updateCreatedWos(ProcedureWoData[] wos, boolean isCorrectiveWorkAdded, final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        _createdWos = wos;
        if (isCorrectiveWorkAdded) {
            updateActionsTakenBitString(fetchAttachmentsCountUseCase);
        }
    }

    public int getCustomFieldDescriptorId() {
        return _customFieldDescriptorId;
    }

    public String getCustomFieldValue() {
        return _customFieldValue;
    }

    public void setCustomFieldValue(String customFieldValue) {
        this._customFieldValue = customFieldValue;
    }

    public String getCustomFieldOrAttributeUiValue() {
        // Attributes and null values both give an empty string, so callers always get a non-null
        // UI value.
        return !isAttribute() && _customFieldValue != null ? _customFieldValue : "";
    }

    public String getCustomFieldLabel() {
        return _customFieldLabel;
    }

    public CustomFieldType getCustomFieldDataType() {
        return _customFieldDataType;
    }

    public void setCustomFieldDataType(CustomFieldType customFieldDataType) {
        this._customFieldDataType = customFieldDataType;
    }

    public CustomFieldType getCustomFieldInnerDataType() {
        return _customFieldInnerDataType;
    }

    public void setCustomFieldInnerDataType(CustomFieldType dataType) {
        this._customFieldInnerDataType = dataType;
    }

    /**
     * Returns the pick list values when any exist, otherwise the serialized values, or an empty
     * list when those are null.
     */
    public List<String> getCustomFieldValues() {
        if (_pickListValues.isEmpty())
            return _customFieldValues == null ? Collections.emptyList() : Arrays.asList(_customFieldValues);
        else {
            return _pickListValues.stream()
                    .map(woProcedureStepPickListValue -> woProcedureStepPickListValue.getValue())
                    .collect(Collectors.toList());
        }
    }

    public void setCustomFieldValues(String[] customFieldValues) {
        this._customFieldValues = customFieldValues;
    }

    public int getAttributeDescriptorId() {
        return _attributeDescriptorId;
    }

    public String getAttributeCurrentValue() {
        return _attributeCurrentValue;
    }

    public void setAttributeCurrentValue(String attributeCurrentValue) {
        this._attributeCurrentValue = attributeCurrentValue;
    }

    /**
     * A locked attribute counts as editable only if it is not historical and already has a
     * non-empty current value.
     */
    public boolean isEditableLockedAttribute() {
        return !_attributeHistorical && _attributeLocked
                && !StringTools.isEmpty(_attributeCurrentValue);
    }

    public boolean isNotSupportedAttribute() {
        return isAttribute() && _attributeNotSupported;
    }

    public String getDocumentName() {
        return _documentName;
    }

    public DocumentUrl getDocumentUrl() {
        return DocumentUrl.getInstance(_docTempUrl, false, _docRef);
    }

    public int getFlagReasonId() {
        return this._flagReasonId;
    }

    public void setFlagReasonId(int flagReasonId) {
        this._flagReasonId = flagReasonId;
    }

    public ProcedureStatus getStatus() {
        return _status;
    }

    public void setStatus(ProcedureStatus status) {
        this._status = status;
    }

    public String getDisplayableName() {
        return _displayableName;
    }

    public WOProcedure getProcedure() {
        return this._procedure;
    }

    public void setProcedure(WOProcedure procedure) {
        this._procedure = procedure;
    }

    /**
     * @deprecated The attachments count is fetched through {@link FetchAttachmentsCountUseCase}.
     */
    @Deprecated
    public int getAttachmentsCount() {
        return this._attachmentsCount;
    }

    /**
     * @deprecated The attachments count is fetched through {@link FetchAttachmentsCountUseCase}.
     */
    @Deprecated
    public void updateAttachmentsCount(int attachmentsCount, final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        // Stores the count and then recomputes the bits, but the attachment bit comes from the
        // fetched count, not from this value.
        this._attachmentsCount = attachmentsCount;
        updateActionsTakenBitString(fetchAttachmentsCountUseCase);
    }

    public int getIndex() {
        return _idx;
    }

    public boolean isDocument() {
        return _type == ProcedureStepType.Document;
    }

    public boolean isFieldOrAttribute() {
        return isField() || isAttribute();
    }

    public boolean isField() {
        return _type == ProcedureStepType.Field;
    }

    public boolean isAttribute() {
        return _type == ProcedureStepType.Attribute;
    }

    public boolean isText() {
        return _type == ProcedureStepType.Text;
    }

    public int getActionsTaken() {
        return _actionsTaken;
    }

    public int getWonActionsTaken() {
        return _wonActionsTaken;
    }

    /**
     * Rebuilds both masks from their current values. The comment bit follows whether the comment
     * is non-empty, the attachment bit whether the fetched count is above 0, and the work order
     * bit comes from the created work orders. In wonActionsTaken only the comment bit changes, and
     * its other bits are kept.
     */
    public void updateActionsTakenBitString(final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        final ProcedureStepConstraintBits actionsTaken = new ProcedureStepConstraintBits(_actionsTaken);
        final ProcedureStepConstraintBits wonActionsTaken = new ProcedureStepConstraintBits(_wonActionsTaken);
        final boolean isCommentBitSettled = !StringTools.isEmpty(_comment);
        final boolean isAttachmentsCountBitSettled = fetchAttachmentsCount(fetchAttachmentsCountUseCase) > 0;
        // For won steps the existing work order bit is kept; otherwise it follows the array, so 0
        // created work orders clear it and 1 or more set it.
        final boolean isWoBitSet = _isWon ? actionsTaken.isWorkOrderBitSet() : _createdWos.length > 0;

        actionsTaken.setCommentBit(isCommentBitSettled);
        actionsTaken.setAttachmentBit(isAttachmentsCountBitSettled);
        actionsTaken.setWorkOrderBit(isWoBitSet);

        wonActionsTaken.setCommentBit(isCommentBitSettled);

        this._actionsTaken = actionsTaken.getConstraintsBits();
        this._wonActionsTaken = wonActionsTaken.getConstraintsBits();
    }

    /**
     * Blocks until the use case returns. The owner id is this step's local id paired with server
     * id 0, and any non-success result is rethrown as a RuntimeException carrying the failure
     * reason as its cause.
     */
    private int fetchAttachmentsCount(final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        final int localProcedureStepId = getLocalId();
        final CallResult<Integer, Throwable> result = fetchAttachmentsCountUseCase.invokeBlocking(
                new AttachmentOwnerCompositeId(
                        new ProcedureStepId.Local(localProcedureStepId),
                        new ProcedureStepId.Server(0)
                )
        );
        if (result instanceof CallResult.Success) {
            return result.getDataOrNull();
        } else {
            throw new RuntimeException(
                    String.format(
                            Locale.ROOT,
                            "WOProcedureStep.fetchAttachmentsCount failed. localProcedureStepId: %1$d.",
                            localProcedureStepId
                    ),
                    result.getFailureReasonOrNull()
            );
        }
    }

    /**
     * Sets the work order bit before the recompute. For won steps the recompute keeps the existing
     * bit, so it stays set; for other steps it is replaced by whether _createdWos is non-empty.
     */
    public void updateCorrectiveWorkCreated(final FetchAttachmentsCountUseCase fetchAttachmentsCountUseCase) {
        final ProcedureStepConstraintBits actionsTaken = new ProcedureStepConstraintBits(_actionsTaken);
        actionsTaken.setWorkOrderBit(true);
        this._actionsTaken = actionsTaken.getConstraintsBits();
        updateActionsTakenBitString(fetchAttachmentsCountUseCase);
    }

    public boolean isWon() {
        return this._isWon;
    }

    @Override
    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }

    // Used to create default instance and fill it from DB via ORM Lite
    public WOProcedureStep() {
    }

    // plain setters
    public void setDisplayableName(String displayableName) {
        this._displayableName = displayableName;
    }

    /**
     * Plain assignment with no bit recompute; use updateComment when the action bits must follow
     * the comment.
     */
    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setInstructions(String instructions) {
        this._instructions = instructions;
    }

    public void setType(ProcedureStepType type) {
        this._type = type;
    }

    public void setCustomFieldDescriptorId(int customFieldDescriptorId) {
        this._customFieldDescriptorId = customFieldDescriptorId;
    }

    public void setCustomFieldLabel(String customFieldLabel) {
        this._customFieldLabel = customFieldLabel;
    }

    public void setAttributeDescriptorId(int attributeDescriptorId) {
        this._attributeDescriptorId = attributeDescriptorId;
    }

    public void setAttributeLocked(boolean attributeLocked) {
        this._attributeLocked = attributeLocked;
    }

    public void setAttributeHistorical(boolean attributeHistorical) {
        this._attributeHistorical = attributeHistorical;
    }

    public void setAttributeNotSupported(boolean attributeNotSupported) {
        this._attributeNotSupported = attributeNotSupported;
    }

    public void setRequired(boolean required) {
        this._isRequired = required;
    }

    /**
     * @deprecated The attachments count is fetched through {@link FetchAttachmentsCountUseCase}.
     */
    @Deprecated
    public void setAttachmentsCount(int attachmentsCount) {
        // Stores the count without recomputing the action bits.
        this._attachmentsCount = attachmentsCount;
    }

    public void setDocumentName(String documentName) {
        this._documentName = documentName;
    }

    public void setDocTempUrl(String docTempUrl) {
        this._docTempUrl = docTempUrl;
    }

    public void setDocRef(String docRef) {
        this._docRef = docRef;
    }

    /**
     * Overwrites the raw mask; the next updateActionsTakenBitString call starts from this value.
     */
    public void setActionsTaken(int actionsTaken) {
        this._actionsTaken = actionsTaken;
    }

    public void setWonActionsTaken(int wonActionsTaken) {
        this._wonActionsTaken = wonActionsTaken;
    }

    public void setWon(boolean isWon) {
        this._isWon = isWon;
    }

    public void setCurrencyContext(CurrencyContext currencyContext) {
        this._currencyContext = currencyContext;
    }

    public void setIdx(int idx) {
        this._idx = idx;
    }
}
