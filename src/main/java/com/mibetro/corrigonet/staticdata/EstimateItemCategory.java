/*
 * Stores an estimate item category with its cost category and a default price list item, filled
 * from XML.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.wo.CostCategory;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EstimateItemCategory extends StaticData {

    public static final String COST_CATEGORY_FIELD = "costCategory";
    @DatabaseField(columnName = COST_CATEGORY_FIELD)
    private CostCategory _costCategory;
    @DatabaseField
    private int _defaultItemId;
    @DatabaseField
    private String _defaultItemName;

    public EstimateItemCategory(ParcelReader reader) {
        super(reader);
    }

    public EstimateItemCategory() {
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlRootElement) {
        super.updateFromXml(context, xmlRootElement);
        // The cost category is not read from an XML attribute; it is looked up by this record's
        // server id through CostCategory.getById.
        _costCategory = CostCategory.getById(getServerId());
        // The default item comes from the defPriceListItemName and defPriceListItemId attributes.
        _defaultItemName = xmlRootElement.getAttributeValue("defPriceListItemName");
        _defaultItemId = xmlRootElement.getIntAttribute("defPriceListItemId");
    }

    public String getDefaultItemName() {
        return _defaultItemName;
    }

    public int getDefaultItemId() {
        return _defaultItemId;
    }
}
