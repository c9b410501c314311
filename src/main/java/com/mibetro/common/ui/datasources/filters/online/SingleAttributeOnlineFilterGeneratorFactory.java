/*
 * Base for online filter generator factories that depend on a single attribute name. It stores
 * that name, parcels it as one string, and answers the context-based generator request by calling
 * the abstract two-argument form with the stored name.
 */
package com.mibetro.common.ui.datasources.filters.online;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterDataHolder;

public abstract class SingleAttributeOnlineFilterGeneratorFactory<DataHolder extends FilterDataHolder> implements OnlineFilterGeneratorFactory<DataHolder> {
    private String _xmlAttrName;
    
    /**
     * This constructor leaves the attribute name null; reading from a parcel or passing a name
     * sets it.
     */
    public SingleAttributeOnlineFilterGeneratorFactory() {
    }
    
    public SingleAttributeOnlineFilterGeneratorFactory(String xmlAttribute) {
        _xmlAttrName = xmlAttribute;
    }
    
    public SingleAttributeOnlineFilterGeneratorFactory(ParcelReader parcel) {
        _xmlAttrName = parcel.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeString(_xmlAttrName);
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(BaseContext context, DataHolder dataHolder) {
        // Only the stored name and the holder are passed on; the context is not given to
        // subclasses.
        return getFilterGenerator(_xmlAttrName, dataHolder);
    }
    
    public abstract OnlineFilterGenerator getFilterGenerator(String xmlAttr, DataHolder dataHolder);

}
