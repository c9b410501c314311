/*
 * Carries the state of the add-procedure wizard between its steps and across parcel round trips.
 * The constructor fixes the work order, mode, work zone and asset-tree ids given to startWizard,
 * while the asset, category, template and asset-model filter choice start null and are filled by
 * setters as steps complete. writeToParcel and the private reader constructor must list fields in
 * the same order, after the base class's own data, or restored values land in the wrong fields.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.ui.wo.procedure.add.category.ProcedureCategory;
import com.mibetro.corrigonet.ui.wo.procedure.add.template.ProcedureTemplate;

public class AddProcedureDataHolder extends BaseWizardDataHolder<AddProcedureWizard.Config> implements BaseAssetStep.AssetStepDataHolder
{
    /**
     * Fixed at construction; these five values come from the caller of startWizard and are never
     * reassigned.
     */
    private final AddProcedureWizard.Mode _mode;
    private final StorageId _woStorageId;
    private final int _workZoneId;
    private final int _rootAssetId;
    private final int _assetIdForPath;

    /**
     * User choices made during the wizard; each stays null until something sets it, and the
     * template step reads the asset and category when it builds its data source.
     */
    private BaseAssetStep.Asset _asset;
    private ProcedureCategory _category;
    private ProcedureTemplate _template;
    private YesNo _filterByAssetModelsState;

    public AddProcedureDataHolder(AddProcedureWizard.Config config, AddProcedureWizard.Mode mode, StorageId woStorageId,
                                  int workZoneId, int rootAssetId, int assetIdForPath)
    {
        super(config);
        _mode = mode;
        _woStorageId = woStorageId;
        _workZoneId = workZoneId;
        _rootAssetId = rootAssetId;
        _assetIdForPath = assetIdForPath;
    }

    /**
     * Used only when restoring from a parcel; each read mirrors the matching write in
     * writeToParcel, so a new field has to be added at the same position in both.
     */
    private AddProcedureDataHolder(ParcelReader parcelReader)
    {
        super(parcelReader);
        _mode = parcelReader.readSerializable();
        _woStorageId = parcelReader.readSerializable();
        _workZoneId = parcelReader.readInt();
        _rootAssetId = parcelReader.readInt();
        _assetIdForPath = parcelReader.readInt();
        _asset = parcelReader.readMibetroParcelable();
        _category = parcelReader.readMibetroParcelable();
        _template = parcelReader.readMibetroParcelable();
        _filterByAssetModelsState = parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer)
    {
        super.writeToParcel(writer);
        writer.writeSerializable(_mode);
        writer.writeSerializable(_woStorageId);
        writer.writeInt(_workZoneId);
        writer.writeInt(_rootAssetId);
        writer.writeInt(_assetIdForPath);
        writer.writeMibetroParcelable(_asset);
        writer.writeMibetroParcelable(_category);
        writer.writeMibetroParcelable(_template);
        writer.writeSerializable(_filterByAssetModelsState);
    }

    public AddProcedureWizard.Mode getMode()
    {
        return _mode;
    }

    @Override
    public StorageId getWoStorageId()
    {
        return _woStorageId;
    }

    public int getWorkZoneId()
    {
        return _workZoneId;
    }

    @Override
    public BaseAssetStep.Asset getAsset()
    {
        return _asset;
    }

    public void setAsset(BaseAssetStep.Asset asset)
    {
        _asset = asset;
    }

    public ProcedureTemplate getTemplate()
    {
        return _template;
    }

    public void setTemplate(ProcedureTemplate template)
    {
        _template = template;
    }

    @Override
    public int getAssetIdForPath()
    {
        return _assetIdForPath;
    }

    @Override
    public int getRootAssetId()
    {
        return _rootAssetId;
    }

    /**
     * Returns a constant 0 rather than a stored id; no field of this holder tracks a selected
     * asset id.
     */
    @Override
    public int getSelectedAssetId()
    {
        return 0;
    }

    @Override
    public LS getSelectedAssetName()
    {
        // Throws unconditionally, so any asset step sharing this interface must not ask this
        // holder for a selected asset name.
        throw new IllegalStateException("Should be used only for select parent asset wizard");
    }

    public ProcedureCategory getCategory()
    {
        return _category;
    }

    public void setCategory(ProcedureCategory category)
    {
        _category = category;
    }

    /**
     * Null until set; the template step's data source treats null as NO.
     */
    public YesNo getFilterByAssetModelsState()
    {
        return _filterByAssetModelsState;
    }

    public void setFilterByAssetModelsState(YesNo filterByAssetModelsState)
    {
        _filterByAssetModelsState = filterByAssetModelsState;
    }
}
