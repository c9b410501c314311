/*
 * Parcelable deferred action that, when run against a RefrigerantTransactionReviewActivity,
 * applies a refrigerant type id and name to it through handleRefrigerantTypeUpdate.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.SimpleActivityAction;

public class OnConfirmRefrigerantTypeUpdateAction extends SimpleActivityAction<RefrigerantTransactionReviewActivity> {

    private final int _refrigerantTypeId;
    private final String _refrigerantTypeName;

    public OnConfirmRefrigerantTypeUpdateAction(int refrigerantTypeId, String refrigerantTypeName) {
        _refrigerantTypeId = refrigerantTypeId;
        _refrigerantTypeName = refrigerantTypeName;
    }

    /**
     * Reads in the order writeToParcel writes: base state, then the id, then the name.
     */
    private OnConfirmRefrigerantTypeUpdateAction(ParcelReader parcelReader) {
        super(parcelReader);
        _refrigerantTypeId = parcelReader.readInt();
        _refrigerantTypeName = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_refrigerantTypeId);
        parcelWriter.writeString(_refrigerantTypeName);
    }

    @Override
    public void onAction(RefrigerantTransactionReviewActivity activity) {
        // Acts on the activity instance passed in when the action runs, not on one captured at
        // construction.
        activity.handleRefrigerantTypeUpdate(_refrigerantTypeId, _refrigerantTypeName);
    }
}
