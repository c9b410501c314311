/*
 * Callback that a product list model hands the selected product to. It runs in a background
 * loading context and returns the UI action to perform afterwards.
 */
package com.mibetro.corrigonet.ui.materials;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public interface MaterialsCatalogSearchHandler extends MibetroParcelable {
    DelegatedUIAction<MibetroUiContext> handleProductSelectionInTask(MaterialProduct dataObject, DataSourceLoadingContext context, boolean isTabletUiMode) throws Exception;
}
