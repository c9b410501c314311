/*
 * Work-order type selection with two handlers that share one final routing method. The base
 * handleResult first offers the result to the handleResultImpl hook, and a non-null action from
 * that hook ends handling. Otherwise the type is stored and the flow branches: request types go to
 * the customer location step, while other types get a contact created and go to the work zone
 * step.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;

public class TypeStep extends BaseTypeStep<WoDataHolder> {

	public TypeStep() {
	}

	private TypeStep(ParcelReader reader) {
		super(reader);
	}

	public static abstract class BaseResultHandler extends AbstractStepResultHandler<WoDataHolder, Type> {

		public BaseResultHandler() {
		}

		public BaseResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * Declared final so subclasses can only change behaviour through handleResultImpl and
		 * cannot bypass its null check.
		 */
		@Override
		public final DelegatedUIAction<MibetroUiContext> handleResult(
		  DataSourceLoadingContext context, Type type, boolean hasFollowingSteps) throws Exception {
			DelegatedUIAction<MibetroUiContext> delegatedAction = this.handleResultImpl(context, type, hasFollowingSteps);
			if (delegatedAction != null) {
				return delegatedAction;
			}
			WoDataHolder holder = getWizardData();
			holder.setType(type);
			// Branches on the holder's request flag, read after the new type has been set.
			if (holder.isRequest()) {
				return startNextStep(
				  context, CreateWoCustomerLocationStep.class, CreateWoCustomerLocationStep.CreateWoResultHandler.class, holder);
			} else {
				// The contact is created and set before the work zone step starts, so that step
				// already sees it.
				holder.setContact(holder.createContact());
				return startNextStep(context, CreateWoWorkZoneStep.class, BaseWorkZoneStep.CreateWoResultHandler.class, holder);
			}
		}

		/**
		 * Returning null selects the create-flow routing in handleResult; ResultHandler keeps this
		 * default.
		 */
		@SuppressWarnings("UnusedParameters")
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(
		  DataSourceLoadingContext context, Type type, boolean hasFollowingSteps) throws Exception {
			return null;
		}
	}

	public static class ResultHandler extends BaseResultHandler {

		public ResultHandler() {
		}

		private ResultHandler(ParcelReader reader) {
			super(reader);
		}
	}

	public static class EditResultHandler extends BaseResultHandler {

		public EditResultHandler() {
		}

		private EditResultHandler(ParcelReader reader) {
			super(reader);
		}

		/**
		 * Never returns null, so for the edit handler the create-flow routing in handleResult is
		 * never reached; the type is stored here instead.
		 */
		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(
		  DataSourceLoadingContext context, Type type, boolean hasFollowingSteps) throws Exception {
			WoDataHolder holder = getWizardData();
			holder.setType(type);
			if (holder.getType().isRequest()) {
				// A request type with no customer yet sends the user to the customer location step
				// with its edit handler. With a customer, or for a non-request type, control goes
				// straight back to the parent handler.
				if (!holder.hasCustomer()) {
					return startNextStep(
						context, CreateWoCustomerLocationStep.class, CreateWoCustomerLocationStep.CreateWoEditResultHandler.class, holder);
				}
				// else won't change customer
			}
			return getParentHandler().handleResult(context, holder, hasFollowingSteps);
		}
	}
}
