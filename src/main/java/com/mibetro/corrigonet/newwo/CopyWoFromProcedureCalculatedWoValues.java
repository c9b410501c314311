/*
 * A copy-work-order variant that keeps the contact fields and parcel layout but makes
 * updateFromXml skip the "t" and "xu" attributes.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;

public class CopyWoFromProcedureCalculatedWoValues extends CopyWoCalculatedWoValues {
    public CopyWoFromProcedureCalculatedWoValues(XmlResponseElement dataElement, MibetroContext context) {
        super(dataElement, context);
    }

    public CopyWoFromProcedureCalculatedWoValues(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Returning false makes a build from XML leave the type null and the subtype 0; a parcel still
     * restores whatever was written.
     */
    @Override
    public boolean shouldAcceptWoTypeAndSubType() {
        return false;
    }
}
