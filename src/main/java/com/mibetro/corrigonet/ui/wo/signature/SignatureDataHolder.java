/*
 * Holds the state shared across the signature capture screens: the work order ids, a customer id,
 * whether the flow covers several work orders, and the values filled in along the way. It travels
 * between screens as an intent extra, so the private ParcelReader constructor must read the fields
 * in exactly the order writeToParcel writes them. createUploadHandler passes the ids, name, email
 * and copy flag to a new LegacySignatureUploadHandler.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.newwo.contact.ContactPersonShortInfo;
import com.mibetro.corrigonet.ui.wo.documents.LegacySignatureUploadHandler;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class SignatureDataHolder implements MibetroParcelable
{
   private final List<StorageId> _woIds;
   private final int _customerId;
   /**
    * Set only by the choice of constructor, not by list size: a one-element list passed to the
    * list constructor still means multi-WO mode.
    */
   private final boolean _isMultiWoMode;

   private CurrencyValue _totalExpense;
   private ContactPersonShortInfo _contactPerson;
   private String _name;
   private String _email;
   private boolean _sendCopy;

   public SignatureDataHolder(StorageId woId, int customerId)
   {
      // Arrays.asList gives a fixed-size list. A null woId is accepted here and fails only later,
      // in getWoId.
      _woIds = Arrays.asList(woId);
      _customerId = customerId;
      _isMultiWoMode = false;
   }

   public SignatureDataHolder(List<StorageId> woIds, int customerId)
   {
      // The caller's list is kept as given, not copied, so later changes to it show through
      // getWoIds.
      _woIds = woIds;
      _customerId = customerId;
      _isMultiWoMode = true;
   }

   private SignatureDataHolder(ParcelReader reader)
   {
      _woIds = reader.readSerializableList();
      _customerId = reader.readInt();
      _isMultiWoMode = reader.readBool();
      _totalExpense = (CurrencyValue)reader.readSerializable();
      _contactPerson = (ContactPersonShortInfo)reader.readMibetroParcelable();
      _name = reader.readString();
      _email = reader.readString();
      _sendCopy = reader.readBool();
   }

   @Override
   public void writeToParcel(ParcelWriter writer)
   {
      writer.writeSerializableList(_woIds);
      writer.writeInt(_customerId);
      writer.writeBool(_isMultiWoMode);
      writer.writeSerializable(_totalExpense);
      writer.writeMibetroParcelable(_contactPerson);
      writer.writeString(_name);
      writer.writeString(_email);
      writer.writeBool(_sendCopy);
   }

   public List<StorageId> getWoIds()
   {
      return _woIds;
   }

   /**
    * Valid only in single-WO mode, where the list holds exactly the one id from the single-id
    * constructor.
    */
   public StorageId getWoId()
   {
      if (_isMultiWoMode)
         throw new IllegalStateException("This method should not be used in multi-WO mode.");

      StorageId woId = _woIds.get(0);
      Objects.requireNonNull(woId);
      return woId;
   }

   public int getCustomerId()
   {
      return _customerId;
   }

   public ContactPersonShortInfo getContactPerson()
   {
      return _contactPerson;
   }

   public void setContactPerson(ContactPersonShortInfo contactPerson)
   {
      _contactPerson = contactPerson;
   }

   public String getName()
   {
      return _name;
   }

   public void setName(String name)
   {
      _name = name;
   }

   public String getEmail()
   {
      return _email;
   }

   public void setEmail(String email)
   {
      _email = email;
   }

   public boolean isSendCopy()
   {
      return _sendCopy;
   }

   public void setSendCopy(boolean sendCopy)
   {
      _sendCopy = sendCopy;
   }

   public LegacySignatureUploadHandler createUploadHandler()
   {
      return new LegacySignatureUploadHandler(_woIds, _name, _email, _sendCopy);
   }

   public boolean isMultiWoMode()
   {
      return _isMultiWoMode;
   }

   public CurrencyValue getTotalExpense()
   {
      return _totalExpense;
   }

   public void setTotalExpense(CurrencyValue totalExpense)
   {
      this._totalExpense = totalExpense;
   }
}
