/*
 * Filters a list by price list type and offers exactly two choices: merging price lists, or
 * showing only the current specialty's list. The two choice objects are created once and kept in
 * fields. The specialty-only one is also handed to the data holder as its initial and cleared
 * value, so setSpecialtyName also renames the label the holder shows while the holder still
 * references that same object. The generator factory turns the holder's selection into a boolean
 * message filter, and the UI filter reads the choices back through getAvailableValues.
 */
package com.mibetro.corrigonet.ui.filters.pricelisttype;

import com.mibetro.common.filters.FilterByBoolean;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;

import java.util.Arrays;
import java.util.List;

public class DataFilterByPriceListType extends SimpleDataFilter<FilterByPriceListTypeDataHolder> {
    private final PriceListTypeInfo _mergePriceListsInfo;
    private final PriceListTypeInfo _specialtyOnlyInfo;

    public DataFilterByPriceListType() {
        this(PriceListTypeInfo.createMergeTemplate(), PriceListTypeInfo.createSpecialtyOnlyTemplate());
    }

    /**
     * The specialty-only info becomes the default selection. The merge info can only be reached
     * through getAvailableValues.
     */
    private DataFilterByPriceListType(PriceListTypeInfo mergePricePriceListsInfo, PriceListTypeInfo specialtyOnlyInfo) {
        super(LS.fromResId(2131821377),
                new FilterByPriceListTypeDataHolder(specialtyOnlyInfo),
                new FilterGeneratorFactory(),
                null);

        _mergePriceListsInfo = mergePricePriceListsInfo;
        _specialtyOnlyInfo = specialtyOnlyInfo;
    }

    /**
     * Reads the two infos after the superclass state, merge first, in the same order writeToParcel
     * writes them. Changing either order breaks restoring.
     */
    public DataFilterByPriceListType(ParcelReader parcelReader) {
        super(parcelReader);
        _mergePriceListsInfo = parcelReader.readMibetroParcelable();
        _specialtyOnlyInfo = parcelReader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeMibetroParcelable(_mergePriceListsInfo);
        parcelWriter.writeMibetroParcelable(_specialtyOnlyInfo);
    }

    /**
     * This is the order shown in the pick list: merge first, specialty-only second.
     */
    public List<PriceListTypeInfo> getAvailableValues() {
        return Arrays.asList(_mergePriceListsInfo, _specialtyOnlyInfo);
    }

    public PriceListTypeInfo getSpecialtyOnlyInfo() {
        return _specialtyOnlyInfo;
    }

    /**
     * Updates both labels together so the pick list stays consistent.
     * PriceListTypeInfo.setSpecialtyName decides how each label is built from the name.
     */
    public void setSpecialtyName(String specialtyName) {
        _mergePriceListsInfo.setSpecialtyName(specialtyName);
        _specialtyOnlyInfo.setSpecialtyName(specialtyName);
    }

    public static class FilterGeneratorFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterByPriceListTypeDataHolder> {
        public FilterGeneratorFactory() {
            super("a");
        }

        public FilterGeneratorFactory(ParcelReader parcelReader) {
            super(parcelReader);
        }

        public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute, final FilterByPriceListTypeDataHolder dataHolder) {
            return new OnlineFilterGenerator() {
                public MessageFilter createMessageFilter() {
                    // A merge selection yields true and specialty-only yields false. With the
                    // default holder value the filter is therefore false.
                    return new FilterByBoolean(xmlAttribute, dataHolder.getValue().isMergePriceLists());
                }
            };
        }
    }

    @Override
    public UiFilter createUIFilter() {
        return new UiFilterByPriceListType(this);
    }

    /**
     * Returns false whatever is selected, so this filter never counts toward the filtered state.
     */
    @Override
    public boolean affectsIsFiltered() {
        return false;
    }
}
