/*
 * Collects the proposal amount in a wizard step: start returns a UI action that opens
 * ProposalAmountActivity with the shared ProposalDataHolder and this step, and the activity's
 * result comes back as a ProposalAmount. BaseResultHandler copies that amount into the wizard data
 * before any subclass logic runs, so every handler below it works on an already updated holder.
 * ResultHandler continues the creation flow to ProposalDescriptionStep, while EditResultHandler
 * hands the holder back to the parent handler.
 */
package com.mibetro.corrigonet.proposals.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.ui.proposals.ProposalAmountActivity;

import java.math.BigDecimal;

public class ProposalAmountStep extends AbstractStep<ProposalDataHolder, ProposalAmountStep.ProposalAmount>
{
	public ProposalAmountStep()
	{
	}

	private ProposalAmountStep(ParcelReader reader)
	{
		super(reader);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
	{
		// Nothing is shown here; the activity opens only when the framework later calls showUI
		// with a UI context.
		return new DelegatedUIAction<MibetroUiContext>()
		{
			@Override
			public void showUI(MibetroUiContext context)
			{
				ProposalAmountActivity.show(context, getWizardData(), ProposalAmountStep.this);
			}
		};
	}

	public static class EditResultHandler extends BaseResultHandler
	{
		public EditResultHandler()
		{
		}

		private EditResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean isBack) throws Exception
		{
			// Used for editing a single field: no next step is started, and the parent handler
			// decides what follows.
			return getParentHandler().handleResult(context, wizardData, isBack);
		}
	}

	public static class ResultHandler extends BaseResultHandler
	{
		public ResultHandler()
		{
		}

		private ResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean isBack) throws Exception
		{
			// Next step of the creation sequence; the description step's own ResultHandler then
			// moves on to the approval template step.
			return startNextStep(context, ProposalDescriptionStep.class, ProposalDescriptionStep.ResultHandler.class, wizardData);
		}
	}

	public abstract static class BaseResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalAmount>
	{
		public BaseResultHandler()
		{
		}

		public BaseResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		/**
		 * Final so no subclass can skip storing the amount; data must be non-null, though its
		 * amount may be null and is stored as it is.
		 */
		@Override
		public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ProposalAmount data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			wizardData.setAmount(data.getAmount());
			return handleResultImpl(context, wizardData, isBack);
		}

		public abstract DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, ProposalDataHolder wizardData, boolean isBack) throws Exception;
	}

	public static class ProposalAmount extends BaseDataHolder
	{
		private BigDecimal _amount;

		public ProposalAmount(BigDecimal amount)
		{
			_amount = amount;
		}

		private ProposalAmount(ParcelReader reader)
		{
			// Must read fields in the same order writeToParcel writes them, which is only the
			// amount.
			_amount = reader.readSerializable();
		}

		@Override
		public void writeToParcel(ParcelWriter writer)
		{
			writer.writeSerializable(_amount);
		}

		public BigDecimal getAmount()
		{
			return _amount;
		}

		public void setAmount(BigDecimal amount)
		{
			_amount = amount;
		}
	}
}
