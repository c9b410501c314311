/*
 * Base for wizard steps that collect one free-text value. start returns a UI action that opens a
 * long-text editor, configured by the subclass, and the editor's result comes back through a
 * parcelable TextResultHandler. That handler holds the step itself, so the step is parcelled with
 * it. On a result it runs a background task that wraps the text in TextWrapper and passes it to
 * the step's handleResult with goBack false. BaseResultHandler is the receiving end: it unwraps
 * TextWrapper to a plain String for subclasses.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.ResultHandler;
import com.mibetro.common.ui.activities.edit.SimpleEditLongTextActivity;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public abstract class BaseTextStep<WizardDataT extends MibetroParcelable> extends AbstractStep<WizardDataT, BaseTextStep.TextWrapper> {
	public BaseTextStep() {
	}

	public BaseTextStep(ParcelReader parcelReader) {
		super(parcelReader);
	}

	/**
	 * Final, so subclasses can shape the editor only through getTextConfigBuilder.
	 */
	@Override
	public final DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext uiContext) {
				final TextResultHandler<WizardDataT> resultHandler = new TextResultHandler<WizardDataT>(BaseTextStep.this);
				// setHandler is applied after the subclass returns its builder, so any handler the
				// subclass set is replaced by this one.
				final BaseEditLongTextActivity.TextConfig.Builder builder = getTextConfigBuilder(getWizardData()).setHandler(resultHandler);
				final BaseEditLongTextActivity.TextConfig config = builder.build();

				SimpleEditLongTextActivity.show(uiContext, config);
			}
		};
	}

	/**
	 * Called each time the step's UI is shown, with the current wizard data; the returned builder
	 * must not be built yet, because start still adds the handler and builds it.
	 */
	public abstract BaseEditLongTextActivity.TextConfig.Builder getTextConfigBuilder(WizardDataT wizardData);

	/**
	 * Parcelable holder that lets the edited String serve as the step's result value.
	 */
	public static class TextWrapper implements MibetroParcelable {
		private final String _text;

		public TextWrapper(String text) {
			_text = text;
		}

		/**
		 * Reads the single string that writeToParcel writes.
		 */
		private TextWrapper(ParcelReader parcelReader) {
			_text = parcelReader.readString();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			parcelWriter.writeString(_text);
		}

		public String getText() {
			return _text;
		}
	}


	public static abstract class BaseResultHandler<WizardDataT extends MibetroParcelable> extends AbstractStepResultHandler<WizardDataT, TextWrapper> {
		public BaseResultHandler() {
		}

		public BaseResultHandler(ParcelReader parcelReader) {
			super(parcelReader);
		}

		@Override
		public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, TextWrapper result, boolean goBack) throws Exception {
			// result must be non-null; its text, empty or null included, goes to handleResultImpl
			// unchanged.
			return handleResultImpl(context, result.getText(), goBack);
		}

		public abstract DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, String result, boolean goBack) throws Exception;
	}

	public static class TextResultHandler<WizardDataT extends MibetroParcelable> implements ResultHandler<String> {
		private final BaseTextStep<WizardDataT> _wizardStep;

		public TextResultHandler(BaseTextStep<WizardDataT> wizardStep) {
			_wizardStep = wizardStep;
		}

		/**
		 * Restores the step written by writeToParcel; the cast is unchecked, so the parcel must
		 * hold a BaseTextStep.
		 */
		private TextResultHandler(ParcelReader parcelReader) {
			//noinspection unchecked
			_wizardStep = (BaseTextStep<WizardDataT>) parcelReader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			parcelWriter.writeMibetroParcelable(_wizardStep);
		}

		@Override
		public void handleResult(BaseActivity activity, final String text) {
			// The step's handling runs inside makeBackgroundJob, and the DelegatedUIAction it
			// returns is handed back to the task.
			activity.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
					// A submitted text is always reported with goBack false.
					return _wizardStep.handleResult(dataSourceLoadingContext, new TextWrapper(text), false);
				}
			});
		}
	}
}
