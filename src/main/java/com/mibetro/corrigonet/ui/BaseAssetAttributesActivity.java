/*
 * Shows one asset's attributes as a list. The activity takes an AssetInfo from its intent, and
 * DataSource loads the asset's stored attribute values through AssetAttributeDataSource and
 * AssetAttributeListMessage. It then merges those values with the static attribute metadata for
 * the asset's model into AssetAttributeDataHolder rows kept in DataHolder. The server response
 * also supplies the model id and path when the initial AssetInfo lacks them, and the metadata
 * lookup depends on that model id. Clicking a row opens a URL confirmation, the history screen or
 * the add/edit screen, according to permission hooks that subclasses may override.
 */
package com.mibetro.corrigonet.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.ParcelableListDataSource;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.staticdata.AssetAttributeMetaData;
import com.mibetro.corrigonet.staticdata.CustomFieldType;
import com.mibetro.corrigonet.ui.customfields.CfTools;
import com.mibetro.corrigonet.ui.customfields.UrlConfirmationDialog;
import com.mibetro.corrigonet.ui.wo.WOListBySearchContextActivity;
import com.mibetro.corrigonet.wo.AssetAttribute;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.HistoricalWOListMessage;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Shows asset details (Name, barcode tag, attributes)
 */
public abstract class BaseAssetAttributesActivity extends BaseListActivity<
        AssetAttributeDataHolder,
        BaseAssetAttributesActivity.DataSource,
        BaseAssetAttributesActivity.DataHolder> {

    /**
     * Set in init, so the title provider and other readers need init to have run first.
     */
    private AssetInfo _initialAssetInfo;
    /**
     * True when opened from a historical work-order view. It hides the history menu item, blocks
     * edits of non-history attributes and opens the history screen read-only.
     */
    private boolean _isHistoricalWoContext;
    /**
     * Assigned only in onCreateAssetDetailsMenu. onPrepareOptionsMenu uses it under the same
     * showAssetDetailsMenu check, so both calls must agree on that flag.
     */
    private MenuItem _viewHistoryMenuItem;

    /**
     * Intent key also read by DataSource(Intent), so the activity and its data source start from
     * the same AssetInfo.
     */
    protected static final String INTENT_ASSET_INFO = "assetInfo";

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle
    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isHistoricalWoContext = IntentHelper.getHistoricalView(intent);
        _initialAssetInfo = (AssetInfo) IntentHelper.getParcelableExtra(intent, INTENT_ASSET_INFO);
    }

    public AssetInfo getInitialAssetInfo() {
        return _initialAssetInfo;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Titles
    @Override
    public final TitleProvider<IDataHolder> getTitleProvider() {
        // Final, so subclasses customize the title through the boolean overload instead.
        return getTitleProvider(_isHistoricalWoContext);
    }

    public TitleProvider<IDataHolder> getTitleProvider(boolean isHistorical) {
        // Uses the name from the intent's AssetInfo, not from any later load.
        return StaticTitleProvider.fromStringWithHistoricalSubtitle(
                _initialAssetInfo.getAssetName(), isHistorical);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Interface implementation
    @Override
    public List<AssetAttributeDataHolder> getAlwaysFooterItems(DataHolder dataHolder) {
        // Adds one fake row showing the barcode tag, or an empty string when there is none, only
        // when canEditAssetTag allows it.
        if (!canEditAssetTag()) return Collections.emptyList();
        return Collections.singletonList(AssetAttributeDataHolder
                .createFakeAssetTagItem(LS.fromResId(R.string.asset_tag_title),
                        StringTools.stringOrEmpty(dataHolder.getBarcodeTag())));
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parentView, int viewType) {
        // Every view type gets the same label/value/arrow layout, which is what lets fillItemView
        // cast without checking.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parentView);
    }

    @Override
    public void fillItemView(View convertView, AssetAttributeDataHolder item, int position) {
        // Relies on createItemView returning this layout for every row.
        HorizontalLabelValueIconLayout view = (HorizontalLabelValueIconLayout) convertView;

        view.setValueGravity(Gravity.END);
        view.setLabel(item.getLabel());

        // The chevron's enabled state matches canEditOrViewHistory, so it signals whether onClick
        // will act on the row.
        view.setChevronIconDrawable(item.isHistoryTracked(), canEditOrViewHistory(item));

        String value = item.getValue();
        // Fake rows and empty values are shown raw. Every other value is formatted through the
        // row's field metadata.
        if (!StringTools.isEmpty(value) && !item.isFakeAttribute()) {
            CharSequence styledValue;
            // Used only in the failure log below.
            CustomFieldType dataType = item.getPickListInnerDataType();
            try {
                // A formatting exception must not break the whole list, so the value and type are
                // logged and a marker text is shown in the row instead.
                styledValue = item.getMetaDataHolder().getStyledDisplayableValue(this, value, true);
            } catch (Exception e) {
                Timber.w("value = '" + value + "'");
                Timber.w("type = '" + dataType + "'");
                Timber.e(e, "AssetAttributeAdapter");
                styledValue = "!!Failure!!";
            }
            view.setValue(styledValue);
        } else {
            view.setValue(value);
        }
    }

    /**
     * Opens attribute details screen
     */
    @Override
    public void onClick(AssetAttributeDataHolder dataHolder, int position) {
        // Uses the same rule as the chevron, so rows that show no active arrow ignore clicks.
        if (!canEditOrViewHistory(dataHolder)) return;
        CustomFieldMetaDataHolder meta = dataHolder.getMetaDataHolder();
        // Unsupported field types show a warning and stop here.
        if (checkMetaDataAndShowWarning(meta)) return;
        // URL fields with a value open a confirmation dialog. An empty URL field falls through to
        // the editor so a value can be entered.
        if (CustomFieldType.URL == meta.getOriginalDataType() && !StringTools.isEmpty(dataHolder.getValue())) {
            showDialog(new UrlConfirmationDialog(CfTools.getUrlFieldValue(dataHolder.getValue())));
        } else {
            // Bound to the loaded holder's AssetInfo, whose model id and path may have been filled
            // by the last load.
            AssetAttributeUpdateHandler updateHandler =
                    new AssetAttributeUpdateHandler(getDataHolder().getAssetInfo(),
                            dataHolder, meta);
            // The history screen opens read-only when the subclass forbids historical edits or the
            // screen is in historical context.
            if (dataHolder.isHistoryTracked()) {
                // Open history screen
                AssetAttributeHistoryActivity.show(this,
                        !canEditHistoricalAttributes() || _isHistoricalWoContext, updateHandler);
            } else {
                // Add new or update existing records (unless ReadOnly mode)
                updateHandler.showAddOrEditScreen(this, dataHolder.getValue());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Menu
    @Override
    public void onCreateOptionsMenu(MenuBuilder menu) {
        super.onCreateOptionsMenu(menu);
        // When this is false no items are added, and _viewHistoryMenuItem stays unset.
        if (showAssetDetailsMenu()) {
            menu.addRefreshMenuItem();
            onCreateAssetDetailsMenu(menu);
            menu.addReturnToHome();
        }
    }

    public void onCreateAssetDetailsMenu(MenuBuilder menu) {
        // Open asset WO list
        _viewHistoryMenuItem = menu.addToActionBar(R.string.wos_view_history_menuitem,
                R.drawable.ic_menu_wo_history, new ActivityAction<BaseActivity>() {
                    @Override
                    public void onAction(BaseActivity base) {
                        WOListBySearchContextActivity.show(base,
                                getDataHolder().getAssetInfo().getAssetId(),
                                HistoricalWOListMessage.SearchContext.Asset, false);
                    }
                });
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);

        if (showAssetDetailsMenu()) {
            // Visible only outside historical context and when the session allows viewing asset
            // history.
            _viewHistoryMenuItem.setVisible(!_isHistoricalWoContext
                    && getMibetroContext().getSession().canViewAssetHistory());
        }
    }

    public abstract boolean showAssetDetailsMenu();

    /**
     * Checks run in order: fake rows never respond, history-tracked rows always do (viewing is
     * allowed even in historical context), and other rows only outside historical context and when
     * the subclass allows editing.
     */
    private boolean canEditOrViewHistory(AssetAttributeDataHolder attr) {
        if (attr.isFakeAttribute()) return false;
        if (attr.isHistoryTracked()) return true;
        return !_isHistoricalWoContext && canEditNonHistoricalAttributes(attr);
    }

    /**
     * Returns false here, leaving non-history attributes read-only unless a subclass overrides it.
     */
    public boolean canEditNonHistoricalAttributes(AssetAttributeDataHolder attr) {
        return false;
    }

    /**
     * Returns true here. A subclass returning false makes the history screen read-only.
     */
    public boolean canEditHistoricalAttributes() {
        return true;
    }

    public final boolean canEditAssetTag() {
        return false;
    }

    /**
     * Returns true after warning about an UNKNOWN field type, and onClick then aborts.
     */
    public boolean checkMetaDataAndShowWarning(CustomFieldMetaDataHolder meta) {
        if (meta.getOriginalDataType() == CustomFieldType.UNKNOWN) {
            warning(R.string.not_supported_custom_field);
            return true;
        }
        return false;
    }

    public boolean isHistorical() {
        return _isHistoricalWoContext;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Source
    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Builds the list rows. It parcels its initial AssetInfo, the nested online source and the
     * work-order id after the base state.
     */
    public static class DataSource extends ParcelableListDataSource<AssetAttributeDataHolder, DataHolder> {
        private final AssetInfo _initialAssetInfo;
        private final AssetAttributeDataSource _assetAttributeDataSource;
        private final StorageId _woId;

        public DataSource(ParcelReader reader) {
            super(reader);
            // Must match the order used in writeToParcel: AssetInfo, nested source, work-order id.
            _initialAssetInfo = (AssetInfo) reader.readMibetroParcelable();
            _assetAttributeDataSource = (AssetAttributeDataSource) reader.readMibetroParcelable();
            _woId = (StorageId) reader.readSerializable();
        }

        /**
         * The nested source is keyed only by asset id. A null woId means no work-order context, so
         * every attribute is listed.
         */
        public DataSource(AssetInfo assetInfo, StorageId woId) {
            _initialAssetInfo = assetInfo;
            _woId = woId;
            _assetAttributeDataSource = new AssetAttributeDataSource(assetInfo.getAssetId());
        }

        public DataSource(Intent intent) {
            // The work-order id may be absent; see the filter in loadDataList.
            this((AssetInfo) IntentHelper.getParcelableExtra(intent, INTENT_ASSET_INFO), IntentHelper.getNullableWoId(intent));
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_initialAssetInfo);
            writer.writeMibetroParcelable(_assetAttributeDataSource);
            writer.writeSerializable(_woId);
        }


        @Override
        public DataHolder loadDataList(DataHolder currentHolder, boolean forceReload,
                                       DataSourceLoadingContext loadingContext) throws Exception {
            // Loads the online attribute list first. Every getDataHolder() read below depends on
            // it having completed.
            loadingContext.loadDataSource(_assetAttributeDataSource, forceReload);
            DataHolder newDataHolder = createDataHolder(currentHolder);

            // Update asset model id if not set (Asset DB by barcode)
            if (newDataHolder.getAssetInfo().getAssetModelId() == AssetInfo.MODEL_ID_NOT_SET) {
                newDataHolder.getAssetInfo().setAssetModelId(_assetAttributeDataSource.getDataHolder().getModelId());
            }  
            // Update Asset path if not set (Asset DB by barcode)
            if (newDataHolder.getAssetInfo().getAssetPath() == null) {
                newDataHolder.getAssetInfo().setAssetPath(_assetAttributeDataSource.getDataHolder().getAssetPath());
            }
            // Stored so that barcode, community id and warranty accessors on DataHolder work after
            // this load.
            newDataHolder.setAssetAttributeDataHolder(_assetAttributeDataSource.getDataHolder());

            List<AssetAttribute> aaList = _assetAttributeDataSource.getDataHolder().getRecords();
            // Metadata is keyed by model id, so this must follow the model id fill above, or the
            // sentinel would be used.
            List<AssetAttributeMetaData> metaDataList = loadingContext.getStaticData()
                    .getWOAssetAttributeMetaDataList(newDataHolder.getAssetInfo().getAssetModelId());
            List<AssetAttributeDataHolder> records = new ArrayList<AssetAttributeDataHolder>();
            // Builds one row per metadata entry, not per stored value. Stored values with no
            // matching metadata never appear, and metadata with no value shows an empty row.
            for (AssetAttributeMetaData metaData : metaDataList) {
                // Only print Display in WO attributes
                if (_woId != null && !metaData.isDisplayInWo()) {
                    continue;
                }
                AssetAttributeDataHolder aa = new AssetAttributeDataHolder();
                aa.setMetaDataHolder(new CustomFieldMetaDataHolder(metaData,
                        _assetAttributeDataSource.getDataHolder().getCurrencyContext()));
                aa.setHistoryTracked(metaData.isHistoryTracked());
                aa.setMasterAttributeType(metaData.getMasterAttributeType());
                // Default, so attributes with no stored record show blank.
                aa.setValue("");
                // search values
                for (AssetAttribute a : aaList) {
                    if (metaData.getServerId() == a.getMetaDataId()) {
                        String value = a.getValue();
                        aa.setValue(value);
                        aa.setServerId(a.getServerId());
                        aa.setCid(a.getCid());
                    }
                }
                records.add(aa);
            }
            newDataHolder.setRecords(records);
            return newDataHolder;
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            // Starts from the intent's AssetInfo, which loads may then update in place through its
            // setters.
            return new DataHolder(_initialAssetInfo);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data holder
    public static class DataHolder extends ParcelableListDataHolder<AssetAttributeDataHolder> {
        /**
         * May have its model id and path filled in by loadDataList.
         */
        private AssetInfo _assetInfo;
        /**
         * Raw result of the online load. The barcode, community and warranty getters dereference
         * it, so they need a finished load.
         */
        private AssetAttributeDataSourceDataHolder _assetAttributeDataHolder;

        public DataHolder(AssetInfo assetInfo) {
            _assetInfo = assetInfo;
        }

        public DataHolder(DataHolder dataHolder) {
            _assetInfo = SerializationUtils.cloneViaParcel(dataHolder._assetInfo);
            _assetAttributeDataHolder = SerializationUtils.cloneViaParcel(dataHolder._assetAttributeDataHolder);
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
            // Must match the order used in writeToParcel: base state, AssetInfo, nested holder.
            _assetInfo = (AssetInfo) reader.readMibetroParcelable();
            _assetAttributeDataHolder =
                    (AssetAttributeDataSourceDataHolder) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_assetInfo);
            writer.writeMibetroParcelable(_assetAttributeDataHolder);
        }

        public AssetInfo getAssetInfo() {
            return _assetInfo;
        }

        public String getBarcodeTag() {
            return _assetAttributeDataHolder.getBarcodeTag();
        }

        public int getCommunityId() {
            return _assetAttributeDataHolder.getCommunityId();
        }

        public boolean hasWarranties() {
            return _assetAttributeDataHolder.hasWarranties();
        }

        public void setAssetAttributeDataHolder(AssetAttributeDataSourceDataHolder dataHolder) {
            _assetAttributeDataHolder = dataHolder;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AssetAttributeDataSource
    public static final class AssetAttributeDataSource
            extends BaseOnlineListDataSource<AssetAttribute,
            AssetAttributeListMessage, AssetAttributeDataSourceDataHolder> {
        /**
         * The only state beyond the base class; written after the base state in
         * writeToParcelBeforeFilter.
         */
        private final int _assetId;

        public AssetAttributeDataSource(int assetId) {
            _assetId = assetId;
        }

        private AssetAttributeDataSource(ParcelReader reader) {
            super(reader);
            // Read after the base state, matching writeToParcelBeforeFilter.
            _assetId = reader.readInt();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeInt(_assetId);
        }

        @Override
        public AssetAttributeListMessage createMessage() {
            // A new request is built for this asset on each load.
            return new AssetAttributeListMessage(_assetId);
        }

        @Override
        public AssetAttributeDataSourceDataHolder createEmptyDataHolder() {
            return new AssetAttributeDataSourceDataHolder();
        }

        @Override
        public void onHandleResponse(AssetAttributeDataSourceDataHolder dataHolder,
                                     AssetAttributeDataSourceDataHolder previousHolder,
                                     BaseContext baseContext, AssetAttributeListMessage message) {
            // After the base handling, the message's extra response values are copied into the
            // holder, where DataSource reads them.
            super.onHandleResponse(dataHolder, previousHolder, baseContext, message);

            dataHolder.setModelId(message.getModelId());
            dataHolder.setBarcodeTag(message.getBarcodeTag());
            dataHolder.setCommunityId(message.getCommunityId());
            dataHolder.setAssetPath(message.getAssetPath());
            dataHolder.setHasWarranties(message.hasWarranties());
            dataHolder.setCurrencyContext(message.getCurrencyContext());
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AssetAttributeDataSourceDataHolder
    public static class AssetAttributeDataSourceDataHolder
            extends BaseOnlineListDataHolder<AssetAttribute>
            implements CurrencyContextProvider {
        /**
         * All fields below are filled from AssetAttributeListMessage in onHandleResponse.
         */
        private int _modelId;
        private String _barcodeTag;
        private int _communityId;
        private String _assetPath;
        private boolean _hasWarranties;
        private CurrencyContext _currencyContext;

        public AssetAttributeDataSourceDataHolder() {
        }

        public AssetAttributeDataSourceDataHolder(BaseOnlineListDataHolder<AssetAttribute> holder) {
            super(holder);
        }

        /**
         * Field order here must match writeToParcel exactly.
         */
        private AssetAttributeDataSourceDataHolder(ParcelReader reader) {
            super(reader);
            _modelId = reader.readInt();
            _barcodeTag = reader.readString();
            _communityId = reader.readInt();
            _assetPath = reader.readString();
            _hasWarranties = reader.readBool();
            _currencyContext = (CurrencyContext) reader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeInt(_modelId);
            writer.writeString(_barcodeTag);
            writer.writeInt(_communityId);
            writer.writeString(_assetPath);
            writer.writeBool(_hasWarranties);
            writer.writeSerializable(_currencyContext);
        }

        public int getModelId() {
            return _modelId;
        }

        public void setModelId(int modelId) {
            _modelId = modelId;
        }

        public String getBarcodeTag() {
            return _barcodeTag;
        }

        public void setBarcodeTag(String barcodeTag) {
            _barcodeTag = barcodeTag;
        }

        public int getCommunityId() {
            return _communityId;
        }

        public void setCommunityId(int communityId) {
            _communityId = communityId;
        }

        public String getAssetPath() {
            return _assetPath;
        }

        public void setAssetPath(String assetPath) {
            _assetPath = assetPath;
        }

        public boolean hasWarranties() {
            return _hasWarranties;
        }

        public void setHasWarranties(boolean hasWarranties) {
            _hasWarranties = hasWarranties;
        }

        @Override
        public CurrencyContext getCurrencyContext() {
            return _currencyContext;
        }

        public void setCurrencyContext(CurrencyContext currencyContext) {
            _currencyContext = currencyContext;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AssetAttributeListMessage
    public static class AssetAttributeListMessage extends SimpleOnlineListMessage<AssetAttribute> {
        /**
         * Only the asset id is set before the request. The remaining fields are filled from the
         * response in handleCustomResponseAttributes.
         */
        private final int _assetId;
        private int _modelId;
        private String _barcodeTag;
        private int _communityId;
        private String _assetPath;
        private boolean _hasWarranties;
        private CurrencyContext _currencyContext;

        public AssetAttributeListMessage(int assetId) {
            super("aa", AssetAttribute.class, "ai");
            _assetId = assetId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The asset to list is sent as the request id.
            request.attribute("id", _assetId);
            request.attribute("lbt", 1);
            request.attribute("rm", "f");
        }

        @Override
        public void handleCustomResponseAttributes(XmlResponseElement responseElement) {
            super.handleCustomResponseAttributes(responseElement);
            // Read without a default, unlike the community id and warranty flags below.
            _modelId = responseElement.getIntAttribute("xm");
            _barcodeTag = responseElement.getAttributeValue("b");
            // Falls back to 0 when the response carries no community id.
            _communityId = responseElement.getIntAttribute("xcm", Integer.valueOf(0));
            _assetPath = responseElement.getAttributeValue("l");
            // Falls back to true when the response omits the warranty flag.
            _hasWarranties = responseElement.getBoolAttribute("w", true);
            _currencyContext = CurrencyContext.fromResponse(responseElement);
        }

        public int getModelId() {
            return _modelId;
        }

        public String getBarcodeTag() {
            return _barcodeTag;
        }

        public int getCommunityId() {
            return _communityId;
        }

        public String getAssetPath() {
            return _assetPath;
        }

        public boolean hasWarranties() {
            return _hasWarranties;
        }

        public CurrencyContext getCurrencyContext() {
            return _currencyContext;
        }
    }
}
