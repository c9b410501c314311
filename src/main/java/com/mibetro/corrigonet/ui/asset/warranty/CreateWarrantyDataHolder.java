/*
 * Carries the create-warranty wizard's state. The work order id and asset id are fixed at
 * construction. The warrantor, chosen template and template details are set later through setters.
 * All of it, together with the config kept by the base class, round-trips through a parcel.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;

public class CreateWarrantyDataHolder extends BaseWizardDataHolder<CreateWarrantyWizard.Config> {

    /**
     * Fixed for the holder's lifetime; only the three selections below can change.
     */
    private final StorageId _woId;
    private final int _assetId;
    /**
     * These stay null after the first constructor until the setters fill them.
     */
    private WarrantorStep.Warrantor _warrantor;
    private BaseOnlineListDataObject _warrantyTemplate;
    private WarrantyDetails _warrantyTemplateDetails;

    public CreateWarrantyDataHolder(CreateWarrantyWizard.Config param, StorageId woId, int assetId) {
        super(param);
        _woId = woId;
        _assetId = assetId;
    }

    /**
     * Reads after the base class's part and in the same order writeToParcel writes, so reordering
     * either side misreads the parcel.
     */
    public CreateWarrantyDataHolder(ParcelReader source) {
        super(source);

        _woId = (StorageId) source.readSerializable();
        _assetId = source.readInt();
        _warrantor = source.readMibetroParcelable();
        _warrantyTemplate = source.readMibetroParcelable();
        _warrantyTemplateDetails = source.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter destination) {
        super.writeToParcel(destination);

        destination.writeSerializable(_woId);
        destination.writeInt(_assetId);
        destination.writeMibetroParcelable(_warrantor);
        destination.writeMibetroParcelable(_warrantyTemplate);
        destination.writeMibetroParcelable(_warrantyTemplateDetails);
    }

    public StorageId getWoId() {
        return _woId;
    }

    public int getAssetId() {
        return _assetId;
    }

    public WarrantorStep.Warrantor getWarrantor() {
        return _warrantor;
    }

    public void setWarrantor(WarrantorStep.Warrantor warrantor) {
        _warrantor = warrantor;
    }

    /**
     * The template is typed as the generic list object, and its details are kept separately in
     * _warrantyTemplateDetails.
     */
    public BaseOnlineListDataObject getWarrantyTemplate() {
        return _warrantyTemplate;
    }

    public void setWarrantyTemplate(BaseOnlineListDataObject warrantyTemplate) {
        _warrantyTemplate = warrantyTemplate;
    }

    public WarrantyDetails getWarrantyTemplateDetails() {
        return _warrantyTemplateDetails;
    }

    public void setWarrantyTemplateDetails(WarrantyDetails warrantyTemplateDetails) {
        _warrantyTemplateDetails = warrantyTemplateDetails;
    }
}
