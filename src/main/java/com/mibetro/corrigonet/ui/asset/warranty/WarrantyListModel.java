/*
 * Shows one asset's warranties as a card list loaded from the server, and turns a tap on a row
 * into an intent for the warranty details screen. The nested data source creates a list message
 * per load, and the message adds the asset id as an "id" attribute on the request. The asset, the
 * optional work order id, the edit flag and the source activity class are given at construction
 * and written to and read back from parcels. They are reused when building the details intent and
 * when starting the add-warranty wizard from the options menu.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.enterprise.R;

public class WarrantyListModel extends OnlineSelectionListModel<WarrantyListItem, SimpleOnlineListDataHolder<WarrantyListItem>> {
    private AssetInfo _assetInfo;
    private StorageId _woId;
    /**
     * Decides whether the add action appears in the options menu, and is also forwarded to the
     * details screen as an intent extra.
     */
    private boolean _canEditWarranties;
    /**
     * Kept as a Class object, so it is parceled with writeSerializedClassObject and passed on as
     * the "srcActivityClass" extra.
     */
    private Class<? extends BaseActivity> _srcActivityClass;

    public WarrantyListModel(AssetInfo assetInfo, StorageId woId, boolean canEditWarranties,
                             Class<? extends BaseActivity> srcActivityClass) {
        super(UIFiltersPosition.INLINE, LS.fromResId(2131821862));
        this._assetInfo = assetInfo;
        this._woId = woId;
        this._canEditWarranties = canEditWarranties;
        this._srcActivityClass = srcActivityClass;
    }

    /**
     * Used when rebuilding from a parcel; this class assigns its own fields only in
     * readFromParcelImpl, never in this constructor.
     */
    private WarrantyListModel(ParcelReader in) {
        super(in);
    }

    @Override
    public void writeToParcelImpl(ParcelWriter out) {
        super.writeToParcelImpl(out);
        out.writeMibetroParcelable(_assetInfo);
        out.writeSerializable(_woId);
        out.writeBool(_canEditWarranties);
        out.writeSerializedClassObject(_srcActivityClass);
    }

    @Override
    public void readFromParcelImpl(ParcelReader in) {
        // Mirrors writeToParcelImpl field by field; the casts rely on an AssetInfo and a StorageId
        // having been written at these positions.
        super.readFromParcelImpl(in);
        this._assetInfo = (AssetInfo) in.readMibetroParcelable();
        this._woId = (StorageId)in.readSerializable();
        this._canEditWarranties = in.readBool();
        this._srcActivityClass = in.readSerializedClassObject();
    }

    @Override
    public SearchOnlineListDataSource<WarrantyListItem, ? extends SimpleOnlineListDataHolder<WarrantyListItem>> createDataSource() {
        // A fresh data source keyed by the asset id is created on each call, so _assetInfo must be
        // set before this runs.
        return new WarrantyListDataSource(_assetInfo.getAssetId());
    }

    @Override
    public View createItemView(Context ctx, LayoutInflaterWrapper inflater, ViewGroup parent, int layoutId) {
        return inflater.inflate(R.layout.warranty_list_item, parent, false);
    }

    @Override
    public void fillItemView(View view, WarrantyListItem warrantyListItem, MibetroActivity activity) {
        // The row layout must contain all four ids as HorizontalLabelValueIconLayout; a missing id
        // gives null and fails when the label is set, and a different view type fails on the cast.
        HorizontalLabelValueIconLayout descriptionView = (HorizontalLabelValueIconLayout) view.findViewById(R.id.warranty_list_item_description);
        HorizontalLabelValueIconLayout statusView = (HorizontalLabelValueIconLayout) view.findViewById(R.id.warranty_list_item_status);
        HorizontalLabelValueIconLayout warrantorView = (HorizontalLabelValueIconLayout) view.findViewById(R.id.warranty_list_item_warrantor);
        HorizontalLabelValueIconLayout coverageView = (HorizontalLabelValueIconLayout) view.findViewById(R.id.warranty_list_item_coverage);

        descriptionView.setLabel(2131820777);
        descriptionView.setValue(activity.getString(warrantyListItem.getDisplayableName()));
        // Only the description row gets the chevron icon.
        descriptionView.setChevronIconDrawable(true);

        activity.getMibetroContext().getSession();

        warrantorView.setLabel(2131821842);
        warrantorView.setValue(warrantyListItem.getWarrantor());
        coverageView.setLabel(2131821826);
        // Coverage is shown as one phrase chosen from the item's three coverage flags.
        coverageView.setValue(getCoverageValue(warrantyListItem));
    }

    /**
     * Packs the three flags into a mask with one hex digit each (labor 0x0001, materials 0x0010,
     * other 0x0100), so each of the eight combinations maps to its own string. For example, labor
     * and other covered gives 0x0001 | 0x0100 = 0x0101, and nothing covered gives 0x0000 and an
     * empty string.
     */
    private LS getCoverageValue(WarrantyListItem warrantyListItem) {
        int coverage = (warrantyListItem.isLaborCovered() ? 0x0001 : 0x0000) |
                (warrantyListItem.isMaterialsCovered() ? 0x0010 : 0x0000) |
                (warrantyListItem.isOtherCovered() ? 0x0100 : 0x0000);

        switch (coverage) {
            case 0x0000: return LS.EMPTY_STRING;
            case 0x0001: return LS.fromResId(2131821843);
            case 0x0010: return LS.fromResId(2131821847);
            case 0x0011: return LS.fromResId(2131821844);
            case 0x0100: return LS.fromResId(2131821849);
            case 0x0101: return LS.fromResId(2131821845);
            case 0x0110: return LS.fromResId(2131821848);
            case 0x0111: return LS.fromResId(2131821846);
            // Unreachable: three booleans can only produce the eight masks handled above.
            default: throw new AssertionError();
        }
    }

    /**
     * Puts the tapped item, the edit flag, the current record count, the source class and the work
     * order id into an intent. It returns a wrapper that opens WarrantyDetailsActivity with that
     * intent.
     */
    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(WarrantyListItem warrantyListItem,
                                          DataSourceLoadingContext context, boolean refresh) throws Exception {
        Intent intent = new Intent();
        IntentHelper.putExtra(intent, "warrantyListItem", warrantyListItem);
        intent.putExtra("canEditWarranties",_canEditWarranties);
        // The count is taken from the records the data source currently holds, so it matches what
        // was last loaded into the list.
        int listSize = ((SimpleOnlineListDataHolder) getDataSource().getDataHolder()).getRecords().size();
        intent.putExtra("warrantiesCount", listSize);
        intent.putExtra("srcActivityClass", _srcActivityClass);
        IntentHelper.putNullableWoId(intent, _woId);
        return new ActivityIntentWrapper(intent, WarrantyDetailsActivity.class);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.CARD;
    }

    @Override
    public void onCreateListOptionsMenu(MibetroContext context, MenuBuilder menuInfo) {
        super.onCreateListOptionsMenu(context, menuInfo);
        // The add action is only added when editing is allowed; otherwise the menu keeps just the
        // entries from the base class.
        if (_canEditWarranties) {
            menuInfo.addToActionBar(2131820717, R.drawable.ic_menu_add,
                    new ActivityAction<BaseActivity>() {
                        @Override
                        public void onAction(BaseActivity activity) {
                            // The wizard is started in the task's background job, which receives
                            // the loading context; the action it returns is what the task applies
                            // afterwards.
                            activity.executeTask(new DelegatedUIActionAsyncTask() {
                                @Override
                                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ctx) throws Exception {
                                    // Passes this model's class, the work order id and the asset
                                    // id, so the new warranty is created for this asset.
                                    return CreateWarrantyWizard.startWizard(WarrantyListModel.class, ctx, _woId, _assetInfo.getAssetId());
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public LS getNoDataText() {
        return LS.fromResId(2131821864);
    }

    @Override
    public boolean isAutoSelectSingleItem() {
        return true;
    }

    /**
     * Loads one asset's warranties; the asset id is all it needs to build each request, and it
     * survives parceling.
     */
    public static class WarrantyListDataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<WarrantyListItem, WarrantyListMessage> {
        private final int _assetId;

        public WarrantyListDataSource(int assetId) {
            _assetId = assetId;
        }

        /**
         * Reads the asset id after the base state, matching writeToParcelBeforeFilter, which
         * writes it after the base data.
         */
        public WarrantyListDataSource(ParcelReader in) {
            super(in);
            _assetId = in.readInt();
        }

        @Override
        public WarrantyListMessage createMessage() {
            // A new message is built for each load and carries the asset id into the request.
            return new WarrantyListMessage(_assetId);
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeInt(_assetId);
        }
    }

    /**
     * Request for one asset's warranties; the base is given the names "aw" and "w", with
     * WarrantyListItem as the record type.
     */
    public static class WarrantyListMessage extends SimpleOnlineListMessage<WarrantyListItem> {
        private final int _assetId;

        public WarrantyListMessage(int assetId) {
            super("aw", WarrantyListItem.class, "w");
            _assetId = assetId;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // The asset id is added as the "id" attribute after the base has filled in its part of
            // the request.
            request.attribute("id", _assetId);
        }
    }
}
