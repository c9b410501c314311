/*
 * A provider row from an online list that adds a connected flag, parsed from the XML attribute "c"
 * and written to parcels after the base fields. createEmptyItem builds a synthetic all-providers
 * row, which isAllProvidersItem recognises by its server id of -1.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class Provider extends BaseOnlineListDataObject {

    private static final int ID_ALL_PROVIDERS = -1;

    private boolean _isConnected;

    public Provider() {
    }

    public Provider(final ParcelReader parcelReader) {
        super(parcelReader);
        // Read after the base fields, in the same order writeToParcel writes them; changing one
        // side alone would misalign the later reads.
        _isConnected = parcelReader.readBool();
    }

    public static Provider createEmptyItem(final String allItemsCaption) {
        final Provider techs = new Provider();
        techs.setServerId(ID_ALL_PROVIDERS);
        techs.setDisplayableName(allItemsCaption);
        return techs;
    }

    @Override
    public void writeToParcel(final ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeBool(_isConnected);
    }

    @Override
    public void parseFromXml(final Session session, final XmlResponseElement el) {
        super.parseFromXml(session, el);
        _isConnected = el.getBoolAttribute("c");
    }

    public boolean isAllProvidersItem() {
        // For example, createEmptyItem("All") sets the id to -1, so this returns true for that row
        // and false for any row carrying another id.
        return ID_ALL_PROVIDERS == getServerId();
    }

}
