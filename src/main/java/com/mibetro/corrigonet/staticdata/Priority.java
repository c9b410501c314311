/*
 * Represents a priority level whose only state of its own is an emergency flag. The flag is read
 * from XML attribute "e" and carried in the parcel after the base fields. getStyledDisplayableName
 * uses the flag to choose between colored and plain display text.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Priority extends StaticData implements MibetroParcelable
{
   /**
    * Server ids of three priorities; the emergency flag is stored separately and is not derived
    * from these ids.
    */
   public static final int ID_EMERGENCY = 1;
   public static final int ID_URGENT = 2;
   public static final int ID_USUAL = 3;

   public static final String IS_EMERGENCY_FIELD = "isEmergency";
   @DatabaseField( columnName = IS_EMERGENCY_FIELD )private boolean _isEmergency;

   public Priority()
   {
      super();
   }

   /**
    * Private, so only code in this class can rebuild a Priority from a parcel; it reads the flag
    * at the same position where writeToParcel writes it.
    */
   private Priority( final ParcelReader reader )
   {
      super( reader );
      _isEmergency = reader.readBool();
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      super.writeToParcel( writer );
      writer.writeBool( _isEmergency );
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      _isEmergency = element.getBoolAttribute( "e" );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      // Unknown placeholders count as emergencies, so their names are shown colored.
      _isEmergency = true;
   }

   public boolean isEmergency()
   {
      return _isEmergency;
   }

   public CharSequence getStyledDisplayableName( final BaseContext context )
   {
      // Emergency names are wrapped in colored text with a fixed ARGB color; other names are
      // simply resolved to a localized string.
      return _isEmergency ? StringTools.getColoredText( context, getDisplayableName(), 0xFFE00000 ) : context.getString( getDisplayableName() );
   }
}
