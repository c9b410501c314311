/*
 * Lists the custom fields a work order does not have yet, so the user can add one. show starts the
 * screen with the order id in the intent. The DataSource then loads the missing field metadata
 * through WODetailsDataSource. Choosing a field pairs its metadata with the order's currency
 * context and wraps it in a WoCustomFieldUpdateHandler. ShowAddScreenNavigation then opens that
 * handler's add screen.
 */
package com.mibetro.corrigonet.ui.wo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.ui.delegatedactions.BaseGoOneBackNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.corrigonet.staticdata.WOCustomFieldMetaData;
import com.mibetro.corrigonet.ui.customfields.PersistentCustomFieldUpdateHandler;
import com.mibetro.corrigonet.wo.CustomFieldMetaDataHolder;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.List;

public class WOAddCustomFieldListActivity extends BaseListActivity<WOCustomFieldMetaData, WOAddCustomFieldListActivity.DataSource, NonParcelableListWithWODataHolder<WOCustomFieldMetaData>> {

    /**
     * The order id is put into the intent, where the NonParcelableListWithWODataSource base reads
     * it.
     */
    public static void show(final BaseActivity context, final StorageId woId) {
        Intent intent = new Intent(context, WOAddCustomFieldListActivity.class);
        IntentHelper.putWoId(intent, woId);
        context.startActivity(intent);
    }

    @Override
    public TitleProvider<? super NonParcelableListWithWODataHolder<WOCustomFieldMetaData>> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820718);
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int listItemType) {
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, WOCustomFieldMetaData cfmd, int position) {
        LabelIconLayout layout = (LabelIconLayout) itemView;
        layout.setLabel(cfmd.getDisplayableName());
        layout.setChevronIconDrawable(true);
        // Shared fields get the share icon, and all other fields get 0 instead of a drawable.
        layout.setLabelEndDrawable(cfmd.isShared() ? R.drawable.ic_share : 0);
    }

    @Override
    public void onClick(WOCustomFieldMetaData cfmd, int position) {
        final WorkOrder wo = getDataHolder().getWorkOrder();
        // The field's metadata is paired with the order's currency context before it goes to the
        // update handler.
        CustomFieldMetaDataHolder metaDataHolder = new CustomFieldMetaDataHolder(cfmd, wo.getCurrencyContext());
        applyCompoundNavigation(new ShowAddScreenNavigation(
                new WoCustomFieldUpdateHandler(0, wo, metaDataHolder)));
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * One forward navigation step that opens the add screen of the handler it carries. The handler
     * is parcelled so the step can be rebuilt before it runs.
     */
    public static class ShowAddScreenNavigation extends BaseGoOneBackNavigation {
        private final PersistentCustomFieldUpdateHandler _customFieldHandler;
        
        public ShowAddScreenNavigation(PersistentCustomFieldUpdateHandler customFieldHandler) {
            _customFieldHandler = customFieldHandler;
        }
        
        public ShowAddScreenNavigation(ParcelReader in) {
            super(in);
            // Must mirror writeToParcel: base state first, then the handler.
            _customFieldHandler = (PersistentCustomFieldUpdateHandler) in.readMibetroParcelable();
        }
        
        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_customFieldHandler);
        }
        
        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(final MibetroUiContext context) {
            _customFieldHandler.showAddScreen(context);
            // Reports that forward navigation is done once the add screen has been requested.
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }
    
    public static class DataSource extends NonParcelableListWithWODataSource<WOCustomFieldMetaData> {

        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader in) {
            super(in);
        }
        
        @Override
        public List<WOCustomFieldMetaData> loadDataListImpl(boolean reloadFromServer,
                DataSourceLoadingContext context, WODataHolder dataHolder) throws Exception {
            // Returns only metadata for fields that this work order lacks, as computed by
            // WODetailsDataSource from the loaded order.
            return WODetailsDataSource.loadMissingCustomFieldsMetaData(dataHolder.getWorkOrder(), context);
        }
        
    }

}
