/*
 * Provides a yes/no list filter on a circuit property. It sets up a DataFilterByYesNo with a
 * resource label, a holder with no initial selection and an OnlineFactory. When a request is
 * built, the factory turns the holder's current yes/no selection into a byCurrentProperty message
 * filter. OnlineFactory holds no state, so it writes nothing to a parcel and reads nothing back.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.yesno.DataFilterByYesNo;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;

public class DataFilterByCircuitProperty
        extends DataFilterByYesNo<FilterByYesNoDataHolder>
        implements MibetroParcelable {
    public DataFilterByCircuitProperty() {
        // The holder starts with both values null, which means no selection exists until the user
        // picks one.
        super(LS.fromResId(2131821369), new FilterByYesNoDataHolder(null, null), new OnlineFactory(), null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public DataFilterByCircuitProperty(ParcelReader r) {
        super(r);
    }

    public static class OnlineFactory
            implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder> {
        @Override
        public OnlineFilterGenerator getFilterGenerator(BaseContext context, final FilterByYesNoDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                @Override
                public MessageFilter createMessageFilter() {
                    // The selection is read each time createMessageFilter runs, not when the
                    // generator is created, so later changes to the captured holder are picked up.
                    return KnownFiltersFactory.byCurrentProperty(dataHolder.getCurrentSelection().toBoolean());
                }
            };
        }

        public OnlineFactory() {
        }

        /**
         * Reads nothing, which matches the empty writeToParcel below.
         */
        @SuppressWarnings("UnusedDeclaration")
        public OnlineFactory(ParcelReader r) {
        }

        @Override
        public void writeToParcel(ParcelWriter w) {
        }
    }
}
