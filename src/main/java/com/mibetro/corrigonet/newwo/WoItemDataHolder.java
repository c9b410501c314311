/*
 * Wizard data for one work-order item: the chosen asset, task, description and work template,
 * whether asset or task were picked automatically, and context ids fixed at construction.
 * Constructors that take a local wizard id serve the create-work-order wizard. Constructors that
 * take a StorageId bind the holder to an existing work order, set the wizard id to ID_NOT_USED and
 * make isWoItemWizard return true. Constructors that take a WOItem prefill asset, task,
 * description and root asset from that item. The parcel constructor reads the fields in exactly
 * the order writeToParcel writes them.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;
import com.mibetro.corrigonet.ui.wo.WoDescriptionHelper;
import com.mibetro.corrigonet.wo.WOItem;

public class WoItemDataHolder extends BaseWizardDataHolder<WoItemStep.Config> implements
    WoDescriptionHelper.WoItemDescriptionData, BaseAssetStep.AssetStepDataHolder {

    /**
     * Marks _localWizardId in the StorageId constructors; getLocalWizardId throws when it holds
     * this value.
     */
    private static final int ID_NOT_USED = -1;

    private boolean _assetAutoSelected = false;
    private boolean _taskAutoSelected = false;
    /**
     * Id of the item inside the create-work-order wizard, or ID_NOT_USED when the holder belongs
     * to an existing work order.
     */
    private final int _localWizardId;
    /**
     * Set only by the StorageId constructor that takes a WOItem; it stays 0 otherwise unless read
     * from a parcel.
     */
    private int _woItemLocalId;
    private final int _rootAssetId;
    /**
     * Non-null only in the StorageId constructors; isWoItemWizard is derived from it.
     */
    private final StorageId _woStorageId;

    private BaseAssetStep.Asset _asset;
    private TaskStep.Task _task;
    private String _description;
    private final int _assetIdForPath;
    /**
     * Starts at 0 and changes only through setWorkTemplateId.
     */
    private int _workTemplateId;

    /**
     * Reads must mirror writeToParcel field by field, so a new field has to go in the same
     * position in both methods.
     */
    private WoItemDataHolder(ParcelReader in) {
        super(in);
        _localWizardId = in.readInt();
        _woItemLocalId = in.readInt();
        _rootAssetId = in.readInt();
        _woStorageId = (StorageId) in.readSerializable();
        _asset = in.readMibetroParcelable();
        _task = in.readMibetroParcelable();
        _description = in.readString();
        _assetAutoSelected = in.readBool();
        _taskAutoSelected = in.readBool();
        _assetIdForPath = in.readInt();
        _workTemplateId = in.readInt();
    }

    public WoItemDataHolder(WoItemStep.Config config, int localWizardId) {
        super(config);
        _localWizardId = localWizardId;
        _woStorageId = null;
        // Integer.MIN_VALUE stands for "not given" for both root and path asset ids; asset, task
        // and description stay null until their setters run.
        _assetIdForPath = Integer.MIN_VALUE;
        _rootAssetId = Integer.MIN_VALUE;
    }

    public WoItemDataHolder(WoItemStep.Config config, int localWizardId, int rootAssetId, int assetIdForPath) {
        super(config);
        _localWizardId = localWizardId;
        _woStorageId = null;
        _rootAssetId = rootAssetId;
        _assetIdForPath = assetIdForPath;
    }

    /**
     * Unlike the StorageId variant that takes a WOItem, this one does not copy the item's local
     * id, so _woItemLocalId stays 0.
     */
    public WoItemDataHolder(WoItemStep.Config config, int localWizardId, WOItem item, int assetIdForPath) {
        super(config);
        _localWizardId = localWizardId;
        _woStorageId = null;
        _rootAssetId = item.getAssetId();

        _asset = new BaseAssetStep.Asset(item);
        _task = new TaskStep.Task(item);
        _description = item.getComments();
        _assetIdForPath = assetIdForPath;
    }

    public WoItemDataHolder(WoItemStep.Config config, StorageId woStorageId, int rootAssetId, int assetIdForPath) {
        super(config);
        _localWizardId = ID_NOT_USED;
        _woStorageId = woStorageId;
        _description = null;
        _rootAssetId = rootAssetId;
        _assetIdForPath = assetIdForPath;
    }

    public WoItemDataHolder(WoItemStep.Config config, StorageId woStorageId, WOItem item, int assetIdForPath) {
        super(config);
        _localWizardId = ID_NOT_USED;
        _woStorageId = woStorageId;
        _rootAssetId = item.getAssetId();
        _woItemLocalId = item.getLocalId();

        _asset = new BaseAssetStep.Asset(item);
        _task = new TaskStep.Task(item);
        _description = item.getComments();
        _assetIdForPath = assetIdForPath;
    }

    /**
     * Superclass state comes first, then the fields in the fixed order the parcel constructor
     * expects.
     */
    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);

        out.writeInt(_localWizardId);
        out.writeInt(_woItemLocalId);
        out.writeInt(_rootAssetId);
        out.writeSerializable(_woStorageId);
        out.writeMibetroParcelable(_asset);
        out.writeMibetroParcelable(_task);
        out.writeString(_description);
        out.writeBool(_assetAutoSelected);
        out.writeBool(_taskAutoSelected);
        out.writeInt(_assetIdForPath);
        out.writeInt(_workTemplateId);
    }

    public int getLocalWizardId() {
        // A holder built with a StorageId has -1 here, so this call throws instead of returning
        // -1.
        if (_localWizardId == ID_NOT_USED) {
            throw new IllegalStateException("WO item id should not be used in this scenario. It can be used only as part of Create WO wizard.");
        }
        return _localWizardId;
    }

    public int getAssetId() {
        // Holders built without a WOItem have no asset until setAsset is called; only the asset's
        // server id is returned.
        if (_asset == null) {
            throw new IllegalStateException("Asset has never been set during wizard");
        }
        return _asset.getServerId();
    }

    @Override
    public int getSelectedAssetId() {
        return 0;
    }

    @Override
    public LS getSelectedAssetName() {
        throw new IllegalStateException("Should be used only for select parent asset wizard");
    }

    @Override
    public String getAssetPath() {
        return _asset.getAssetPath();
    }

    @Override
    public BaseAssetStep.Asset getAsset() {
        return _asset;
    }

    public void setAsset(BaseAssetStep.Asset asset) {
        _asset = asset;
    }

    @Override
    public String getAssetName() {
        return _asset.getStringValue();
    }

    public TaskStep.Task getTask() {
        return _task;
    }

    public void setTask(TaskStep.Task task) {
        _task = task;
    }

    @Override
    public String getTaskName() {
        return _task.getStringValue();
    }

    @Override
    public String getComments() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public int getAssetIdForPath() {
        return _assetIdForPath;
    }

    @Override
    public int getRootAssetId() {
        return _rootAssetId;
    }

    /**
     * True when a non-null StorageId was passed, meaning the holder edits an item of an existing
     * work order rather than one in the create wizard.
     */
    public boolean isWoItemWizard() {
        return _woStorageId != null;
    }

    @Override
    public StorageId getWoStorageId() {
        return _woStorageId;
    }

    public boolean isAssetAutoSelected() {
        return _assetAutoSelected;
    }

    public void setAssetAutoSelected(boolean assetAutoSelected) {
        _assetAutoSelected = assetAutoSelected;
    }

    public boolean isTaskAutoSelected() {
        return _taskAutoSelected;
    }

    public void setTaskAutoSelected(boolean taskAutoSelected) {
        _taskAutoSelected = taskAutoSelected;
    }

    public int getWoItemLocalId() {
        return _woItemLocalId;
    }

    public int getWorkTemplateId() {
        return _workTemplateId;
    }

    public void setWorkTemplateId(int workTemplateId) {
        _workTemplateId = workTemplateId;
    }
}
