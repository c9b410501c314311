/*
 * State of a refrigerant transaction wizard that its steps share. Each step's result handler
 * writes its answer here and passes the same object on. The transaction id, work order storage id
 * and requestor id are fixed at construction, while the other fields are filled step by step. The
 * object crosses screens as a parcel, so writeToParcel and the parcel constructor must list the
 * fields in the same order with matching types.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;

import java.math.BigDecimal;

public class RefrigerantTransactionDataHolder extends BaseWizardDataHolder<RefrigerantTransactionWizard.Config> {

    /**
     * Number of kilograms in one pound.
     */
    public static BigDecimal KILOGRAMS_IN_POUND = new BigDecimal(0.45359237);

    /**
     * Fixed for the life of the wizard. Both shorter constructors pass 0.
     */
    private final int _transactionId;
    private final StorageId _woStorageId;
    private final int _requestorWonId;

    private RefrigerantTransactionTypeEnum _transactionType;
    private CircuitStep.Circuit _circuit;
    private CylinderStep.Cylinder _cylinder;
    /**
     * Defaults for a new transaction: amount zero, exclude and notified NO, and test successful
     * YES. The parcel constructor overwrites all of them.
     */
    private BigDecimal _amount = BigDecimal.ZERO;
    private int _testingMethodId;
    private long _dateWithoutTime;
    private YesNo _exclude = YesNo.NO;
    private BaseOnlineListDataObject _performer;
    private YesNo _notified = YesNo.NO;
    private String _certification;
    private String _comments;
    private boolean _isCustomersCylinder;
    private YesNo _testSuccessful = YesNo.YES;

    /**
     * Chains to the main constructor with transaction id 0, then presets the circuit, for a wizard
     * that starts with its circuit already known.
     */
    public RefrigerantTransactionDataHolder(BaseContext context, RefrigerantTransactionWizard.Config config, StorageId woStorageId, int requestorWonId, CircuitStep.Circuit circuit) {
        this(context, config, woStorageId, requestorWonId, 0);
        _circuit = circuit;
    }

    /**
     * Like the constructor above but without a circuit, so getCircuit stays null until a step sets
     * it.
     */
    public RefrigerantTransactionDataHolder(BaseContext context, RefrigerantTransactionWizard.Config config, StorageId woStorageId, int requestorWonId) {
        this(context, config, woStorageId, requestorWonId, 0);
    }

    /**
     * Needs a context with a session, because the performer defaults to the current user.
     */
    public RefrigerantTransactionDataHolder(BaseContext context, RefrigerantTransactionWizard.Config config, StorageId woStorageId, int requestorWonId, int transactionId) {
        super(config);
        _transactionId = transactionId;
        _woStorageId = woStorageId;
        _requestorWonId = requestorWonId;
        // The date defaults to today with the time removed, computed in the company time zone
        // taken from the context.
        _dateWithoutTime = DateTools.getCurrentDateWithoutTime(DateTools.getCompanyTimeZone(context));
        // Builds the same server id and name that PerformerStep's handler produces for the
        // CURRENT_USER choice.
        _performer = new BaseOnlineListDataObject();
        _performer.setServerId(context.getSession().getUserId());
        _performer.setDisplayableName(context.getString(RefrigerantTransactionPerformer.CURRENT_USER.getDisplayableName()));
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, reading _amount before
     * _cylinder would misread every later field.
     */
    private RefrigerantTransactionDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _transactionId = parcelReader.readInt();
        // StorageId, BigDecimal and the YesNo and type values go through serialization, while
        // circuit, cylinder and performer use the library's parcelable format.
        _woStorageId = (StorageId) parcelReader.readSerializable();
        _requestorWonId = parcelReader.readInt();
        _transactionType = (RefrigerantTransactionTypeEnum) parcelReader.readSerializable();
        _circuit = (CircuitStep.Circuit) parcelReader.readMibetroParcelable();
        _cylinder = (CylinderStep.Cylinder) parcelReader.readMibetroParcelable();
        _amount = (BigDecimal) parcelReader.readSerializable();
        _testingMethodId = parcelReader.readInt();
        _dateWithoutTime = parcelReader.readLong();
        _exclude = (YesNo) parcelReader.readSerializable();
        _performer = (BaseOnlineListDataObject) parcelReader.readMibetroParcelable();
        _notified = (YesNo) parcelReader.readSerializable();
        _certification = parcelReader.readString();
        _comments = parcelReader.readString();
        _isCustomersCylinder = parcelReader.readBool();
        _testSuccessful = (YesNo) parcelReader.readSerializable();
    }

    /**
     * A new field must be added at the same position here and in the parcel constructor.
     */
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_transactionId);
        parcelWriter.writeSerializable(_woStorageId);
        parcelWriter.writeInt(_requestorWonId);
        parcelWriter.writeSerializable(_transactionType);
        parcelWriter.writeMibetroParcelable(_circuit);
        parcelWriter.writeMibetroParcelable(_cylinder);
        parcelWriter.writeSerializable(_amount);
        parcelWriter.writeInt(_testingMethodId);
        parcelWriter.writeLong(_dateWithoutTime);
        parcelWriter.writeSerializable(_exclude);
        parcelWriter.writeMibetroParcelable(_performer);
        parcelWriter.writeSerializable(_notified);
        parcelWriter.writeString(_certification);
        parcelWriter.writeString(_comments);
        parcelWriter.writeBool(_isCustomersCylinder);
        parcelWriter.writeSerializable(_testSuccessful);
    }

    public int getTransactionId() {
        return _transactionId;
    }

    public StorageId getWoStorageId() {
        return _woStorageId;
    }

    public int getRequestorWonId() {
        return _requestorWonId;
    }

    /**
     * Null until a step sets it, because no constructor gives it a value.
     */
    public RefrigerantTransactionTypeEnum getTransactionType() {
        return _transactionType;
    }

    public void setTransactionType(RefrigerantTransactionTypeEnum transactionType) {
        _transactionType = transactionType;
    }

    /**
     * ExternalCylinderActivity.save reads the circuit's refrigerant type, so this must be non-null
     * by then.
     */
    public CircuitStep.Circuit getCircuit() {
        return _circuit;
    }

    public void setCircuit(CircuitStep.Circuit circuit) {
        _circuit = circuit;
    }

    /**
     * Null until a step sets it.
     */
    public CylinderStep.Cylinder getCylinder() {
        return _cylinder;
    }

    public void setCylinder(CylinderStep.Cylinder cylinder) {
        _cylinder = cylinder;
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal amount) {
        _amount = amount;
    }

    public int getTestingMethodId() {
        return _testingMethodId;
    }

    public void setTestingMethodId(int testingMethodId) {
        _testingMethodId = testingMethodId;
    }

    public long getDateWithoutTime() {
        return _dateWithoutTime;
    }

    /**
     * The setter stores the value as given and does not strip the time.
     */
    public void setDateWithoutTime(long dateWithoutTime) {
        _dateWithoutTime = dateWithoutTime;
    }

    public YesNo getExclude() {
        return _exclude;
    }

    public void setExclude(YesNo exclude) {
        _exclude = exclude;
    }

    public BaseOnlineListDataObject getPerformer() {
        return _performer;
    }

    /**
     * PerformerStep's handler replaces this object whenever a performer is chosen.
     */
    public void setPerformer(BaseOnlineListDataObject performer) {
        _performer = performer;
    }

    public YesNo getNotified() {
        return _notified;
    }

    /**
     * Both NotifiedDialogStep and NotifiedStep handlers write this value.
     */
    public void setNotified(YesNo notified) {
        _notified = notified;
    }

    /**
     * Certification and comments start null on a new transaction.
     */
    public String getCertification() {
        return _certification;
    }

    public void setCertification(String certification) {
        _certification = certification;
    }

    public String getComments() {
        return _comments;
    }

    public void setComments(String comments) {
        _comments = comments;
    }

    /**
     * Starts false on a new transaction.
     */
    public boolean isCustomersCylinder() {
        return _isCustomersCylinder;
    }

    public void setCustomersCylinder(boolean customersCylinder) {
        _isCustomersCylinder = customersCylinder;
    }

    /**
     * Starts YES on a new transaction.
     */
    public YesNo getTestSuccessful() {
        return _testSuccessful;
    }

    public void setTestSuccessful(YesNo testSuccessful) {
        _testSuccessful = testSuccessful;
    }
}
