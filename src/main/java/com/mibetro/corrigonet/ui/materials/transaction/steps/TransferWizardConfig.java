/*
 * Immutable implementation of TransferWizard.Config that records the source activity, the
 * transaction type and two flags. The constructors are private, so instances come either from a
 * parcel or from the three factory methods, each of which fixes the type and the flags that fit
 * it. isTransfer, isReceive and isUseInService compare the stored TransactionType, so exactly one
 * of them is true for a factory-built config.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;

public class TransferWizardConfig implements TransferWizard.Config {
    private final Class<? extends BaseActivity> _srcActivity;
    private final TransactionType _transactionType;
    private final boolean _isTransferIn;
    private final boolean _isUnitCostEditable;

    private TransferWizardConfig(Class<? extends BaseActivity> srcActivity,
                                 TransactionType transactionType,
                                 boolean isTransferIn,
                                 boolean isUnitCostEditable) {
        _srcActivity = srcActivity;
        _transactionType = transactionType;
        _isTransferIn = isTransferIn;
        _isUnitCostEditable = isUnitCostEditable;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    private TransferWizardConfig(ParcelReader parcelReader) {
        _srcActivity = parcelReader.readSerializable();
        _transactionType = parcelReader.readSerializable();
        _isTransferIn = parcelReader.readBool();
        _isUnitCostEditable = parcelReader.readBool();
    }

    /**
     * A transfer never allows the unit cost to be edited.
     */
    public static TransferWizard.Config getTransferConfig(Class<? extends BaseActivity> srcActivity, boolean isTransferIn) {
        return new TransferWizardConfig(srcActivity, TransactionType.Transfer, isTransferIn, false);
    }

    /**
     * A receive is never a transfer in. This is the only factory where the unit cost can be
     * editable.
     */
    public static TransferWizard.Config getReceiveConfig(Class<? extends BaseActivity> srcActivity, boolean isUnitCostEditable) {
        return new TransferWizardConfig(srcActivity, TransactionType.Receive, false, isUnitCostEditable);
    }

    /**
     * Use in service sets both flags to false.
     */
    public static TransferWizard.Config getUseInServiceConfig(Class<? extends BaseActivity> srcActivity) {
        return new TransferWizardConfig(srcActivity, TransactionType.UseInService, false, false);
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_srcActivity);
        parcelWriter.writeSerializable(_transactionType);
        parcelWriter.writeBool(_isTransferIn);
        parcelWriter.writeBool(_isUnitCostEditable);
    }

    @Override
    public Class<? extends BaseActivity> getSourceActivityClass() {
        return _srcActivity;
    }

    @Override
    public boolean isTransferIn() {
        return _isTransferIn;
    }

    @Override
    public boolean isTransfer() {
        return _transactionType == TransactionType.Transfer;
    }

    @Override
    public boolean isReceive() {
        return _transactionType == TransactionType.Receive;
    }

    @Override
    public boolean isUseInService() {
        return _transactionType == TransactionType.UseInService;
    }

    @Override
    public boolean isUnitCostEditable() {
        return _isUnitCostEditable;
    }
}
