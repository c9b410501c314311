/*
 * Adds a deleted flag to StaticData, exposed through isDeleted. The flag comes from XML attribute
 * "ir" (false when absent) and is stored in the "isDeleted" column. It is written to the parcel
 * right after the base fields and before any subclass fields.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;

public class RemovableStaticData extends StaticData
{
   @DatabaseField( columnName = "isDeleted" )
   private boolean _isDeleted;

   {
      // New instances start as not deleted, before any XML or parcel data arrives.
      _isDeleted = false;
   }

   public RemovableStaticData()
   {
      super();
   }

   public RemovableStaticData( final ParcelReader reader )
   {
      super( reader );
      // Read right after super(reader), so every subclass reader constructor must read its own
      // fields after calling this one.
      _isDeleted = reader.readBool();
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      super.writeToParcel( writer );
      writer.writeBool( _isDeleted );
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      _isDeleted = element.getBoolAttribute( "ir", false );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      _isDeleted = false;
   }

   public boolean isDeleted()
   {
      return _isDeleted;
   }
}
