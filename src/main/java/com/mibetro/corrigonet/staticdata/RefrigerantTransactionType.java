/*
 * Wraps a refrigerant transaction type record and links it to RefrigerantTransactionTypeEnum. The
 * enum value is not read from an XML attribute of its own but derived from the record's server id,
 * so the mapping relies on those ids lining up with the enum's ids. It is parceled after the base
 * fields.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.refrigerant.RefrigerantTransactionTypeEnum;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class RefrigerantTransactionType extends StaticData implements MibetroParcelable
{
   public static final String TYPE_ENUM_FIELD = "transactionType";
   @DatabaseField( columnName = TYPE_ENUM_FIELD )
   private RefrigerantTransactionTypeEnum _transactionType;

   public RefrigerantTransactionType()
   {
   }

   /**
    * Private parcel constructor; reads the enum right after the base fields, matching
    * writeToParcel.
    */
   private RefrigerantTransactionType( final ParcelReader reader )
   {
      super( reader );
      _transactionType = ( RefrigerantTransactionTypeEnum ) reader.readSerializable();
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      super.writeToParcel( writer );
      writer.writeSerializable( _transactionType );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      // Placeholders get the Unknown constant whatever serverId is passed.
      _transactionType = RefrigerantTransactionTypeEnum.Unknown;
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      // Reads getServerId() only after super.updateFromXml has run, then maps that id to an enum
      // constant.
      _transactionType = RefrigerantTransactionTypeEnum.fromInt( getServerId() );
   }

   public RefrigerantTransactionTypeEnum getTransactionType()
   {
      return _transactionType;
   }
}
