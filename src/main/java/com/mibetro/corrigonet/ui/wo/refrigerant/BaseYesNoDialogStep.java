/*
 * Base for wizard steps that ask a yes/no question in a dialog. start builds an OkCancelDialog
 * with the subclass's message and two OnChooseYesOrNo actions, one fixed to YES and one to NO. It
 * lets updateDialog adjust the dialog and then shows it. The chosen action runs a background task
 * that hands the wrapped answer to the step's handler with goBack false.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.filters.EnumWrapper;
import com.mibetro.corrigonet.newwo.AbstractStep;

public abstract class BaseYesNoDialogStep<WizardDataT extends MibetroParcelable> extends AbstractStep<WizardDataT, EnumWrapper<YesNo>> {
	public BaseYesNoDialogStep() {
	}

	public BaseYesNoDialogStep(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		return new DelegatedUIAction<MibetroUiContext>() {
			@Override
			public void showUI(MibetroUiContext uiContext) {
				final OkCancelDialog<BaseActivity> dialog = new OkCancelDialog<BaseActivity>(
					getDialogMessage(),
					new OnChooseYesOrNo<WizardDataT>(BaseYesNoDialogStep.this, YesNo.YES),
					new OnChooseYesOrNo<WizardDataT>(BaseYesNoDialogStep.this, YesNo.NO));
				// Runs before showDialog, so overrides can change the dialog before it appears.
				updateDialog(dialog);
				uiContext.showDialog(dialog);
			}
		};
	}

	/**
	 * Overrides that still want the yes/no style need to call super.
	 */
	public void updateDialog(OkCancelDialog<BaseActivity> dialog) {
		dialog.setYesNoStyle();
	}

	public abstract LS getDialogMessage();

	/**
	 * Dialog button action that carries the step and the single answer it reports; it is
	 * parcelable, so the step and answer survive restoring.
	 */
	public static class OnChooseYesOrNo<WizardDataT extends MibetroParcelable> extends SimpleActivityAction<MibetroUiContext> {
		private final AbstractStep<WizardDataT, EnumWrapper<YesNo>> _wizardStep;
		private final YesNo _value;

		public OnChooseYesOrNo(AbstractStep<WizardDataT, EnumWrapper<YesNo>> wizardStep, YesNo value) {
			_wizardStep = wizardStep;
			_value = value;
		}

		// used when restoring from a parcel
		@SuppressWarnings({"UnusedDeclaration"})
		private OnChooseYesOrNo(ParcelReader parcelReader) {
			// Reads parent state, then step, then answer, the same order writeToParcel writes
			// them; changing one order without the other breaks restoring.
			super(parcelReader);
			//noinspection unchecked
			_wizardStep = (AbstractStep<WizardDataT, EnumWrapper<YesNo>>) parcelReader.readMibetroParcelable();
			_value = (YesNo) parcelReader.readSerializable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeMibetroParcelable(_wizardStep);
			parcelWriter.writeSerializable(_value);
		}

		@Override
		public void onAction(MibetroUiContext uiContext) {
			uiContext.executeTask(new DelegatedUIActionAsyncTask() {
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
					// The answer goes to the handler from getHandler rather than to the step's own
					// handleResult; goBack is always false.
					return _wizardStep.getHandler().handleResult(dataSourceLoadingContext, EnumWrapper.wrap(_value), false);
				}
			});
		}
	}

}
