/*
 * Parcelable policy for material searches: whether to show the access-level filter, whether items
 * can be clicked, and what UI action to take when a product location is selected in a background
 * task.
 */
package com.mibetro.corrigonet.ui.materials;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.ui.wo.costs.ProductLocation;

public interface MaterialsSearchHandler extends MibetroParcelable {
    boolean showAccessLevelFilter();
    DelegatedUIAction<MibetroUiContext> handleProductLocationSelectionInTask(BaseOnlineListDataObject dataObject, ProductLocation productLocation, DataSourceLoadingContext context, boolean isTabletUiMode) throws Exception;

    boolean isClickable();
}
