/*
 * Adds two hooks to a data source, used in this order: write what it needs into a shared
 * XmlRequest, then read its counts from the matching response element.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.corrigonet.MibetroContext;

/**
 * Interface for data sources that load counts for WO widgets
 */
public interface WoCountsWidgetDataSource<DataHolderT extends IDataHolder> extends DataSource<DataHolderT> {
    /**
     * Called before the request is sent, so several widgets can share one round trip.
     */
    public void fillWoWidgetsRequest(MibetroContext context, XmlRequest request);

    public void handleWoWidgetsResponse(MibetroContext context, XmlResponseElement el);
}
