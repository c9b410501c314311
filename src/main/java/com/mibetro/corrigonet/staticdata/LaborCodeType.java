/*
 * Maps server type ids to labor code kinds, with UNKNOWN as the fallback.
 */
package com.mibetro.corrigonet.staticdata;

public enum LaborCodeType
{
   UNKNOWN( Integer.MIN_VALUE ), TIME( 1 ), ALLOWANCE( 2 );

   private final int _typeId;

   private LaborCodeType( int typeId )
   {
      _typeId = typeId;
   }


   /**
    * Linear scan over the constants. An id matching none, such as 5, returns UNKNOWN, and so does
    * Integer.MIN_VALUE, which is UNKNOWN's own id.
    */
   public static LaborCodeType fromInt( int typeId )
   {
      for ( LaborCodeType type : LaborCodeType.values() )
      {
         if ( type._typeId == typeId )
         {
            return type;
         }
      }
      return UNKNOWN;
   }

   public int getTypeId()
   {
      return _typeId;
   }
}
