/*
 * Holds the state of the change-type wizard: the stored work order being edited, the type chosen
 * so far and an optional contact picked when switching to a request. Steps read and replace the
 * type and contact as the wizard runs, and the whole holder is written to and rebuilt from a
 * parcel.
 */
package com.mibetro.corrigonet.ui.wo.changetype;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;

public class ChangeWoTypeDataHolder extends BaseWizardDataHolder<BaseTypeStep.Config> implements BaseTypeStep.TypeStepDataHolder {

    private final StorageId _woStorageId;
    private BaseTypeStep.Type _type;
    private NewWoContactDataHolder _contact;

    public ChangeWoTypeDataHolder(ChangeWoTypeConfig config, StorageId woStorageId, BaseTypeStep.Type currentType) {
        super(config);
        _woStorageId = woStorageId;
        _type = currentType;
        // The contact stays null unless the type step's result handler fills one in.
        _contact = null;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, after the base holder's own
     * data; changing one side without the other corrupts the restore.
     */
    private ChangeWoTypeDataHolder(ParcelReader pr) {
        super(pr);
        _woStorageId = (StorageId) pr.readSerializable();
        _type = (BaseTypeStep.Type) pr.readMibetroParcelable();
        _contact = (NewWoContactDataHolder) pr.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter pw) {
        super.writeToParcel(pw);
        pw.writeSerializable(_woStorageId);
        pw.writeMibetroParcelable(_type);
        pw.writeMibetroParcelable(_contact);
    }

    @Override
    public BaseTypeStep.Type getType() {
        return _type;
    }

    public void setType(BaseTypeStep.Type type) {
        _type = type;
    }

    public StorageId getWoStorageId() {
        return _woStorageId;
    }

    public NewWoContactDataHolder getContact() {
        return _contact;
    }

    public void setContact(NewWoContactDataHolder contact) {
        _contact = contact;
    }
}
