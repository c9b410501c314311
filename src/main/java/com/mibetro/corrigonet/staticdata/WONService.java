/*
 * Static data entity stored as an ORMLite table that can also be rebuilt from a parcel reader; it
 * adds no fields and passes construction and unknown-object setup straight to StaticData.
 */
package com.mibetro.corrigonet.staticdata;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.MibetroContext;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class WONService extends StaticData implements MibetroParcelable {

    public WONService(ParcelReader parcelReader) {
        super(parcelReader);
    }

    public WONService() {
    }

    @Override
    public void initializeUnknownObject(MibetroContext context, int id) {
        super.initializeUnknownObject(context, id);
    }
}
