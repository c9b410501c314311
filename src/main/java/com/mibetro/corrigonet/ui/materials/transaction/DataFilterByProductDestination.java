/*
 * Provides a yes/no list filter on product destination. The default constructor supplies a label
 * resource, a holder built from NO and YES, and an online factory. That factory turns the holder's
 * current selection into a message filter through
 * KnownFiltersFactory.byProductDestination(boolean). The ParcelReader constructor restores the
 * filter from a parcel.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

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

public class DataFilterByProductDestination extends DataFilterByYesNo<FilterByYesNoDataHolder> implements MibetroParcelable {

    public DataFilterByProductDestination() {
        super(LS.fromResId(2131821368), new FilterByYesNoDataHolder(YesNo.NO, YesNo.YES),
                new OnlineFactory(), null);
    }

    public DataFilterByProductDestination(final ParcelReader in) {
        super(in);
    }

    /**
     * The factory holds no state, so writeToParcel writes nothing and the ParcelReader constructor
     * reads nothing. If a field is ever added, both must change together.
     */
    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder> {

        public OnlineFactory() {
        }

        public OnlineFactory(ParcelReader in) {
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final BaseContext context, final FilterByYesNoDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    // The selection is read each time a message filter is created, not when the
                    // generator is made. Later changes to the holder therefore reach the next
                    // filter.
                    return KnownFiltersFactory.byProductDestination(dataHolder.getCurrentSelection().toBoolean());
                }
            };
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
        }
    }
}
