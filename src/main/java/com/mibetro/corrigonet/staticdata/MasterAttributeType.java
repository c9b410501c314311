/*
 * Enumerates master attribute kinds by their server integer id, with Unknown covering id 0 and any
 * id not listed.
 */
package com.mibetro.corrigonet.staticdata;

public enum MasterAttributeType
{
   Unknown( 0 ),
   DateInService( 4 ),
   OriginalCost( 5 ),
   Depreciation( 6 ),
   LifeYears( 7 ),
   ReplacementCost( 8 );

   private final int _id;

   private MasterAttributeType( final int id )
   {
      _id = id;
   }

   public int getId()
   {
      return _id;
   }

   /**
    * Linear scan; for example fromInt(1) or fromInt(9) returns Unknown, since ids 1 to 3 and
    * anything above 8 are not defined.
    */
   public static MasterAttributeType fromInt( final int value )
   {
      for ( final MasterAttributeType type : MasterAttributeType.values() )
      {
         if ( type.getId() == value )
            return type;
      }
      return MasterAttributeType.Unknown;
   }
}
