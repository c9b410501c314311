/*
 * Yes/no filter for proposal scope that defaults to NO. Its online factory emits no message filter
 * while NO is selected, and otherwise delegates to KnownFiltersFactory.byProposalScope with the
 * current selection. The factory keeps no state, so its parcel constructor reads nothing and
 * writeToParcel writes nothing, which keeps the two symmetric.
 */
package com.mibetro.corrigonet.ui.filters.proposalsscope;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.yesno.DataFilterByYesNo;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;

public class DataFilterByProposalsScope extends DataFilterByYesNo<FilterByYesNoDataHolder> implements MibetroParcelable {
    public DataFilterByProposalsScope() {
        super(LS.fromResId(2131821389), new FilterByYesNoDataHolder(YesNo.NO), new OnlineFactory(), null);
    }

    public DataFilterByProposalsScope(ParcelReader parcelReader) {
        super(parcelReader);
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder> {
        public OnlineFactory() {
        }

        /**
         * Nothing to read, because writeToParcel writes nothing.
         */
        public OnlineFactory(ParcelReader parcelReader) {
        }

        public OnlineFilterGenerator getFilterGenerator(BaseContext context, final FilterByYesNoDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                public MessageFilter createMessageFilter() {
                    // Returning null means no restriction is sent, so with the default NO the list
                    // is unrestricted.
                    if (YesNo.NO == dataHolder.getCurrentSelection()) {
                        return null;
                    } else {
                        // Any other selection is passed through unchanged to build the scope
                        // restriction.
                        return KnownFiltersFactory.byProposalScope(dataHolder.getCurrentSelection());
                    }
                }
            };
        }

        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }
}
