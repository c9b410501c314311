/*
 * Shared base for scope filters: it fixes two resource labels, starts with an empty scope holder,
 * and takes the online generator factory from the subclass. Every subclass reports
 * FilterType.Scope, and because createUIFilter is final, every subclass uses UiFilterByWoScope.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterType;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;

abstract public class BaseDataFilterByWoScope extends SimpleDataFilter<ScopeDataFilterDataHolder> implements MibetroParcelable {
    /**
     * Subclasses supply only the factory; the labels and the starting empty holder are the same
     * for all of them.
     */
    public BaseDataFilterByWoScope(OnlineFilterGeneratorFactory<ScopeDataFilterDataHolder> onlineFilterGeneratorFactory) {
        super(
                LS.fromResId(2131821383),
                LS.fromResId(2131821387),
                new ScopeDataFilterDataHolder(),
                onlineFilterGeneratorFactory,
                null);
    }

    public BaseDataFilterByWoScope(ParcelReader parcelReader) {
        super(parcelReader);
    }

    public FilterType getFilterType() {
        return FilterType.Scope;
    }

    public final UiFilter createUIFilter() {
        return new UiFilterByWoScope(this);
    }
}
