/*
 * Printout configuration choices keyed by integer id, with BASIC as the fallback.
 */
package com.mibetro.corrigonet.staticdata;

public enum PrintoutCfg
{
   BASIC( 0 ),
   BASIC_WITH_TOTAL_EXPENSE( 1 );

   private final int _id;

   private PrintoutCfg( final int id )
   {
      _id = id;
   }

   public int getId()
   {
      return _id;
   }

   /**
    * Unmatched ids fall back to BASIC rather than to an unknown value, so fromInt(7) returns
    * BASIC.
    */
   public static PrintoutCfg fromInt( final int value )
   {
      for ( final PrintoutCfg type : PrintoutCfg.values() )
      {
         if ( type.getId() == value )
            return type;
      }
      return PrintoutCfg.BASIC;
   }
}
