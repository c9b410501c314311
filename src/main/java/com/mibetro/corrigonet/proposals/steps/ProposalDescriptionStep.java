/*
 * Edits the proposal's free-text description through the long-text editor that BaseTextStep
 * drives, set up with a save button, the current description as start value and a 1024-character
 * limit. The result arrives as a String: ResultHandler stores it and advances to
 * ProposalApprovalTemplateStep in the creation flow, while EditResultHandler stores it and returns
 * to the parent handler.
 */
package com.mibetro.corrigonet.proposals.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.ui.wo.refrigerant.BaseTextStep;

public class ProposalDescriptionStep extends BaseTextStep<ProposalDataHolder>
{
	/**
	 * Passed to the editor as its max length, so longer text is not accepted there.
	 */
	private static final int MAX_DESCRIPTION_LENGTH = 1024;

	public ProposalDescriptionStep()
	{
	}

	private ProposalDescriptionStep(ParcelReader reader)
	{
		super(reader);
	}

	@Override
	public BaseEditLongTextActivity.TextConfig.Builder getTextConfigBuilder(ProposalDataHolder wizardData)
	{
		return new BaseEditLongTextActivity.TextConfig.Builder()
				.setTitle(LS.fromResId(R.string.STR_PROPOSAL_DESCRIPTION))
				.setPositiveButtonKind(PositiveButtonKind.Save)
				.setStartValue(wizardData.getDescription())
				.setMaxLength(MAX_DESCRIPTION_LENGTH)
				.setHint(LS.fromResId(R.string.STR_PROPOSAL_DESCRIPTION))
				.setHelperText(LS.fromResId(R.string.STR_PROPOSAL_DESCRIPTION_HELPER_TEXT));
	}

	public static class EditResultHandler extends BaseResultHandler<ProposalDataHolder>
	{
		public EditResultHandler()
		{
		}

		private EditResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, String data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			wizardData.setDescription(data);
			return getParentHandler().handleResult(context, wizardData, isBack);
		}
	}

	public static class ResultHandler extends BaseResultHandler<ProposalDataHolder>
	{
		public ResultHandler()
		{
		}

		private ResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, final String data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			wizardData.setDescription(data);
			// Third step of creation: amount, then description, then approval template.
			return startNextStep(context, ProposalApprovalTemplateStep.class, ProposalApprovalTemplateStep.ResultHandler.class, wizardData);
		}
	}
}
