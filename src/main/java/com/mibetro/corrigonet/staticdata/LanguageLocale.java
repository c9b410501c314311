/*
 * Stores a language/locale entry from the server: its name in its own language, and whether it is
 * supported as a locale and as a language. It extends StaticData directly, so it has no deleted
 * flag, and it has no parcel constructor or writeToParcel of its own.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LanguageLocale extends StaticData
{
   /**
    * Column names shared with the field annotations below so queries can filter on these columns
    * by constant.
    */
   public static final String LOCALE_SUPPORTED_FIELD = "isLocaleSupported";
   public static final String LANGUAGE_SUPPORTED_FIELD = "isLanguageSupported";
   public static final String LANGUAGE_NATIVE_NAME_FIELD = "languageNativeName";

   @DatabaseField( columnName = LANGUAGE_NATIVE_NAME_FIELD ) private String _nativeDisplayableName;
   @DatabaseField( columnName = LOCALE_SUPPORTED_FIELD ) private boolean _isLocaleSupported;
   @DatabaseField( columnName = LANGUAGE_SUPPORTED_FIELD ) private boolean _isLanguageSupported;

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );
      _nativeDisplayableName = element.getAttributeValue( "nd" );
      // Both support flags are read without giving a default value.
      _isLocaleSupported = element.getBoolAttribute( "loc" );
      _isLanguageSupported = element.getBoolAttribute( "lang" );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      // Placeholders are marked unsupported on both counts; _nativeDisplayableName is left
      // untouched.
      super.initializeUnknownObject( context, serverId );
      _isLocaleSupported = false;
      _isLanguageSupported = false;
   }

   public String getNativeDisplayableName()
   {
      return _nativeDisplayableName;
   }

}
