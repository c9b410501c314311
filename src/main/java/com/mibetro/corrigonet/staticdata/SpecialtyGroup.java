/*
 * Removable static-data type with no fields of its own; storage, XML update and parceling all come
 * from RemovableStaticData.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SpecialtyGroup extends RemovableStaticData implements MibetroParcelable
{
   public SpecialtyGroup()
   {
      super();
   }

   public SpecialtyGroup( final ParcelReader reader )
   {
      super( reader );
   }
}
