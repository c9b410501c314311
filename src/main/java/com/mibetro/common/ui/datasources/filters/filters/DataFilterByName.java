/*
 * Filter by a text pattern that starts from an empty pattern holder and carries a placeholder text
 * for its UI. The nested factories turn the holder's current value into either an online message
 * filter on one XML attribute or a LIKE condition on one database column. The placeholder is
 * parcelled after the superclass state and passed to the UI filter.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.filters.FilterByName;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.FilterBySearchPatternDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.db.SingleFieldDbFilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.SingleAttributeOnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByPattern;

import mibetro.enterprise.database.orm.QueryBuilder;

/** Filter by name pattern. */
public class DataFilterByName extends SimpleDataFilter<FilterBySearchPatternDataHolder> {

    /**
     * Protected so that subclasses can pass it to their own UI filters.
     */
    protected final LS _placeholder;
    
    public DataFilterByName(LS localizedTitle, LS placeholder,
            FilterGeneratorFactory<FilterBySearchPatternDataHolder, OnlineFilterGenerator> onlineGenFactory,
            FilterGeneratorFactory<FilterBySearchPatternDataHolder, DbFilterGenerator> dbGenFactory) {
    
        // Each instance gets its own holder with an empty pattern, so a new filter starts with no
        // text.
        super(localizedTitle, new FilterBySearchPatternDataHolder(""), onlineGenFactory, dbGenFactory);
        _placeholder = placeholder;
    }
    
    public DataFilterByName(ParcelReader parcel) {
        super(parcel);
        // Read after the superclass state, matching the order in writeToParcel.
        _placeholder = (LS) parcel.readSerializable();
    
    }
    
    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeSerializable(_placeholder);
    }

    /** OnlineFilterGeneratorFactory is search by name. */
    public static class OnlineFactory extends SingleAttributeOnlineFilterGeneratorFactory<FilterBySearchPatternDataHolder> {

        public OnlineFactory(String xmlAttributeName) {
            super(xmlAttributeName);
        }

        private OnlineFactory(ParcelReader parcel) {
            super(parcel);
        }
        

        @Override
        public OnlineFilterGenerator getFilterGenerator(final String xmlAttribute, final FilterBySearchPatternDataHolder dataHolder) {
            return new OnlineFilterGenerator() {

                @Override
                public MessageFilter createMessageFilter() {
                    // The value is read when the message filter is created, not when the generator
                    // is made, so later edits to the holder are picked up.
                    return new FilterByName(dataHolder.getValue(), xmlAttribute);
                }
            };
        }
    }

    /** DbFilterGeneratorFactory is search by name in db. */
    public static class DbFactory extends SingleFieldDbFilterGeneratorFactory<FilterBySearchPatternDataHolder> {

        public DbFactory(String dbField) {
            super(dbField);
        }

        public DbFactory(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DbFilterGenerator getFilterGenerator(final String dbFieldName, final FilterBySearchPatternDataHolder dataHolder) {
            return new DbFilterGenerator() {

                @Override
                public void addToWhere(QueryBuilder<?, ?> builder) {
                    // Wraps the value in wildcards for a substring match. For example, the value
                    // "ab" becomes "%ab%", which matches "cab" and "abc". An empty value gives
                    // "%%", which matches every non-null value.
                    builder.andWhere().like(dbFieldName, "%" + dataHolder.getValue() + "%");
                }
            };
        }
    }

    @Override
    public UiFilter createUIFilter() {
        // UiFilterByPattern receives the placeholder along with this filter.
        return new UiFilterByPattern(this, _placeholder);
    }
}
