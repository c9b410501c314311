/*
 * Defines the data side of the online work-order status filter. The default constructor starts its
 * holder at ALL, createUIFilter pairs the filter with a UiFilterByOnlineWoStatus, and the nested
 * factory turns the holder's current selection into a message filter. Selecting ALL yields no
 * message filter. Any other choice is expanded into its work-order status ids.
 */
package com.mibetro.corrigonet.ui.filters.status;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;

public class DataFilterByOnlineWoStatus
    extends SimpleDataFilter<FilterByOnlineWoStatusDataHolder>
    implements MibetroParcelable {

    public DataFilterByOnlineWoStatus() {
        // The holder's empty item and its starting selection are both ALL, so a new filter counts
        // as empty and adds no restriction.
        super(LS.fromResId(2131821394), new FilterByOnlineWoStatusDataHolder(OnlineWoStatus.ALL), new OnlineFactory(), null);
    }

    public DataFilterByOnlineWoStatus (ParcelReader parcelReader) {
        // Rebuilds the filter from a parcel and leaves all reading to the superclass constructor.
        super(parcelReader);
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByOnlineWoStatus(this);
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByOnlineWoStatusDataHolder> {
        public OnlineFactory() {
        }

        /**
         * The factory carries no state, so this constructor reads nothing and writeToParcel writes
         * nothing; both must change together if fields are added.
         */
        public OnlineFactory (ParcelReader parcelReader) {
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final BaseContext context, final FilterByOnlineWoStatusDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    // The selection is read each time a message filter is created, not when the
                    // generator is built, so later edits to the holder are seen.
                    if (dataHolder.getCurrentSelection() == OnlineWoStatus.ALL) {
                        return null;
                    }
                    // For example, OPEN becomes the ids of OPEN, OPEN_IN_PROGRESS and OPEN_PAUSED,
                    // in that order.
                    return KnownFiltersFactory.byWoStatus(dataHolder.getCurrentSelection().getIds());
                }
            };
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
        }
    }
}
