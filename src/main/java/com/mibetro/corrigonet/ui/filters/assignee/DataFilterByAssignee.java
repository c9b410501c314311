/*
 * Filters work lists by assignee using online requests only; no database generator factory is
 * given. The data holder keeps the selected Assignee, and the generator turns it into a message
 * filter each time one is requested. An empty holder gives no filter. All techs and all providers
 * become an assignee-kind filter. Any other selection filters the assignee attribute by its id.
 * createUIFilter supplies the UI counterpart that edits this filter.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.filters.FilterByParentServerId;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.corrigonet.filters.FilterByAssigneeKind;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;

public class DataFilterByAssignee extends SimpleDataFilter<AssigneeDataFilterDataHolder> implements MibetroParcelable {

    public static class FilterGeneratorFactory extends SingleAttributeOnlineFilterGeneratorFactory<AssigneeDataFilterDataHolder> {

        public FilterGeneratorFactory() {
            super(KnownFiltersFactory.ASSIGNEE_XML_ATTRIBUTE);
        }

        public FilterGeneratorFactory(ParcelReader reader) {
            super(reader);
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute, final AssigneeDataFilterDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    if (dataHolder.isEmpty()) {
                        // An empty holder gives null instead of a MessageFilter, so callers of
                        // createMessageFilter must handle null.
                        return null;
                    }
                    // The selection is read at call time, so changes made to the holder after the
                    // generator was built still count.
                    Assignee currentSelection = dataHolder.getCurrentSelection();
                    if (currentSelection.isAllTechs()) {
                        return new FilterByAssigneeKind(FilterByAssigneeKind.AssigneeKind.TECH);
                    } else if (currentSelection.isAllProviders()) {
                        return new FilterByAssigneeKind(FilterByAssigneeKind.AssigneeKind.PROVIDER);
                    } else {
                        // This covers concrete TECH and PROVIDER choices and any other selection
                        // that gets this far. For example, the unassigned item gives
                        // FilterByParentServerId(attribute, 0, -1).
                        return new FilterByParentServerId(xmlAttribute, currentSelection.getId(), -1);
                    }

                }
            };
        }
    }

    public DataFilterByAssignee() {
        // Passes the title, the label, a new holder and the online factory; the null last argument
        // leaves this filter without a database generator.
        super(LS.fromResId(R.string.SelectAssignedTo), LS.fromResId(R.string.Assignee), new AssigneeDataFilterDataHolder(), new FilterGeneratorFactory(), null);
    }

    public DataFilterByAssignee(ParcelReader reader) {
        super(reader);
    }

    @Override
    public FilterType getFilterType() {
        return FilterType.AssignedTo;
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByAssignee(this);
    }
}
