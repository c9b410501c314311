/*
 * Describes a procedure custom field and its pick-list values, parsing them from the server in one
 * of two XML formats chosen by server version. The newer format yields a list kept in memory until
 * saveChildrenToDb writes it as ProcedureCustomFieldValue child rows. The older format yields a
 * string array stored in a serialized column. getValues reads back whichever source holds data,
 * preferring the child rows, and both branches set the inherited data-type fields.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;
import mibetro.enterprise.shared.serverversion.domain.entity.ServerVersion;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@DatabaseTable
public class ProcedureCustomFieldMetaData extends BaseCustomFieldMetaData
{
   /**
    * Pick-list values from the older format, stored as one serialized column.
    */
   @DatabaseField( dataType = DataType.SERIALIZABLE )
   private String[] _values;

   /**
    * Child rows loaded lazily by ORMLite (eager = false), so the collection goes to the database
    * when it is checked or iterated.
    */
   @ForeignCollectionField( eager = false )
   private ForeignCollection< ProcedureCustomFieldValue > _pickListValues;

   /**
    * Not a database column: parsed values exist only on this instance, between updateFromXml and
    * saveChildrenToDb, and are null otherwise.
    */
   private List< ProcedureStepCustomFieldPickListValue > _parsedPickListValues;

   {
      _parsedPickListValues = null;
   }

   public ProcedureCustomFieldMetaData()
   {
      super();
   }

   public ProcedureCustomFieldMetaData( ParcelReader reader )
   {
      super( reader );
   }

   @Override
   public void updateFromXml( BaseContext context, XmlResponseElement element )
   {
      super.updateFromXml( context, element );

      final ServerVersion serverVersion = context.getSession().getServerVersion();

      // The server version picks the format. Both parse helpers get "t" as their first name and
      // differ in the second, "pcfi" versus "v".
      if ( ServerVersionHelper.isProcedureConstraintsSupported( serverVersion ) )
      {
         final ProcedureCustomFieldsParseHelper parseHelper = new ProcedureCustomFieldsParseHelper( "t", "pcfi" );
         parseHelper.parseDataTypeFromXml( element );
         parseHelper.parseValuesFromXml( element );
         _dataType = parseHelper.getDataType();
         _pickListInnerDataType = parseHelper.getOriginalDataType();
         _parsedPickListValues = parseHelper.getValues();
      }
      else
      { // old format was used
         final StringCustomFieldsParseHelper parseHelper = new StringCustomFieldsParseHelper( "t", "v" );
         parseHelper.parseDataTypeFromXml( element );
         parseHelper.parseValuesFromXml( element );
         _dataType = parseHelper.getDataType();
         _pickListInnerDataType = parseHelper.getOriginalDataType();
         _values = parseHelper.getValues();
      }
   }

   @Override
   public void saveChildrenToDb( StaticDataDbHelper helper )
   {
      super.saveChildrenToDb( helper );
      // Skipped when no new-format values were parsed, so a save after an old-format update, or
      // after loading from the database, leaves existing child rows as they are.
      if ( _parsedPickListValues != null )
      {
         // Wraps each parsed value in a ProcedureCustomFieldValue and hands the list to the helper
         // with the entity class, so it can update this record's children.
         helper.updateChildren( this,
                                _parsedPickListValues.stream().map( f -> new ProcedureCustomFieldValue( f ) ).collect( Collectors.toList() ),
                                ProcedureCustomFieldValue.class );
      }
   }

   @Override
   public void deleteAllChildrenFromDb( StaticDataDbHelper helper )
   {
      super.deleteAllChildrenFromDb( helper );
      // Removes every ProcedureCustomFieldValue child of this record after the base class removes
      // its own children.
      helper.deleteAllChildren( this, ProcedureCustomFieldValue.class );
   }

   @Override
   public List< String > getValues()
   {
      // Non-empty child rows win. Otherwise the older array is returned as a fixed-size list view
      // of that array. With neither, an immutable empty list is returned.
      if ( _pickListValues != null && !_pickListValues.isEmpty() )
      {
         return _pickListValues.stream().map( ProcedureCustomFieldValue::getValue ).collect( Collectors.toList() );
      }
      else if ( _values != null )
      {
         return Arrays.asList( _values );
      }
      return Collections.emptyList();
   }
}
