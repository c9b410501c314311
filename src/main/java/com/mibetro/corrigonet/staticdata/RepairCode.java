/*
 * Repair code record that adds a parent id to the removable base. The id is read from XML
 * attribute "p", stored in the "parentId" column and parceled after the base fields.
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
public class RepairCode extends RemovableStaticData implements MibetroParcelable
{
   public final static String PARENT_ID_FIELD = "parentId";
   @DatabaseField( columnName = PARENT_ID_FIELD )
   private int _parentId;

   public RepairCode()
   {
      super();
   }

   public RepairCode( final ParcelReader reader )
   {
      super( reader );
      _parentId = reader.readInt();
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      final String parentId = element.getAttributeValue( "p" );
      // With no "p" attribute the id is 0; a present value is parsed as a decimal int, so
      // non-numeric text throws NumberFormatException.
      _parentId = (parentId == null) ? 0 : Integer.parseInt( parentId );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      _parentId = 0;
   }

   /**
    * True exactly when the parent id is 0, which covers codes sent without "p" and unknown
    * placeholders.
    */
   public boolean isLeaf()
   {
      return 0 == _parentId;
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      super.writeToParcel( writer );
      // Written last, matching the reader constructor, which reads it after super(reader).
      writer.writeInt( _parentId );
   }
}
