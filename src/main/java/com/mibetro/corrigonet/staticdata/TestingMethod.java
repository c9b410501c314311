/*
 * Static data record with no fields of its own. It stores, parcels and reads from XML only the
 * base id, name and sort order.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TestingMethod extends StaticData implements MibetroParcelable {

    public TestingMethod() {
    }

    public TestingMethod(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int serverId) {
        super.initializeUnknownObject(context, serverId);
    }
}
