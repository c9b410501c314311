/*
 * A selectable filter over the two stock location access levels, starting at full access. For an
 * online request, the nested factory reads the chosen enum from the data holder and sends its
 * boolean flag as a FilterByBoolean on the attribute "al". The filter also reports that it is not
 * enough for a request on its own.
 */
package com.mibetro.corrigonet.ui.filters.accesslevel;

import com.mibetro.common.filters.FilterByBoolean;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.FilterByEnumDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.BaseDataFilterByEnum;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;

public class DataFilterByStockLocationAccessLevel extends BaseDataFilterByEnum<StockLocationAccessLevel> {

    public DataFilterByStockLocationAccessLevel() {
        super(LS.fromResId(R.string.ScrFilterByStockLocationAccessLevel),
                new FilterByStockLocationAccessLevelDataHolder(StockLocationAccessLevel.FULL_ACCESS), new FilterGeneratorFactory(), null);
    }

    public DataFilterByStockLocationAccessLevel(ParcelReader p) {
        super(p);
    }

    /**
     * The choices follow enum declaration order, so FULL_ACCESS comes before READ_ONLY.
     */
    public List<StockLocationAccessLevel> getAvailableValues() {
        return Arrays.asList(StockLocationAccessLevel.values());
    }

    /**
     * This returns false whatever value is selected.
     */
    public boolean isEnoughForRequest() {
        return false;
    }

    public static class FilterGeneratorFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterByEnumDataHolder<StockLocationAccessLevel>> {
        public FilterGeneratorFactory() {
            super("al");
        }

        public FilterGeneratorFactory(ParcelReader p) {
            super(p);
        }

        public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute, final FilterByEnumDataHolder<StockLocationAccessLevel> dataHolder) {
            return new OnlineFilterGenerator() {
                public MessageFilter createMessageFilter() {
                    // The value sent comes from the enum's flag, not its name: FULL_ACCESS sends
                    // true for "al" and READ_ONLY sends false.
                    return new FilterByBoolean(xmlAttribute, dataHolder.getWrappedValue().getAccessLevel());
                }
            };
        }
    }
}
