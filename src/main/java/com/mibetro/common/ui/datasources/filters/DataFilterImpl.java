package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.Session;

/**
 * Data source filter which describes how the filter applies to a DataSource.
 *
 * It allows to create UI Filter, serialize/deserialize, create DataHolder and generate
 * suitable (online or DB) Message filter or SQL Where from data holder content.
 *
 * In addition filter could perform data loading using data holder state.
 */
public interface DataFilterImpl<DataHolderT extends FilterDataHolder>
    extends DataFilter<DataHolderT>
{
    /**
     * Generate an online filter using Data filter properties and data filter holder content.
     *
     * @return Online filter to be sent to the server
     */
    public OnlineFilterGenerator getOnlineFilterGenerator(BaseContext context);

    /**
     * Generate a DB filter using filter properties and data filter holder content.
     *
     * @return DB filter to be applied to the SQL query
     */
    public DbFilterGenerator getDbFilterGenerator(BaseContext context);

    /**
     * Load data required for filter creation. After it data holder is filled.
     * @param force Force data reloading
     * @param loadingContext current data loading context
     * @throws Exception Any incidental exception while loading
     */
    public void loadData( boolean force, DataSourceLoadingContext loadingContext )
        throws Exception;

    public boolean isSupported( Session session );

    /**
     * @return whenever filter can be added by user according to application rules
     */
    boolean canBeAdded( MibetroContext context );

    /**
     * Write additional filter state (which is not a part of data holder).
     *
     * @param dest ParcelWriter to send data to
     * @param forPersist Whenever data will be persisted after.
     */
    void writeAdditionalState( ParcelWriter dest, boolean forPersist);

    /**
     * Read additional filter state (which is not a part of data holder)
     *
     * @param in ParcelReader with input data
     * @param fromPersisted - Whenever data was persisted before.
     */
    void readAdditionalState( ParcelReader in, boolean fromPersisted);
}
