/*
 * Holds one internal-costs status record, stored as a database row and filled from a server XML
 * element. It answers whether the status is read-only and which category (approved, exported or
 * pending) it falls in. Both updateFromXml and initializeUnknownObject let RemovableStaticData set
 * its fields first, then set the ones declared here.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.costs.InternalCostsStatusCategory;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class InternalCostsStatus extends RemovableStaticData
{
   /**
    * Column name used by the field annotation below; other code can use the same constant to query
    * this column.
    */
   public static final String IS_ROLE_ENABLED_FIELD = "isRoleEnabled";

	@DatabaseField( columnName = IS_ROLE_ENABLED_FIELD ) private boolean _isRoleEnabled;
   @DatabaseField private boolean _readOnly;
   @DatabaseField private String _text;
   @DatabaseField private InternalCostsStatusCategory _category;

   @Override
   public void updateFromXml( final BaseContext context, final XmlResponseElement element )
   {
      super.updateFromXml( context, element );

      _text = element.getAttributeValue( "t" );
      _readOnly = element.getBoolAttribute( "ro" );
      // A missing "xst" attribute is read as 0 before it is turned into a category.
      _category = InternalCostsStatusCategory.fromInt( element.getIntAttribute( "xst", 0 ) );
      // Unlike "ro", this flag falls back to false when the attribute is absent.
      _isRoleEnabled = element.getBoolAttribute( "ire", false );
   }

   @Override
   public void initializeUnknownObject( final MibetroContext context, final int serverId )
   {
      super.initializeUnknownObject( context, serverId );
      // Unknown placeholders get a localized fallback text, are read-only and fall in the Unknown
      // category, so none of isApproved, isExported or isPending holds; _isRoleEnabled keeps
      // whatever value it already had.
      _text = context.getString( LS.fromResId( 2131820916 ) );
      _readOnly = true;
      _category = InternalCostsStatusCategory.Unknown;
   }

   public boolean isReadOnly()
   {
      return _readOnly;
   }

	public boolean isApproved()
	{
		return InternalCostsStatusCategory.Approved == _category;
	}

	public boolean isExported()
	{
		return InternalCostsStatusCategory.Exported == _category;
	}

   public boolean isPending()
   {
      return InternalCostsStatusCategory.Pending == _category;
   }
}
