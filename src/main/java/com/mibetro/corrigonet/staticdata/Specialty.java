/*
 * Specialty record that adds an integer service id. The id is read from XML attribute "xws" with 0
 * as the default, stored in the "wonServiceId" column and parceled after the base fields. Unknown
 * placeholders reset it to 0.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Specialty extends RemovableStaticData implements MibetroParcelable
{
   public final static String WON_SERVICE_ID_FIELD = "wonServiceId";

   @DatabaseField( columnName = WON_SERVICE_ID_FIELD ) private int _wonServiceId;

   public Specialty()
   {
      super();
   }

   public Specialty( final ParcelReader reader )
   {
      super( reader );
      // Order must match writeToParcel: base fields first, then this int.
      _wonServiceId = reader.readInt();
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      super.writeToParcel( writer );
      writer.writeInt( _wonServiceId );
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      _wonServiceId = element.getIntAttribute( "xws", 0 );
   }

   public int getWonServiceId()
   {
      return _wonServiceId;
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      _wonServiceId = 0;
   }
}
