/*
 * Loads the address list for one contact by sending a ContactAddressListMessage built from the
 * stored contact id. The contact name that comes back with that response is kept in the data
 * holder. Both the id and the holder's name survive parcel round trips, each written after its
 * superclass state and read back in the same order.
 */
package com.mibetro.corrigonet.ui.customer;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.corrigonet.newwo.contact.ContactAddress;
import com.mibetro.corrigonet.newwo.contact.ContactAddressListMessage;

public class CustomerContactDetailsDataSource extends BaseOnlineListDataSource<ContactAddress,
      ContactAddressListMessage, CustomerContactDetailsDataSource.DataHolder> {
   private final int _contactId;

   public CustomerContactDetailsDataSource(int contactId) {
      _contactId = contactId;
   }

   /**
    * Must read in the order that writeToParcelBeforeFilter writes: superclass state first, then
    * the id, or the id would be read from the wrong position.
    */
   private CustomerContactDetailsDataSource(ParcelReader parcelReader) {
      super(parcelReader);
      _contactId = parcelReader.readInt();
   }

   @Override
   public void writeToParcelBeforeFilter(ParcelWriter parcelWriter) {
      super.writeToParcelBeforeFilter(parcelWriter);
      parcelWriter.writeInt(_contactId);
   }

   @Override
   public DataHolder createEmptyDataHolder() {
      return new DataHolder();
   }

   @Override
   public ContactAddressListMessage createMessage() {
      return new ContactAddressListMessage(_contactId);
   }

   @Override
   public void onHandleResponse(DataHolder mainStorage, DataHolder filteredStorage, BaseContext baseContext, ContactAddressListMessage message) {
      super.onHandleResponse(mainStorage, filteredStorage, baseContext, message);
      mainStorage.setContactName(message.getContactName());
   }

   public static class DataHolder extends BaseOnlineListDataHolder<ContactAddress> {
      private String _contactName;

      public DataHolder() {
      }

      public DataHolder(DataHolder storage) {
         super(storage);
      }

      /**
       * Reads the name after the base list state, matching the write order in writeToParcel below.
       */
      public DataHolder(ParcelReader parcelReader) {
         super(parcelReader);
         _contactName = parcelReader.readString();
      }

      @Override
      public void writeToParcel(ParcelWriter parcelWriter) {
         super.writeToParcel(parcelWriter);
         parcelWriter.writeString(_contactName);
      }

      public String getContactName() {
         return _contactName;
      }

      public void setContactName(String contactName) {
         _contactName = contactName;
      }
   }
}
