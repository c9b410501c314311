/*
 * Contract for one parcelable wizard step: start begins the step and returns the UI action to run,
 * and handleResult takes the step's result and the forceNavigation flag and returns the next UI
 * action.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

public interface Step<WizardDataT extends MibetroParcelable, ResultT extends MibetroParcelable> extends MibetroParcelable {
    DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception;
    DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext ctx, ResultT result, boolean forceNavigation) throws Exception;
}
