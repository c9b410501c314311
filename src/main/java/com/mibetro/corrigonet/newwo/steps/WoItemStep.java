/*
 * Adds, edits or deletes a work item within the new work-order wizard. start picks the child flow:
 * in a procedure step scenario it goes straight to task selection for the single existing item,
 * otherwise it begins asset selection for a new item holder. When the child flow ends, the base
 * handler either switches the wizard to a work template or lets the subclass store or delete the
 * item. It then may recalculate work-order values online and may detour through the customer
 * location step before returning to the parent.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CalculateNewWoValuesMessage;
import com.mibetro.corrigonet.newwo.CalculatedWoValues;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;

public class WoItemStep extends AbstractStep<WoDataHolder, WoItemDataHolder> {

	public WoItemStep() { }

	private WoItemStep(ParcelReader reader) {
		super(reader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception {
		WoDataHolder wizardData = getWizardData();
		if (wizardData.isProcedureStepScenario()) {
			// Exactly one item is required. Zero or several items throw, for example with two
			// items the message ends in 2.
			if (wizardData.getWoItems().size() != 1) {
				throw new Exception("Procedure Step scenario expected only one work item but actually " + wizardData.getWoItems().size());
			}
			return startChildStep(context, TaskStep.class, TaskStep.ResultHandler.class, wizardData.getWoItems().get(0));
		} else {
			return startChildStep(context, CreateWoAssetStep.class, BaseAssetStep.CreateWoResultHandler.class, getWizardData().createNewWoItem());
		}
	}

	public abstract static class BaseResultHandler extends AbstractStepResultHandler<WoDataHolder, WoItemDataHolder> {

		public BaseResultHandler() { }

		private BaseResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public final DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, WoItemDataHolder holder, boolean hasFollowingSteps) throws Exception {
			WoDataHolder wizardData = getWizardData();

			// A positive work template id replaces item-level handling. The template id is
			// recorded, the item's asset becomes the template root asset and every existing item
			// is removed, and the subclass hook is not called.
			if (holder.getWorkTemplateId() > 0) {
				wizardData.setWorkTemplateId(holder.getWorkTemplateId());
				wizardData.setWorkTemplateRootAsset(holder.getAsset());
				wizardData.deleteAllWoItems();
			} else {
				this.handleResult(wizardData, holder);
			}

			boolean showCustomerLocationStep = false;
			// Recalculation runs when the wizard config asks for it or whenever a template is set;
			// with the config flag off but a template id of 7 it still runs. The config is cast to
			// CreateWoWizard.Config, so any other config type fails here with ClassCastException.
			if (((CreateWoWizard.Config) wizardData.getConfig()).isCalculateWoValues() || wizardData.getWorkTemplateId() > 0) {
				CalculatedWoValues values = getCalculatedWoValues(context, wizardData);
				// Whether the customer step is needed is judged from the calculated type before
				// the values are applied to the wizard data.
				showCustomerLocationStep = wizardData.isCustomerRequiredForNewWoType(values.getType());
				wizardData.setCalculatedValues(values, context);
			}

			// When the calculated type requires a customer, the customer location step runs with
			// the add-missing-customer handler instead of returning to the parent handler.
			if (showCustomerLocationStep) {
				return startNextStep(context, CreateWoCustomerLocationStep.class,
				  CreateWoCustomerLocationStep.AddMissingCustomerResultHandler.class, wizardData);
			} else {
				return getParentHandler().handleResult(context, wizardData, hasFollowingSteps);
			}
		}

		private CalculatedWoValues getCalculatedWoValues(DataSourceLoadingContext context, WoDataHolder holder) throws Exception {
			// Built with the one-argument constructor, while the priority step passes an extra
			// true flag.
			CalculateNewWoValuesMessage message = new CalculateNewWoValuesMessage(holder);
			context.sendMessageOnline(message);
			return message.getCalculatedWoValues();
		}

		/**
		 * Subclass hook that applies the finished item to the wizard data; it is called only when
		 * no work template was chosen.
		 */
		public abstract void handleResult(WoDataHolder wizardData, WoItemDataHolder woItem);
	}

	public static class ResultHandler extends BaseResultHandler {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public void handleResult(WoDataHolder wizardData, WoItemDataHolder woItem) {
			wizardData.setWoItem(woItem);
		}
	}

	public static class DeleteResultHandler extends BaseResultHandler {

		public DeleteResultHandler() {
		}

		private DeleteResultHandler(ParcelReader reader) {
			super(reader);
		}

		@Override
		public void handleResult(WoDataHolder wizardData, WoItemDataHolder woItem) {
			wizardData.deleteWoItem(woItem);
		}
	}

	public interface Config extends MibetroParcelable {

		boolean isCalculateWoValues();

		boolean isShowWorkTemplates();

		//<editor-fold defaultstate="collapsed" desc="Chaining methods">

		Config setCalculateWoValues(boolean isCalculateWoValues);

		Config setShowWorkTemplates(boolean showWorkTemplates);

		//</editor-fold>
	}
}
