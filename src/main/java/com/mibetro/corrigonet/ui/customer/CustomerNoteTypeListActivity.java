/*
 * Lets the user pick a customer note type and returns its server id to the caller. show starts it
 * for a result with the caller's request code. DataSource takes the types visible to users from
 * the static data of the loading context, and each row shows the type's name and whether contacts
 * can see it. A tap puts the type's server id into a result intent and finishes with OK, and the
 * caller reads it back with getResult.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.corrigonet.staticdata.CustomerNoteType;
import com.mibetro.enterprise.R;

import java.util.List;

public class CustomerNoteTypeListActivity extends BaseListActivity<CustomerNoteType, CustomerNoteTypeListActivity.DataSource, NonParcelableListDataHolder<CustomerNoteType>> {
    private static final String INTENT_CUSTOMER_NOTE_TYPE_ID = "customerNoteTypeId";

    public static void show(final BaseActivity baseActivity, final int requestCode) {
        final Intent intent = new Intent(baseActivity, CustomerNoteTypeListActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    public static int getResult(final Intent data) {
        // Reads the id that onClick put in the intent; if the extra is absent it returns 0.
        return data.getIntExtra(INTENT_CUSTOMER_NOTE_TYPE_ID, 0);
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<CustomerNoteType>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.customer_note_types);
    }

    public View createItemView(final LayoutInflaterWrapper layoutInflater, final ViewGroup parent, final int viewType) {
        return layoutInflater.inflate(R.layout.customer_note_type_list_item, parent, false);
    }

    /**
     * The name and the visibility line are resolved to strings through the Android context. The
     * yes/no word from isVisibleToContacts is inserted into the visible_to_customer_details
     * string.
     */
    public void fillItemView(final View view, final CustomerNoteType customerNoteType, final int position) {
        final Context androidContext = getMibetroContext().getAndroidContext();

        final TextView customerNoteNameTextView = (TextView) view.findViewById(R.id.customer_note_type_list_item_name);
        customerNoteNameTextView.setText(customerNoteType.getDisplayableName().toString(androidContext));

        final TextView customerNoteDetailsTextView = (TextView) view.findViewById(R.id.customer_note_type_list_item_details);
        customerNoteDetailsTextView.setText(LS.fromResId(R.string.visible_to_customer_details, YesNo.fromBoolean(customerNoteType.isVisibleToContacts()).getDisplayableName()).toString(androidContext));
    }

    public void onClick(final CustomerNoteType item, final int position) {
        final Intent intent = new Intent();
        // The tapped type's server id is the whole result; nothing else goes back to the caller.
        intent.putExtra(INTENT_CUSTOMER_NOTE_TYPE_ID, item.getServerId());
        finishWithOk(intent);
    }

    public DataSource createDataSource(final Intent intent) {
        return new DataSource();
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<CustomerNoteType> {
        public DataSource() {
        }

        private DataSource(final ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * The list comes from local static data and not from the server. fromPullToRefresh is
         * ignored, so a pull to refresh returns the same list.
         */
        public List<CustomerNoteType> loadDataListImpl(final boolean fromPullToRefresh, final DataSourceLoadingContext loadingContext) throws Exception {
            return loadingContext.getStaticData().getVisibleToUsersCustomerNoteTypes();
        }
    }
}
