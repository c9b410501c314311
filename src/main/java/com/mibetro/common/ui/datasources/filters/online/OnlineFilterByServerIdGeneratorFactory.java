/*
 * Builds online filters that restrict a server request to one parent server id, taken from the
 * id-and-name selection a data holder currently holds. The attribute name is stored by the parent
 * factory and handed in on each call.
 */
package com.mibetro.common.ui.datasources.filters.online;

import com.mibetro.common.filters.FilterByParentServerId;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.utils.IdAndName;

public class OnlineFilterByServerIdGeneratorFactory extends SingleAttributeOnlineFilterGeneratorFactory<IdAndNameDataHolder> {

    @SuppressWarnings("UnusedDeclaration")
    private OnlineFilterByServerIdGeneratorFactory(ParcelReader parcel) {
        super(parcel);
    }

    public OnlineFilterByServerIdGeneratorFactory(String xmlAttr) {
        super(xmlAttr);
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(final String xmlAttr, final IdAndNameDataHolder dataHolder) {
        return new OnlineFilterGenerator() {
            @Override
            public MessageFilter createMessageFilter() {
                // With no selection, the generator returns null instead of a filter.
                if (dataHolder.isEmpty()) {
                    return null;
                }
                
                // The selection is read each time createMessageFilter runs, not when the generator
                // is built, so later selection changes are picked up.
                IdAndName idAndName = (IdAndName)dataHolder.getCurrentSelection();
                return new FilterByParentServerId(xmlAttr, idAndName.getId());
            }
        };
    }
    
}
