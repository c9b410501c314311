package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.filters.UiFilter;

/**
 * Interface for data source filter.
 */
public interface DataFilter<DataHolderT extends FilterDataHolder>
{
    /**
     * @return Short human readable caption of this filter
     */
    public LS getUiLabel();

    /**
     * Creates UI for filter suitable for associated data source
     *
     * @return UI filter associated with this data source
     */
    public UiFilter createUIFilter();

    /**
     * Data holder is used to store data context of filter and concurrently to
     * transfer changes between UI filter and real data source
     *
     * @return Filter data holder
     */
    public DataHolderT getDataHolder();

    /**
     * Sets the data holder of the filter.
     *
     * @param dataHolder actual data of filter
     */
    public void setDataHolder(DataHolderT dataHolder);

    /**
     * Sets whether this filter is enabled or disabled.
     * To return back to 'automatic' state set value to null.
     * @param enabled new enabled state of filter or null
     */
    public void setEnabledFromUi( Boolean enabled );

    /**
     * Returns whenever this filter is active.
     * @return <code>true</code> if filter is active and should be used in filtering.
     */
    public boolean isActive();

    /**
     * Active filters may not affect the actual filtered state.
     * @return Whenever this filter should be taken in account when checking
     *         whether data is filtered
     */
    boolean affectsIsFiltered();

    /**
     * Sets filter activity flag.
     * @param active active state of filter
     */
    public void setActive(boolean active);

    /**
     * Returns filter type name, unique identification of filter.
     * @return filter name
     */
    String getFilterTypeName();
}
