/*
 * An abstract wizard step in which the user sets an SLA date and time. start shows the date-time
 * editor with a Continue button and a required value, starting from getDate(). When the user
 * confirms, ResultHandler passes the value to handleResultImpl to store it in the WoDataHolder,
 * then hands control to the parent handler. Each subclass supplies the title, the current value
 * and the way the value is stored.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.activities.edit.EditDateTimeActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;

public abstract class BaseSLADateStep extends AbstractStep<WoDataHolder, DateTimeParcelableWrapper> {
	public BaseSLADateStep() {
	}

	public BaseSLADateStep(ParcelReader in) {
		super(in);
	}

	@Override
	public final DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			public void showUI(MibetroUiContext ctxt) {
				// A stored value of 0 means no date is set yet, and the editor then opens at the
				// current local time. Any non-zero value, such as an existing SLA date, is shown
				// as it is.
				final long startValue = getDate() == 0 ? CurrentTimeProvider.currentLocalTime() : getDate();
				EditDateTimeActivity.showEditScreen(ctxt, new EditDateTimeActivity.DateTimeConfig.Builder()
						.setTitle(getEditScrTitle())
						.setPositiveButtonKind(PositiveButtonKind.Continue)
						.setRequired(true).setHandler(new DateTimeResultHandler(BaseSLADateStep.this))
						.setStartValue(startValue)
						.build(), CommonRequestCodes.START_ACTIVITY_FAKE_REQUEST_CODE);
			}
		};
	}

	public abstract LS getEditScrTitle();

	public abstract long getDate();

    public static abstract class ResultHandler extends AbstractStepResultHandler<WoDataHolder, DateTimeParcelableWrapper> {
		public ResultHandler() {
            super();
		}

		public ResultHandler(ParcelReader parcelReader) {
			super(parcelReader);
		}

		public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext ctx, DateTimeParcelableWrapper result, boolean userInitiated) throws Exception {
            final WoDataHolder wizardData = getWizardData();
			handleResultImpl(wizardData, result.getDateTime());
			// The date is written into the wizard data before the parent handler runs, so the
			// steps that follow already see the new value.
			return getParentHandler().handleResult(ctx, wizardData, userInitiated);
		}

		public abstract void handleResultImpl(WoDataHolder wizardData, long dateTime);
	}

}
