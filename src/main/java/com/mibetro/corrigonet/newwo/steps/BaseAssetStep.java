/*
 * Runs a wizard step in which the user picks an asset from a server-backed list, browsed one level
 * at a time. The step's DataSource builds AssetListMessage requests for either the children or the
 * siblings of an asset. The message parses each reply into Asset rows, keeps the parent asset and
 * the grandparent's name, and rewrites every row's path from that parent. onHandleResponse copies
 * the request id, mode, parent and grandparent into DataHolder so later pages repeat the same
 * query. start loads the list and, when it is empty and needs no search, tries to auto-select the
 * root asset; the result handlers store the chosen asset in their wizard data and pass control on.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.queue.MessageSender;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.asset.AssetType;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.ui.asset.find.FindAssetDataHolder;
import com.mibetro.corrigonet.ui.asset.selectparent.SelectParentAssetDataHolder;
import com.mibetro.corrigonet.ui.newwo.AssetListActivity;
import com.mibetro.corrigonet.wo.WOItem;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Binds the wizard data type to the list data source. Subclasses supply the title, the work-zone
 * switching rule and the hint text.
 */
public abstract class BaseAssetStep<WizardDataT extends BaseAssetStep.AssetStepDataHolder> extends AbstractStepWithListDataSource<BaseAssetStep.DataSource<WizardDataT>,
        BaseAssetStep.DataHolder, WizardDataT, BaseAssetStep.Asset> {
    public BaseAssetStep() {
    }

    public BaseAssetStep(ParcelReader in) {
        super(in);
    }

    /**
     * Throws on every call, so the title for this step must come from the activity that shows it.
     */
    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        throw new RuntimeException("Override title provider in appropriate step activity");
    }

    /**
     * Wizard data an asset step reads. A null getAsset makes DataSource start from the children of
     * getRootAssetId. The root id is also used for auto-selection and for the empty path prefix,
     * and getAssetIdForPath is sent as "xm" + "a" in every request.
     */
    public interface AssetStepDataHolder extends MibetroParcelable {
        Asset getAsset();

        LS getSelectedAssetName();

        StorageId getWoStorageId();

        int getRootAssetId();

        int getSelectedAssetId();

        int getAssetIdForPath();
    }

    public abstract LS getScreenTitle();

    public abstract boolean isSwitchWorkZoneAllowed();

    public abstract LS getInfoHintText();

    /**
     * One row of the asset list. Rows built from AssetInfo or WOItem keep the default children
     * flag and parent id 0 and have no load mode or model type; rows parsed from XML fill every
     * field.
     */
    public static class Asset extends BaseOnlineListDataObject {
        private int _modelId;
        private boolean _hasChildren;
        private String _assetPath;
        private int _parentAssetId;
        private AssetType _assetModelType;

        /**
         * Mode that, used with this asset's id, reloads the list the asset was seen in. It is
         * CHILDREN for a parsed parent, SIBLINGS for parsed rows and null otherwise; DataSource
         * treats null as SIBLINGS.
         */
        private AssetListMessage.Mode _knownLoadMode;

        public Asset() {
        }

        public Asset(AssetInfo assetInfo) {
            setServerId(assetInfo.getAssetId());
            setDisplayableName(assetInfo.getAssetName());
            _modelId = assetInfo.getAssetModelId();
            _assetPath = assetInfo.getAssetPath();
            _knownLoadMode = null;
            _assetModelType = null;
        }

        public Asset(WOItem woItem) {
            setServerId(woItem.getAssetId());
            setDisplayableName(woItem.getAssetName());
            _assetPath = woItem.getAssetPath();
            _modelId = woItem.getModelId();
            _knownLoadMode = null;
            _assetModelType = null;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: model id, children flag,
         * path, parent id, load mode, model type. Changing one side without the other corrupts
         * restored rows.
         */
        private Asset(ParcelReader in) {
            super(in);
            _modelId = in.readInt();
            _hasChildren = in.readBool();
            _assetPath = in.readString();
            _parentAssetId = in.readInt();
            _knownLoadMode = (AssetListMessage.Mode) in.readSerializable();
            _assetModelType = (AssetType) in.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_modelId);
            out.writeBool(_hasChildren);
            out.writeString(_assetPath);
            out.writeInt(_parentAssetId);
            out.writeSerializable(_knownLoadMode);
            out.writeSerializable(_assetModelType);
        }

        /**
         * A missing "pid" gives parent id 0, which DataHolder.isRoot reads as a top-level asset.
         * The load mode is cleared here so that parseChildren can set it by the node's role.
         */
        @Override
        public void parseFromXml(Session session, XmlResponseElement node) {
            super.parseFromXml(session, node);
            _modelId = node.getIntAttribute("xm");
            _hasChildren = node.getBoolAttribute("c");
            _parentAssetId = node.getIntAttribute("pid", 0);
            _assetPath = node.getAttributeValue("l");
            _assetModelType = AssetType.fromInt(node.getIntAttribute("t"));
            _knownLoadMode = null;
        }

        public boolean hasChildren() {
            return _hasChildren;
        }

        public int getModelId() {
            return _modelId;
        }

        public void setModelId(int modelId) {
            _modelId = modelId;
        }

        public String getAssetPath() {
            return _assetPath;
        }

        public void setAssetPath(String assetPath) {
            _assetPath = assetPath;
        }

        public int getParentAssetId() {
            return _parentAssetId;
        }

        public AssetType getAssetModelType() {
            return _assetModelType;
        }

        public AssetListMessage.Mode getKnownLoadMode() {
            return _knownLoadMode;
        }

        public void setKnownLoadMode(AssetListMessage.Mode knownLoadMode) {
            _knownLoadMode = knownLoadMode;
        }
    }

    /**
     * The loaded list plus the query that produced it. createMessage reuses the search id and mode
     * for further pages, and the parent and grandparent name describe the level being shown.
     */
    public static class DataHolder extends BaseOnlineListDataHolder<Asset> {
        private int _searchAssetId;
        private AssetListMessage.Mode _searchMode;
        private Asset _parentAsset;
        private String _grandParentName;

        public DataHolder() {
        }

        /**
         * Copies only the base list state; the search id, mode, parent and grandparent name of the
         * new holder stay at their defaults.
         */
        public DataHolder(DataHolder dataHolder) {
            super(dataHolder);
        }

        /**
         * Field order must match writeToParcel below: search id, mode, parent asset, grandparent
         * name.
         */
        public DataHolder(ParcelReader in) {
            super(in);
            _searchAssetId = in.readInt();
            _searchMode = (AssetListMessage.Mode) in.readSerializable();
            _parentAsset = (Asset) in.readMibetroParcelable();
            _grandParentName = in.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeInt(_searchAssetId);
            out.writeSerializable(_searchMode);
            out.writeMibetroParcelable(_parentAsset);
            out.writeString(_grandParentName);
        }

        public int getSearchAssetId() {
            return _searchAssetId;
        }

        public void setSearchAssetId(int searchAssetId) {
            _searchAssetId = searchAssetId;
        }

        public AssetListMessage.Mode getSearchMode() {
            return _searchMode;
        }

        public void setSearchMode(AssetListMessage.Mode searchMode) {
            _searchMode = searchMode;
        }

        /**
         * False when no parent is loaded yet. True only when the shown list belongs to a parent
         * whose own parent id is 0, for example a parsed "pa" node without "pid".
         */
        public boolean isRoot() {
            return _parentAsset != null && _parentAsset.getParentAssetId() == 0;
        }

        public Asset getParentAsset() {
            return _parentAsset;
        }

        public void setParentAsset(Asset parentAsset) {
            _parentAsset = parentAsset;
        }

        public String getGrandParentName() {
            return _grandParentName;
        }

        public void setGrandParentName(String grandParentName) {
            _grandParentName = grandParentName;
        }
    }

    /**
     * Request for one page of assets around _searchAssetId. After parsing, _mode may be replaced
     * by the mode the server reports, so getMode tells what the rows really are.
     */
    public static class AssetListMessage<WizardDataT extends AssetStepDataHolder> extends BaseOnlineListMessage<Asset> {
        private final WizardDataT _wizardData;
        private Mode _mode;
        private Asset _parentAsset;
        private String _grandParentName = null;
        private final int _searchAssetId;
        private final StorageId _woId;
        private String _responseMode;

        public AssetListMessage(WizardDataT wizardData, Mode mode, int searchAssetId, StorageId woId) {
            super("atsl");
            _wizardData = wizardData;
            _mode = mode;
            _searchAssetId = searchAssetId;
            _woId = woId;
        }

        /**
         * "m" carries the mode letter and "ma" is true only in SIBLINGS mode. "lp" is true on the
         * first page, the page on which onHandleResponse requires a parent asset.
         */
        @Override
        public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
            super.fillRequest(xmlRequest);
            xmlRequest.attribute("id", _searchAssetId);
            xmlRequest.attribute("m", _mode.getModeAttrValue());
            xmlRequest.attribute("ma", _mode == Mode.SIBLINGS);
            xmlRequest.attribute("lp", isFirstPage());
            xmlRequest.attribute("xma", _wizardData.getAssetIdForPath());
        }

        /**
         * Stores the reply's "m" attribute for parseChildren, which only sees it if this runs
         * before parsing.
         */
        @Override
        public void handleCustomResponseAttributes(XmlResponseElement itemNode) {
            super.handleCustomResponseAttributes(itemNode);
            _responseMode = itemNode.getAttributeValue("m");
        }

        /**
         * Walks the reply's child nodes: "pa" gives the parent asset and grandparent name, "ch"
         * gives the rows, and anything else is only logged. If several "ch" nodes come, the last
         * one replaces the earlier rows.
         */
        @Override
        public ArrayList<Asset> parseChildren(XmlResponseElement item) {
            ArrayList<Asset> assetList = new ArrayList<>();
            for (XmlResponseElement next : item.getChildren()) {
                String nodeName = next.getName();
                if ("pa".equals(nodeName)) {
                    _parentAsset = new Asset();
                    _parentAsset.parseFromXml(getContext().getSession(), next);
                    // Reloading the parent's id in CHILDREN mode returns the list it heads.
                    _parentAsset.setKnownLoadMode(Mode.CHILDREN);

                    _grandParentName = next.getAttributeValue("pd");
                } else if ("ch".equals(nodeName)) {
                    assetList = (ArrayList<Asset>) next.parseList(getContext().getSession(), "a", Asset.class);
                } else {
                    Timber.d("Unexpected tag '" + nodeName + '\'');
                }
            }
            // Reloading any row's id in SIBLINGS mode returns this same list.
            for (Asset asset : assetList) {
                asset.setKnownLoadMode(Mode.SIBLINGS);
            }
            // Every row gets its parent's full path. A root parent gives "". A parent without a
            // path gives its string value. Otherwise the parent's path and value are joined with
            // '>': path "Site>Hall" and value "Room 3" give "Site>Hall>Room 3". With no parent or
            // no rows, the server's paths stay.
            if (_parentAsset != null && !assetList.isEmpty()) {
                String parentPath;
                if (_parentAsset.getServerId() == _wizardData.getRootAssetId()) {
                    parentPath = "";
                } else if (StringTools.isEmpty(_parentAsset.getAssetPath())) {
                    parentPath = _parentAsset.getStringValue();
                } else {
                    parentPath = _parentAsset.getAssetPath() + '>' + _parentAsset.getStringValue();
                }
                for (Asset asset : assetList) {
                    asset.setAssetPath(parentPath);
                }
            }

            // Adopts the server's mode when rows came back or "m" was sent. A non-empty list
            // without "m" passes null, which matches no Mode and makes fromString throw.
            if (!assetList.isEmpty() || _responseMode != null) {
                _mode = Mode.fromString(_responseMode);
            }
            return assetList;
        }

        public Mode getMode() {
            return _mode;
        }

        public int getSearchAssetId() {
            return _searchAssetId;
        }

        public Asset getParentAsset() {
            return _parentAsset;
        }

        public String getGrandParentName() {
            return _grandParentName;
        }

        /**
         * Letters sent as "m" and read back from the reply. fromString throws on null or on any
         * other letter.
         */
        public enum Mode {
            SIBLINGS("s"),
            CHILDREN("c");

            private final String _modeAttrValue;

            Mode(String modeAttrValue) {
                _modeAttrValue = modeAttrValue;
            }

            public static Mode fromString(String strMode) {
                for (Mode value : Mode.values()) {
                    if (value._modeAttrValue.equals(strMode)) {
                        return value;
                    }
                }

                throw new RuntimeException("Unexpected request mode: " + strMode);
            }

            public String getModeAttrValue() {
                return _modeAttrValue;
            }
        }
    }

    /**
     * Picks the first query from the wizard data. Once a holder exists, createMessage repeats the
     * holder's query, so paging and reloads stay on the level last loaded.
     */
    public static class DataSource<WizardDataT extends AssetStepDataHolder> extends BaseOnlineListDataSource<Asset, AssetListMessage<WizardDataT>, DataHolder> {
        private final WizardDataT _wizardData;
        private final int _assetId;
        private final StorageId _woId;
        private final AssetListMessage.Mode _mode;

        /**
         * With no asset chosen, the list starts at the root's children. With a chosen asset, its
         * known mode is used: a row chosen earlier (SIBLINGS) reopens its own level, and an asset
         * from a work order item (null) also opens its siblings.
         */
        public DataSource(WizardDataT wizardData) {
            _wizardData = wizardData;
            _woId = wizardData.getWoStorageId();

            Asset asset = wizardData.getAsset();
            if (asset == null) {
                _assetId = wizardData.getRootAssetId();
                _mode = AssetListMessage.Mode.CHILDREN;
            } else { // will load siblings if knownLoadMode==null
                _assetId = asset.getServerId();
                _mode = asset.getKnownLoadMode() != null ? asset.getKnownLoadMode() : AssetListMessage.Mode.SIBLINGS;
            }
        }

        /**
         * Lets the caller fix any asset id and mode, for example the root's siblings for
         * auto-selection.
         */
        public DataSource(WizardDataT wizardData, int assetId, AssetListMessage.Mode mode) {
            _wizardData = wizardData;
            _woId = wizardData.getWoStorageId();
            _assetId = assetId;
            _mode = mode;
        }

        /**
         * Must read in the order writeToParcelBeforeFilter writes: wizard data, asset id, work
         * order id, mode.
         */
        private DataSource(ParcelReader stream) {
            super(stream);
            _wizardData = (WizardDataT) stream.readMibetroParcelable();
            _assetId = stream.readInt();
            _woId = (StorageId) stream.readSerializable();
            _mode = (AssetListMessage.Mode) stream.readSerializable();
        }

        /**
         * Before the first load there is no holder, so the constructor's id and mode are used.
         * After that the holder's id and possibly server-adjusted mode are used.
         */
        @Override
        public AssetListMessage createMessage() {
            if (getDataHolder() != null) {
                return new AssetListMessage<>(_wizardData, getDataHolder().getSearchMode(),
                        getDataHolder().getSearchAssetId(), _woId);
            } else {
                return new AssetListMessage<>(_wizardData, _mode, _assetId, _woId);
            }
        }

        /**
         * Keeps the query and parent information with each new holder so that the next page and
         * the header stay consistent.
         */
        @Override
        public void onHandleResponse(DataHolder dataHolder, DataHolder oldDataHolder, BaseContext context, AssetListMessage message) {
            super.onHandleResponse(dataHolder, oldDataHolder, context, message);

            // Stores the message's mode after parsing, so a mode changed by the server becomes the
            // mode of later pages.
            dataHolder.setSearchAssetId(message.getSearchAssetId());
            dataHolder.setSearchMode(message.getMode());

            // Only a first-page reply is required to name the parent, and a missing one is an
            // error. Later pages take the parent, grandparent and path from the previous holder.
            if (message.isFirstPage()) {
                if (message.getParentAsset() == null) {
                    throw new IllegalStateException("message.getParentAsset() is null for first page");
                }
                dataHolder.setParentAsset(message.getParentAsset());
                dataHolder.setGrandParentName(message.getGrandParentName());
            } else {
                if (oldDataHolder == null) {
                    throw new IllegalStateException("oldDataHolder is null for non-first page");
                }
                dataHolder.setParentAsset(oldDataHolder.getParentAsset());
                dataHolder.setGrandParentName(oldDataHolder.getGrandParentName());

                // All rows of one level share the parent path set in parseChildren, so the first
                // loaded row's path is copied onto the new rows.
                if (oldDataHolder.getRecords().isEmpty()) {
                    throw new IllegalStateException("oldDataHolder has nor records for non-first page");
                }
                String parentPath = oldDataHolder.getRecords().get(0).getAssetPath();
                for (Asset asset : dataHolder.getRecords()) {
                    asset.setAssetPath(parentPath);
                }
            }

        }

        /**
         * Clears any search text first so the new level is not filtered by the previous pattern.
         * No previous holder is passed, and onHandleResponse throws on a non-first page without
         * one.
         */
        public final void loadChildren(BaseContext context, MessageSender sender, int assetId) throws Exception {
            SimpleDataFilter filter = getDataFilters().getSearchFilter();
            if (filter != null) {
                ((FilterBySearchPatternDataHolder) filter.getDataHolder()).clear();
            }

            setDataHolder(loadOnlineList(new AssetListMessage<>(_wizardData, AssetListMessage.Mode.CHILDREN, assetId, _woId),
                    null, context, sender));
        }

        /**
         * Lists the siblings of the current parent, one level up. It needs a loaded holder with a
         * parent asset; otherwise the chained calls throw NullPointerException.
         */
        public final void loadSiblings(BaseContext context, MessageSender sender) throws Exception {
            SimpleDataFilter filter = getDataFilters().getSearchFilter();
            if (filter != null) {
                ((FilterBySearchPatternDataHolder) filter.getDataHolder()).clear();
            }

            setDataHolder(loadOnlineList(new AssetListMessage<>(_wizardData, AssetListMessage.Mode.SIBLINGS,
                            getDataHolder().getParentAsset().getServerId(), _woId),
                    null, context, sender));
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        /**
         * Base fields are written first, then this class's fields in the order the private
         * constructor reads them.
         */
        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_wizardData);
            out.writeInt(_assetId);
            out.writeSerializable(_woId);
            out.writeSerializable(_mode);
        }
    }

    /**
     * Shows AssetListActivity for this step unless loadAssetsAndShowOrSkip selects an asset on its
     * own.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
        return loadAssetsAndShowOrSkip(getDataSource(), context, new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext ui) {
                AssetListActivity.show(ui, BaseAssetStep.this);
            }
        });
    }

    /**
     * Returns either the result of auto-selection or actionToShow. When the first list is empty
     * and no search is needed, the root's siblings are loaded. If the root is among them it is
     * selected with the auto-selection flag set, and the UI is skipped.
     */
    public DelegatedUIAction<MibetroUiContext> loadAssetsAndShowOrSkip(DataSource<WizardDataT> dataSource, DataSourceLoadingContext context, DelegatedUIAction<MibetroUiContext> actionToShow) throws Exception {
        context.loadDataSource(dataSource, true);
        DataHolder dataHolder = dataSource.getDataHolder();
        if (!dataHolder.isNeedsSearch() && dataHolder.getRecords().size() == 0) {
            // Nothing to show: look for the root asset among its siblings and select it automatically
            DataSource<WizardDataT> siblingsDS = createDataSource(getWizardData(),
                    getWizardData().getRootAssetId(), AssetListMessage.Mode.SIBLINGS);
            context.loadDataSource(siblingsDS, true);
            for (Asset asset : siblingsDS.getRecords()) {
                if (asset.getServerId() == getWizardData().getRootAssetId()) {
                    return handleResult(context, asset, true);
                }
            }
            // The root was not found, so the sibling list replaces the empty one as the list the
            // UI shows.
            setDataSource(siblingsDS);
            return actionToShow;
        }
        return actionToShow;
    }

    @Override
    public DataSource createDataSource(WizardDataT wizardData) {
        return new DataSource<>(wizardData);
    }

    /**
     * Despite the parameter name, any asset id works; it becomes the id asked about in the first
     * request.
     */
    public DataSource createDataSource(WizardDataT wizardData, int rootAssetId, AssetListMessage.Mode mode) {
        return new DataSource<>(wizardData, rootAssetId, mode);
    }

    /**
     * Stores the chosen asset in the parent-selection wizard data and hands that data to the
     * parent handler with the same auto-selection flag.
     */
    public static class SelectParentAssetResultHandler extends
            AbstractStepResultHandler<SelectParentAssetDataHolder, Asset> {
        public SelectParentAssetResultHandler() {
        }

        private SelectParentAssetResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Asset newAsset, boolean usedAutoSelection) throws Exception {
            SelectParentAssetDataHolder wizardData = getWizardData();
            wizardData.setAsset(newAsset);
            return getParentHandler().handleResult(context, wizardData, usedAutoSelection);
        }
    }

    /**
     * Same flow as the parent-selection handler, but for the find-asset wizard data.
     */
    public static class FindAssetResultHandler extends
            AbstractStepResultHandler<FindAssetDataHolder, Asset> {
        public FindAssetResultHandler() {
        }

        private FindAssetResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Asset newAsset, boolean usedAutoSelection) throws Exception {
            FindAssetDataHolder wizardData = getWizardData();
            wizardData.setAsset(newAsset);
            return getParentHandler().handleResult(context, wizardData, usedAutoSelection);
        }
    }

    /**
     * Records the asset and whether it was picked automatically, then continues the work order
     * wizard with TaskStep using the same wizard data.
     */
    public static class CreateWoResultHandler extends
            AbstractStepResultHandler<WoItemDataHolder, Asset> {
        public CreateWoResultHandler() {
        }

        private CreateWoResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, Asset newAsset, boolean usedAutoSelection) throws Exception {
            WoItemDataHolder wizardData = getWizardData();
            wizardData.setAsset(newAsset);
            wizardData.setAssetAutoSelected(usedAutoSelection);
            return startNextStep(context, TaskStep.class, TaskStep.ResultHandler.class, wizardData);
        }
    }
}
