/*
 * Shows a searchable list of one customer's contact persons, opened through show() with the
 * customer id placed in the intent. The nested DataSource reads that id back, sends it in a
 * CustomerContactsListMessage created with addresses, and carries it across parcel round trips.
 * Each row is inflated from a single layout and filled by a static helper on
 * CustomerDetailsActivity. The title comes from a fixed resource, not from the loaded data.
 */
package com.mibetro.corrigonet.ui.customer;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.newwo.contact.CustomerContactsListMessage;
import com.mibetro.enterprise.R;

public class CustomerContactsActivity extends BaseFilteredListActivity<ContactPersonShortInfo, CustomerContactsActivity.DataSource, SimpleOnlineListDataHolder<ContactPersonShortInfo>> {
   /**
    * Extra key written by show() and read by DataSource(Intent); both must use the same key for
    * the id to arrive.
    */
   private static final String INTENT_CUSTOMER_ID = "customerId";

   public static void show(BaseActivity baseActivity, int customerId) {
      Intent intent = new Intent(baseActivity, CustomerContactsActivity.class);
      intent.putExtra(INTENT_CUSTOMER_ID, customerId);
      baseActivity.startActivity(intent);
   }

   @Override
   public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup viewGroup, int i) {
      return layoutInflaterWrapper.inflate(R.layout.wo_customer_item, viewGroup, false);
   }

   @Override
   public void fillItemView(View view, ContactPersonShortInfo contactPersonShortInfo, int i) {
      // Passes this activity along with the row view and item to the static helper; the position
      // argument is not used.
      CustomerDetailsActivity.fillCustomerContactItemView(this, view, contactPersonShortInfo);
   }

   @Override
   public DataSource createDataSource(Intent intent) {
      return new DataSource(intent);
   }

   @Override
   public TitleProvider<? super SimpleOnlineListDataHolder<ContactPersonShortInfo>> getTitleProvider() {
      return StaticTitleProvider.fromResId(2131821927);
   }

   @Override
   public void onClick(ContactPersonShortInfo contactPersonShortInfo, int i) {

   }

   public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<ContactPersonShortInfo, CustomerContactsListMessage<ContactPersonShortInfo>> {
      private final int _customerId;

      /**
       * If the intent has no such extra, the id becomes Integer.MIN_VALUE, and createMessage then
       * sends that value unchanged.
       */
      public DataSource(Intent intent) {
         _customerId = intent.getIntExtra(INTENT_CUSTOMER_ID, Integer.MIN_VALUE);
      }

      /**
       * Reads the superclass state first and the id second, mirroring the order in
       * writeToParcelBeforeFilter.
       */
      public DataSource(ParcelReader parcelReader) {
         super(parcelReader);
         _customerId = parcelReader.readInt();
      }

      @Override
      public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
         super.writeToParcelBeforeFilter(parcelWriter);
         parcelWriter.writeInt(_customerId);
      }

      @Override
      public CustomerContactsListMessage<ContactPersonShortInfo> createMessage() {
         return CustomerContactsListMessage.createWithAddresses(_customerId);
      }

      @Override
      public DataFiltersContainer createDataFilters() {
         // Builds a search filter labelled with a fixed resource string.
         return DataFiltersContainer.createSearch(LS.fromResId(2131821926));
      }
   }
}
