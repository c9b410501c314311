/*
 * Lets the user pick an approval template for a proposal, either by taking the server's default or
 * from an online list. When the wizard config enables auto-select, start first sends an
 * ApprovalTemplateListMessage online and, if the response names a default template id above zero,
 * passes that template straight to handleResult without showing any list. Otherwise the list
 * activity is shown, backed by DataSource, which builds the same message type and may add an
 * active customer filter. ResultHandler stores the chosen template in the wizard data and returns
 * control to the parent handler.
 */
package com.mibetro.corrigonet.proposals.steps;

import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListMessage;
import com.mibetro.corrigonet.proposals.CreateProposalWizard;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.customer.FilterByApprovalTemplatesCustomerDataHolder;
import com.mibetro.corrigonet.ui.newwo.SimpleOnlineStepModel;
import com.mibetro.corrigonet.ui.proposals.ProposalType;

import java.util.ArrayList;
import java.util.List;

public class ProposalApprovalTemplateStep extends AbstractStepWithListDataSource<ProposalApprovalTemplateStep.DataSource, SimpleOnlineListDataHolder<ProposalApprovalTemplateStep.ApprovalTemplate>, ProposalDataHolder, ProposalApprovalTemplateStep.ApprovalTemplate>
{
	/**
	 * The setter returns the config, so calls can be chained.
	 */
	public static interface Config extends MibetroParcelable
	{
		boolean isAutoSelectTemplate();

		Config setAutoSelectTemplate(boolean flag);
	}

	public ProposalApprovalTemplateStep()
	{
	}

	public ProposalApprovalTemplateStep(ParcelReader reader)
	{
		super(reader);
	}

	public TitleProvider<? super SimpleOnlineListDataHolder<ApprovalTemplate>> getTitleProvider()
	{
		return StaticTitleProvider.fromResId(R.string.STR_PROPOSAL_APPROVAL_TEMPLATE_TITLE);
	}

	/**
	 * Reuses the wizard's auto-select flag for the list's single-item behaviour.
	 */
	@Override
	public boolean isAutoSelectSingleItem()
	{
		return getWizardData().getConfig().isAutoSelectTemplate();
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext context) throws Exception
	{
		final DelegatedUIAction<MibetroUiContext> delegatedUIAction;
		ApprovalTemplate defaultApprovalTemplate = getDefaultTemplate(context);
		// getDefaultTemplate already returns null when auto-select is off, so a null here means
		// the flag is off or the server sent no default id.
		if (defaultApprovalTemplate != null && getWizardData().getConfig().isAutoSelectTemplate())
		{
			delegatedUIAction = handleResult(context, defaultApprovalTemplate, true);
		}
		else
		{
			// Fallback path: the selectable list, loaded through the DataSource made by
			// createDataSource.
			delegatedUIAction = new SimpleOnlineStepModel<>(this).createShowListActivityInTask(context);
		}
		return delegatedUIAction;
	}

	/**
	 * Costs an online round trip only when auto-select is on and returns null otherwise. Unlike
	 * DataSource.createMessage, it sends the customer id whether or not template access is
	 * restricted.
	 */
	private ApprovalTemplate getDefaultTemplate(DataSourceLoadingContext context) throws Exception
	{
		ApprovalTemplate template = null;
		CreateProposalWizard.Config config = getWizardData().getConfig();
		if (config.isAutoSelectTemplate())
		{
			ApprovalTemplateListMessage message = new ApprovalTemplateListMessage(getWizardData(), config.getCustomerId());
			context.sendMessageOnline(message);
			// A missing "xdt" attribute reads as 0, so only a positive id counts as a default; for
			// example xdt=0 leaves template null and start shows the list.
			if (message.getDefaultTemplateId() > 0)
			{
				template = new ApprovalTemplate();
				template.setServerId(message.getDefaultTemplateId());
				template.setDisplayableName(message.getDefaultTemplateName());
			}
		}
		return template;
	}

	@Override
	public DataSource createDataSource(ProposalDataHolder wizardData)
	{
		return new DataSource(wizardData);
	}

	public static class ApprovalTemplateListMessage extends SimpleStepOnlineListMessage<ApprovalTemplate, ProposalDataHolder>
	{
		/**
		 * Filled from the response by handleCustomResponseAttributes; they stay 0 and null until
		 * the message has been sent.
		 */
		private int _defaultTemplateId;
		private String _defaultTemplateName;
		private final int _customerId;

