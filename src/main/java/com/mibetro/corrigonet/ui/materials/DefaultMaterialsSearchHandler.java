/*
 * Stateless MaterialsSearchHandler that allows the access-level filter and marks items as not
 * clickable. Location selection returns no action, and the object parcels to nothing.
 */
package com.mibetro.corrigonet.ui.materials;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.costs.ProductLocation;

public class DefaultMaterialsSearchHandler implements MaterialsSearchHandler {
    public DefaultMaterialsSearchHandler() {
        super();
    }

    /**
     * Reads nothing from the reader, because writeToParcel writes nothing; any field added later
     * has to be added to both.
     */
    public DefaultMaterialsSearchHandler(ParcelReader reader) {
        super();
    }

    @Override
    public boolean showAccessLevelFilter() {
        return true;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleProductLocationSelectionInTask(BaseOnlineListDataObject dataObject, ProductLocation productLocation, DataSourceLoadingContext context, boolean isTabletUiMode) throws Exception {
        return null;
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {

    }

    @Override
    public boolean isClickable() {
        return false;
    }
}
