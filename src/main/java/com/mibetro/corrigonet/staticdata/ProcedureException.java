/*
 * A removable static-data type with no fields of its own; its state, XML update and parcel format
 * all come from RemovableStaticData.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ProcedureException extends RemovableStaticData implements MibetroParcelable
{
   public ProcedureException()
   {
      super();
   }

   public ProcedureException( final ParcelReader reader )
   {
      super( reader );
   }
}
