/*
 * The same scope filter as the all-work list variant, adapted for the all-work widget. It differs
 * only in the attribute used and in the label shown when nothing is selected. With no selection
 * the label is ScopeType.WORK_ZONE's name rather than the base label, and the generator returns no
 * filter. Once a scope is chosen, it filters by parent server id on the type's all-work-widget
 * attribute.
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

public class DataFilterByWoScopeForAllWorkWidget extends BaseDataFilterByWoScope {
    public DataFilterByWoScopeForAllWorkWidget() {
        super(new FilterGeneratorFactory());
    }

    public DataFilterByWoScopeForAllWorkWidget(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public LS getUiLabel() {
        ScopeDataFilterDataHolder dataHolder = (ScopeDataFilterDataHolder) getDataHolder();
        if(dataHolder.isEmpty()){
            // The WORK_ZONE label is shown even though the holder is empty and no filter is
            // applied.
            return ScopeType.WORK_ZONE.getDisplayableName();
        }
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
                    // An empty holder means no scope restriction, so the widget data is unfiltered
                    // by scope.
                    if (dataHolder.isEmpty()) {
                        return null;
                    }
                    Scope currentSelection = dataHolder.getCurrentSelection();
                    // The attribute comes from getAllWorkWidgetXmlAttr rather than the list
                    // attribute, so the same scope can constrain a different field than in the
                    // list variant.
                    return new FilterByParentServerId(currentSelection.getType().getAllWorkWidgetXmlAttr(), currentSelection.getId());
                }
            };
        }

        /**
         * The factory is stateless, so nothing is written, matching the parcel constructor.
         */
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }

}
