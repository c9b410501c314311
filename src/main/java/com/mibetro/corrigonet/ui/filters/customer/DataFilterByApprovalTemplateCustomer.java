/*
 * A yes/no filter labelled with the show_in_scheduler string, whose holder starts at YES and has
 * NO as its default. Its OnlineFactory turns the holder into a server-side filter. A critical
 * holder produces a CFApprovalTemplateMessageFilter built from the customer and workzone ids, and
 * any other holder produces a plain customer-id filter. The factory keeps no state, so its parcel
 * constructor and writeToParcel read and write nothing.
 */
package com.mibetro.corrigonet.ui.filters.customer;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.CFApprovalTemplateMessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.yesno.DataFilterByYesNo;

public class DataFilterByApprovalTemplateCustomer extends DataFilterByYesNo<FilterByApprovalTemplatesCustomerDataHolder>
        implements MibetroParcelable {

    public DataFilterByApprovalTemplateCustomer() {
        super(LS.fromResId(R.string.show_in_scheduler),
                new FilterByApprovalTemplatesCustomerDataHolder(YesNo.YES, YesNo.NO),
                new OnlineFactory(), null);
    }

    public DataFilterByApprovalTemplateCustomer(final ParcelReader parcelReader) {
        super(parcelReader);
    }

    public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByApprovalTemplatesCustomerDataHolder> {

        public OnlineFactory() {
        }

        public OnlineFactory(final ParcelReader parcelReader) {
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final BaseContext context,
                                                        final FilterByApprovalTemplatesCustomerDataHolder dataHolder) {
            // The lambda captures the holder and reads its fields each time it runs, so changes
            // made to the holder after this call still affect the generated filter.
            return () -> {
                // Only the critical flag chooses the filter here; the holder's yes/no value is not
                // consulted.
                if (dataHolder.isCritical()) {
                    return new CFApprovalTemplateMessageFilter(dataHolder.getCustomerId(), dataHolder.getWorkzoneId());
                }
                return KnownFiltersFactory.byCustomerId(dataHolder.getCustomerId());
            };
        }

        @Override
        public void writeToParcel(final ParcelWriter parcelWriter) {
        }
    }
}
