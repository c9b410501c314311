/*
 * Base for wizard steps that ask yes/no in EditYesNoActivity. start opens it with a subclass-built
 * config whose handler is a YesNoResultHandler holding this step. When the activity reports a
 * YesNo, the handler runs a background task that wraps it with EnumWrapper and passes it to the
 * step's handleResult with goBack false.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.ResultHandler;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.newwo.AbstractStep;

public abstract class BaseYesNoStep<WizardDataT extends MibetroParcelable> extends AbstractStep<WizardDataT, EnumWrapper<YesNo>> {
	public BaseYesNoStep() {
	}

	public BaseYesNoStep(ParcelReader parcelReader) {
		super(parcelReader);
	}

	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			public void showUI(MibetroUiContext uiContext) {
				final YesNoResultHandler<WizardDataT> resultHandler = new YesNoResultHandler<WizardDataT>(BaseYesNoStep.this);
				// The handler is set after the subclass returns its builder, replacing any handler
				// it set.
				final EditYesNoActivity.YesNoConfig.Builder builder = getYesNoConfigBuilder(getWizardData()).setHandler(resultHandler);
				final EditYesNoActivity.YesNoConfig config = builder.build();

				// The answer returns through the handler inside the config.
				EditYesNoActivity.show(uiContext, config, BaseActivity.START_ACTIVITY_FAKE_REQUEST_CODE);
			}
		};
	}

	public abstract EditYesNoActivity.YesNoConfig.Builder getYesNoConfigBuilder(WizardDataT wizardData);

	public static class YesNoResultHandler<WizardDataT extends MibetroParcelable> implements ResultHandler<YesNo> {
		private final BaseYesNoStep<WizardDataT> _wizardStep;

		public YesNoResultHandler(BaseYesNoStep<WizardDataT> wizardStep) {
			_wizardStep = wizardStep;
		}

		/**
		 * Restores the step written by writeToParcel; the cast is unchecked, so the parcel must
		 * hold a BaseYesNoStep.
		 */
		private YesNoResultHandler(ParcelReader parcelReader) {
			//noinspection unchecked
			_wizardStep = (BaseYesNoStep<WizardDataT>) parcelReader.readMibetroParcelable();
		}

		public void writeToParcel(ParcelWriter parcelWriter) {
			parcelWriter.writeMibetroParcelable(_wizardStep);
		}

		/**
		 * The answer is wrapped as given and always reported with goBack false.
		 */
		public void handleResult(BaseActivity activity, final YesNo result) {
			activity.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
					return _wizardStep.handleResult(dataSourceLoadingContext, EnumWrapper.wrap(result), false);
				}
			});
		}
	}
}
