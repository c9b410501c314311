/*
 * A tech row from an online list that adds an integer count, parsed from the XML attribute "wc"
 * with 0 as the fallback and written to parcels after the base fields. createEmptyItem builds a
 * synthetic all-techs row, which isAllTechsItem recognises by its server id of -1.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.jcservice.Session;

public class Tech extends BaseOnlineListDataObject {

    private static final int ID_ALL_TECHS = -1;

    private int _woCount ;

    public Tech(){
    }

    public Tech(final ParcelReader parcelReader){
        super(parcelReader);
        // Read after the base fields, in the same order writeToParcel writes them; the two must
        // change together.
        _woCount = parcelReader.readInt();
    }

    public static Tech createEmptyItem(final String allItemsCaption) {
        final Tech techs = new Tech();
        techs.setServerId(ID_ALL_TECHS);
        techs.setDisplayableName(allItemsCaption);
        return techs;
    }

    @Override
    public void writeToParcel(final ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeInt(_woCount);
    }

    @Override
    public void parseFromXml(final Session session, final XmlResponseElement el) {
        super.parseFromXml(session, el);
        _woCount = el.getIntAttribute("wc", 0);
    }

    public int getWoCount() {
        return _woCount;
    }

    public boolean isAllTechsItem() {
        // For example, createEmptyItem("All") sets the id to -1, so this returns true for that row
        // and false for rows carrying any other server id.
        return ID_ALL_TECHS == getServerId();
    }

}
