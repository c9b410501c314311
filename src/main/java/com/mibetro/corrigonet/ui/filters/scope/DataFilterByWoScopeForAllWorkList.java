/*
 * Scope filter for the all-work list. The label names the selected scope's type, or falls back to
 * the base label when nothing is selected. The generator emits no filter while the holder is
 * empty, and otherwise restricts by parent server id using the type's all-work-list attribute.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.FilterByParentServerId;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;

public class DataFilterByWoScopeForAllWorkList extends BaseDataFilterByWoScope {
    public DataFilterByWoScopeForAllWorkList() {
        super(new FilterGeneratorFactory());
    }

    public DataFilterByWoScopeForAllWorkList(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public LS getUiLabel() {
        // The cast relies on the base class creating a ScopeDataFilterDataHolder; a
        // parcel-restored holder is assumed to be of the same type.
        ScopeDataFilterDataHolder dataHolder = (ScopeDataFilterDataHolder) getDataHolder();
        if(dataHolder.isEmpty()){
            return super.getUiLabel();
        }
        // Shows the kind of scope chosen, not the scope's own name.
        return dataHolder.getCurrentSelection().getType().getDisplayableName();
    }

    public static class FilterGeneratorFactory implements OnlineFilterGeneratorFactory<ScopeDataFilterDataHolder> {
        public FilterGeneratorFactory() {
        }

        public FilterGeneratorFactory(ParcelReader parcelReader) {
        }

        public OnlineFilterGenerator getFilterGenerator(BaseContext context, final ScopeDataFilterDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                public MessageFilter createMessageFilter() {
                    if (dataHolder.isEmpty()) {
                        return null;
                    }
                    Scope currentSelection = dataHolder.getCurrentSelection();
                    // For example, a selected scope with id 42 yields a parent id filter on that
                    // type's all-work-list attribute with the value 42.
                    return new FilterByParentServerId(currentSelection.getType().getAllWorkListXmlAttr(),currentSelection.getId());
                }
            };
        }

        /**
         * The factory has no state, so nothing is written, matching the empty parcel constructor.
         */
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }
}
