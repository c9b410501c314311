/*
 * Static data record for a vendor invoice status. It adds a text and a read-only flag, read from
 * the t and ro attributes.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class VendorInvoiceStatus extends StaticData {
    /**
     * (String) A human-readable name of the status
     */
    @DatabaseField
    private String _text;

    /**
     * (boolean) whether this status is read-only
     */
    @DatabaseField
    private boolean _readOnly;

    public boolean isReadOnly() {
        return _readOnly;
    }

    @Override
    public void updateFromXml(BaseContext context, XmlResponseElement xmlResponseElement) {
        super.updateFromXml(context, xmlResponseElement);
        _text = xmlResponseElement.getAttributeValue("t");
        _readOnly = xmlResponseElement.getBoolAttribute("ro");
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int serverId) {
        super.initializeUnknownObject(context, serverId);
        // A placeholder status gets a localized text and is marked read-only, so isReadOnly
        // reports true for an unknown status.
        _text = context.getString(LS.fromResId(2131820916));
        _readOnly = true;
    }
}
