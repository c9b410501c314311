/*
 * Wizard step that presents its list data source as a pick-list dialog and turns the user's tap
 * into the step's result. start loads the data source in the background context and returns a UI
 * action that builds the dialog from the loaded records. The click listener holds the step and
 * writes it to the parcel. On a click it runs handleResult for the picked item as a background
 * task, passing false as the last argument.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.Displayable;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ListDataHolder;
import com.mibetro.common.ui.datasources.list.ListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

/**
 * Implements the step based on a dialog, from which the user must choose an option. This dialog has
 * a simple list of Displayable objects.
 * Types of records and data source classes are defined by subclasses.
 */
public abstract class BasePickListDialogStep<DataSourceT extends ListDataSource<ResultT, DataHolderT>, DataHolderT extends ListDataHolder<ResultT>, WizardDataT extends MibetroParcelable, ResultT extends MibetroParcelable & Displayable>
		extends AbstractStepWithListDataSource<DataSourceT, DataHolderT, WizardDataT, ResultT> {
	public BasePickListDialogStep() {
	}

	public BasePickListDialogStep(ParcelReader reader) {
		super(reader);
	}

	public static class OnChooseResultListener<ResultT extends MibetroParcelable & Displayable> implements PersistentPickListDialog.ParcelableOnItemClickListener<BaseActivity, ResultT> {
		/**
		 * The step whose handleResult receives the chosen item; it is the listener's only state,
		 * so it is all that writeToParcel saves.
		 */
		private final BasePickListDialogStep<?, ?, ?, ResultT> _wizardStep;

		public OnChooseResultListener(BasePickListDialogStep<?, ?, ?, ResultT> wizardStep) {
			_wizardStep = wizardStep;
		}

		private OnChooseResultListener(ParcelReader reader) {
			// Restores the step in the form writeToParcel wrote it.
			_wizardStep = reader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer) {
			writer.writeMibetroParcelable(_wizardStep);
		}

		@Override
		public void onClick(final BaseActivity activity, final ResultT item) {
			// handleResult runs in the task's background job rather than in the click callback,
			// and the UI action it returns goes back to the task.
			activity.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
					return _wizardStep.handleResult(context, item, false);
				}
			});
		}
	}

	@Override
	public final TitleProvider<? super DataHolderT> getTitleProvider() {
		return StaticTitleProvider.fromLS(null);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
		// Must finish before showUI, which reads the data holder's records without loading them
		// itself.
		context.loadDataSource(getDataSource(), true);
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext context) {
				DataHolderT dataHolder = getDataSource().getDataHolder();
				PersistentPickListDialog dialog = PersistentPickListDialog.
						createDialog(dataHolder.getRecords(), new OnChooseResultListener<>(BasePickListDialogStep.this));
				context.showDialog(dialog);
			}
		};
	}
}
