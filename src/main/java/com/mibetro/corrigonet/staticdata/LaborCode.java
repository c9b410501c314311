/*
 * Models a labor code: flags for work-order and time-card use, productive and paid status, a
 * per-currency rate map, a type and a description. It is loaded from a server XML element in
 * updateFromXml and stored through ORMLite columns. It is carried between components in a parcel
 * written by writeToParcel and read back by the ParcelReader constructor, and both must use the
 * same field order. getRate resolves the stored rate map to a single value for a given currency
 * context.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;

@DatabaseTable
public class LaborCode extends RemovableStaticData implements MibetroParcelable
{
   /**
    * Sentinel id equal to Integer.MIN_VALUE, the same number LaborCodeType gives its UNKNOWN
    * constant.
    */
   public static final int NO_LABOR_CODE_ID = Integer.MIN_VALUE;

   /**
    * Column names kept as constants so the field annotations below and any query code use
    * identical strings.
    */
   public final static String IS_WO_RELATED_FIELD = "isWORelated";
   public final static String IS_DEFAULT_FIELD = "isDefault";
   public final static String IS_DISABLED_FIELD = "isDisabled";
   public static final String IS_TIME_CARD_ALLOWED_FIELD = "isTimeCardAllowed";
   public static final String IS_TIME_CARD_DEFAULT_FIELD = "isTimeCardDefault";
   public static final String IS_PRODUCTIVE_FIELD = "isProductive";
   public static final String IS_PAID_FIELD = "isPaid";
   public static final String IS_SHORTCUT_FIELD = "isShortcut";
   public static final String IS_ORG_LINKED_FIELD = "isOrgLinked";
   public static final String TYPE_FIELD = "type";

   /**
    * Three filter choices named for work-order, time-card and allowance codes.
    */
   public static enum LoadMode
   {
      WoOnly, TimeCardOnly, AllowanceOnly;
   }

   @DatabaseField( columnName = IS_WO_RELATED_FIELD )
   private boolean _isWORelated;

   @DatabaseField( columnName = IS_DEFAULT_FIELD )
   private boolean _isDefault;

   @DatabaseField( columnName = IS_TIME_CARD_ALLOWED_FIELD )
   private boolean _isTimeCardAllowed;

   @DatabaseField( columnName = IS_TIME_CARD_DEFAULT_FIELD )
   private boolean _isTimeCardDefault;

   @DatabaseField( columnName = IS_PRODUCTIVE_FIELD )
   private boolean _isProductive;

   @DatabaseField( columnName = IS_PAID_FIELD )
   private boolean _isPaid;

   @DatabaseField( columnName = IS_SHORTCUT_FIELD )
   private boolean _isShortcut;

   @DatabaseField( columnName = IS_ORG_LINKED_FIELD )
   private boolean _isOrgLinked;

   /**
    * Rates keyed by integer, as built by CurrencyContext.parseMultiCurrencyValue, and stored as
    * one serialized column; this stays null until an XML update finds a "rate" child.
    */
   @DatabaseField( dataType = DataType.SERIALIZABLE )
   private HashMap<Integer, CurrencyValue> _rates;

   @DatabaseField( columnName = TYPE_FIELD )
   private LaborCodeType _type;

   @DatabaseField private String _description;

   public LaborCode()
   {
      super();
   }

   /**
    * Reads fields in exactly the order writeToParcel writes them, after the base-class fields.
    * _description is not in the parcel, so it is null on an object rebuilt here. The casts are
    * unchecked, so a changed order shows up at runtime as a ClassCastException or as shifted
    * flags.
    */
   public LaborCode( final ParcelReader reader )
   {
      super( reader );
      _isDefault = reader.readBool();
      _isWORelated = reader.readBool();
      _isTimeCardAllowed = reader.readBool();
      _isTimeCardDefault = reader.readBool();
      _isProductive = reader.readBool();
      _isPaid = reader.readBool();
      _isShortcut = reader.readBool();
      _rates = (HashMap<Integer, CurrencyValue>)reader.readSerializable();
      _type = (LaborCodeType)reader.readSerializable();
      _isOrgLinked = reader.readBool();
   }

   @Override
   public void writeToParcel( final ParcelWriter writer )
   {
      // Base fields go first so the reader constructor can consume them through super(reader); a
      // new field must be added here and in the reader at the same position.
      super.writeToParcel( writer );
      writer.writeBool( _isDefault );
      writer.writeBool( _isWORelated );
      writer.writeBool( _isTimeCardAllowed );
      writer.writeBool( _isTimeCardDefault );
      writer.writeBool( _isProductive );
      writer.writeBool( _isPaid );
      writer.writeBool( _isShortcut );
      writer.writeSerializable( _rates );
      writer.writeSerializable( _type );
      writer.writeBool( _isOrgLinked );
   }

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );

      // "gd" and "wo" are read without a default, while the flags below fall back to false when
      // absent.
      _isDefault = element.getBoolAttribute( "gd" );
      _isWORelated = element.getBoolAttribute( "wo" );
      _isTimeCardAllowed = element.getBoolAttribute( "tc", false );
      _isTimeCardDefault = element.getBoolAttribute( "dtc", false );
      _isProductive = element.getBoolAttribute( "pr", false );
      _isPaid = element.getBoolAttribute( "pa", false );
      _isShortcut = element.getBoolAttribute( "ms", false );
      _description = element.getAttributeValue( "descr" );
      // A missing "typeId" defaults to TIME's id (1) and so becomes TIME; an id matching no
      // constant, such as 3, becomes UNKNOWN.
      _type = LaborCodeType.fromInt( element.getIntAttribute( "typeId", LaborCodeType.TIME.getTypeId() ) );
      _isOrgLinked = element.getBoolAttribute( "isOrgLinked", false );

      // Only a child named "rate" sets _rates. If there are several, the last one wins. If there
      // are none, the previous map is kept rather than cleared.
      for ( final XmlResponseElement e : element.getChildren() )
      {
         if ( "rate".equals( e.getName() ) )
         {
            _rates = CurrencyContext.parseMultiCurrencyValue( e );
         }
      }
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      // Unknown placeholders reset only the work-order and default flags; rates, type, description
      // and the other flags keep whatever values the object already had.
      super.initializeUnknownObject( context, serverId );
      _isWORelated = false;
      _isDefault = false;
   }

   @Override
   public LS getEmptyItemDisplayableName()
   {
      // Returns an empty localized string as the name shown for an empty item.
      return LS.EMPTY_STRING;
   }

   public boolean isWORelated()
   {
      return _isWORelated;
   }

	public boolean isDefault()
	{
		return _isDefault;
	}

   public boolean isProductive()
   {
      return _isProductive;
   }

   public boolean isPaid()
   {
      return _isPaid;
   }

   public CurrencyValue getRate( final BaseContext context, final CurrencyContext ctx )
   {
      // Returns null when no rates were ever loaded; otherwise picks the value for ctx from the
      // map, using the workflow settings and static data taken from context.
      return _rates == null? null : CurrencyContext.getMultiCurrencyValue( context.getWorkflowSettings(), context.getStaticData(), _rates, ctx );
   }

   public String getDescription()
   {
      return _description;
   }

   public boolean isOrgLinked()
   {
      return _isOrgLinked;
   }
}