		public ApprovalTemplateListMessage(ProposalDataHolder wizardData, int customerId)
		{
			super(wizardData, "apprtl", ApprovalTemplate.class, "at");
			_customerId = customerId;
		}

		@Override
		public void fillRequest(XmlRequest request, ProposalDataHolder wizardData)
		{
			super.fillRequest(request, wizardData);
			// A customer id of 0 or below adds no "lid" attribute, which is how DataSource asks
			// for templates not narrowed by customer.
			if (_customerId > 0)
				request.attribute("lid", _customerId);
			// Critical proposals restrict the request to the work-order template type id.
			if (wizardData.isCritical())
				request.attribute("templateTypeId", ProposalType.WorkOrder.getId());
		}

		@Override
		public void handleCustomResponseAttributes(XmlResponseElement root)
		{
			// The base handling runs first, then the default-template attributes are read from the
			// same root element.
			super.handleCustomResponseAttributes(root);
			_defaultTemplateId = root.getIntAttribute("xdt", 0);
			_defaultTemplateName = root.getAttributeValue("dt");
		}

		public int getDefaultTemplateId()
		{
			return _defaultTemplateId;
		}

		public String getDefaultTemplateName()
		{
			return _defaultTemplateName;
		}
	}

	public static class ApprovalTemplate extends BaseOnlineListDataObject
	{
		public ApprovalTemplate()
		{
		}

		private ApprovalTemplate(ParcelReader reader)
		{
			super(reader);
		}
	}

	public static class DataSource extends SimpleStepOnlineListDataSource<ProposalDataHolder, ApprovalTemplate, ApprovalTemplateListMessage>
	{
		public DataSource(ProposalDataHolder wizardData)
		{
			super(wizardData);
		}

		public DataSource(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public ApprovalTemplateListMessage createMessage(ProposalDataHolder wizardData)
		{
			CreateProposalWizard.Config config = wizardData.getConfig();
			// With restricted access the customer narrows the request itself; otherwise 0 is sent
			// and createUiFilters offers the customer filter instead, so the two never apply
			// together.
			return new ApprovalTemplateListMessage(wizardData, config.isAccessToTemplatesRestricted() ? config.getCustomerId() : 0);
		}

		@Override
		public LS getSearchFilterHint()
		{
			return LS.fromResId(R.string.STR_PROPOSAL_SEARCH_TEMPLATE_HINT);
		}

		@Override
		public DataFiltersContainer createUiFilters(ProposalDataHolder wizardData)
		{
			final DataFiltersContainer uiFilters = super.createUiFilters(wizardData);
			// Copies the main filters into a new list, adds to it, and writes the list back with
			// setMainFilters below.
			List filters = new ArrayList<>(uiFilters.getMainFilters());
			final CreateProposalWizard.Config config = wizardData.getConfig();
			int customerId = config.getCustomerId();
			// Skipped under restricted access because the request already carries the customer id;
			// a customer id of 0 also adds no filter.
			if (customerId != 0 && !config.isAccessToTemplatesRestricted())
			{
				// The casts below rely on the factory's customer filter holding a
				// FilterByApprovalTemplatesCustomerDataHolder; any other holder type throws
				// ClassCastException.
				SimpleDataFilter filterByCustomer = DataFiltersFactory.createFilterByCustomer();
				((FilterByApprovalTemplatesCustomerDataHolder) filterByCustomer.getDataHolder()).setCustomerId(customerId);
				((FilterByApprovalTemplatesCustomerDataHolder) filterByCustomer.getDataHolder()).setIsCritical(wizardData.isCritical());
				((FilterByApprovalTemplatesCustomerDataHolder) filterByCustomer.getDataHolder()).setWorkzoneId(wizardData.getWorkZoneId());
				// Added as an active filter, carrying the customer id, critical flag and work zone
				// set above.
				filterByCustomer.setActive(true);
				filters.add(filterByCustomer);
			}
			uiFilters.setMainFilters(filters);
			return uiFilters;
		}
	}

	public static class ResultHandler extends AbstractStepResultHandler<ProposalDataHolder, ProposalApprovalTemplateStep.ApprovalTemplate>
	{
		public ResultHandler()
		{
		}

		private ResultHandler(ParcelReader reader)
		{
			super(reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, final ProposalApprovalTemplateStep.ApprovalTemplate data, boolean isBack) throws Exception
		{
			ProposalDataHolder wizardData = getWizardData();
			wizardData.setApprovalTemplate(data);
			return getParentHandler().handleResult(context, wizardData, isBack);
		}
	}
}
