/*
 * Extends the yes/no holder with a customer id, a workzone id and a critical flag, which
 * DataFilterByApprovalTemplateCustomer.OnlineFactory reads to build its server filter. The
 * non-parcel constructors leave both ids at 0 and the flag false until the setters are called. The
 * extra fields are carried only through parcels, after the base state. Both JSON state methods
 * throw a RuntimeException.
 */
package com.mibetro.corrigonet.ui.filters.customer;

import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;

public class FilterByApprovalTemplatesCustomerDataHolder extends FilterByYesNoDataHolder {

    private int _customerId;
    private int _workzoneId;
    private boolean _isCritical;

    public FilterByApprovalTemplatesCustomerDataHolder(YesNo defaultValue) {
        super(defaultValue);
    }

    public FilterByApprovalTemplatesCustomerDataHolder(YesNo initialValue, YesNo defaultValue) {
        super(initialValue, defaultValue);
    }

    /**
     * Reads customer id, workzone id and flag in exactly the order writeToParcel writes them after
     * the base state.
     */
    public FilterByApprovalTemplatesCustomerDataHolder(final ParcelReader parcelReader) {
        super(parcelReader);
        _customerId = parcelReader.readInt();
        _workzoneId = parcelReader.readInt();
        _isCritical = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(final ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_customerId);
        parcelWriter.writeInt(_workzoneId);
        parcelWriter.writeBool(_isCritical);
    }

    @Override
    public void fillJson(final JsonNodeWriter jsonNodeWriter) {
        // Any caller that saves this holder's state as JSON gets this unchecked exception.
        throw new RuntimeException("Json serialization not supported");
    }

    @Override
    public void updateFromJson(final JsonNodeParser jsonParser) throws UiStateParseException {
        // The declared UiStateParseException is never thrown; restoring from JSON always fails
        // with this unchecked exception.
        throw new RuntimeException("Json serialization not supported");
    }

    public int getCustomerId() {
        return _customerId;
    }

    public void setCustomerId(int customerId) {
        _customerId = customerId;
    }

    public int getWorkzoneId() {
        return _workzoneId;
    }

    public void setWorkzoneId(int workzoneId) {
        _workzoneId = workzoneId;
    }

    public boolean isCritical() {
        return _isCritical;
    }

    public void setIsCritical(boolean critial) {
        _isCritical = critial;
    }
}
