/*
 * Result-handler base for yes/no steps. The final handleResult unwraps the EnumWrapper and
 * forwards the plain YesNo and goBack to handleResultImpl, so subclasses handle only the YesNo
 * value and never see the wrapper.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public abstract class BaseYesNoStepResultHandler<WizardDataT extends MibetroParcelable> extends AbstractStepResultHandler<WizardDataT, EnumWrapper<YesNo>> {
	public BaseYesNoStepResultHandler() {
	}

	public BaseYesNoStepResultHandler(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, EnumWrapper<YesNo> result, boolean goBack) throws Exception {
		// result must be non-null; context and goBack pass through unchanged.
		return handleResultImpl(context, result.getWrappedValue(), goBack);
	}

	public abstract DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, YesNo result, boolean goBack) throws Exception;
}
