/*
 * Parcelable callback that takes a step's result and the forceNavigation flag and returns the next
 * UI action; it matches Step.handleResult but has no start.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public interface StepResultHandler<ResultT> extends MibetroParcelable {
    DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext ctx, ResultT result, boolean forceNavigation) throws Exception;
}
