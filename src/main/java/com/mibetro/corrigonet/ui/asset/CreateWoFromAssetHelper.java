/*
 * Starts creating a work order from an asset. onCreateWo loads the asset's customer locations
 * online and shows them in a pick list; when the session may create basic work orders, a basic (no
 * customer) option is added in front. The chosen option goes to OnChooseNewWoCustomerListener,
 * which is written to a parcel with the dialog, so it keeps its own asset and community id. A
 * basic choice first turns the community settings into a work zone and then opens the task step. A
 * customer choice sets that customer location and opens the contact step. Both paths attach the
 * asset to a new work-order item.
 */
package com.mibetro.corrigonet.ui.asset;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.PersistentPickListDialog;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.CreateWoWizard;
import com.mibetro.corrigonet.newwo.NewWoConfig;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;
import com.mibetro.corrigonet.newwo.contact.NewWoContactContainerStep;
import com.mibetro.corrigonet.newwo.steps.BaseAssetStep;
import com.mibetro.corrigonet.newwo.steps.BaseCustomerLocationStep;
import com.mibetro.corrigonet.newwo.steps.BaseTypeStep;
import com.mibetro.corrigonet.newwo.steps.BaseWorkZoneStep;
import com.mibetro.corrigonet.newwo.steps.TaskStep;
import com.mibetro.corrigonet.newwo.steps.WoItemStep;
import com.mibetro.corrigonet.staticdata.StaticDataManager;
import com.mibetro.corrigonet.ui.AssetInfo;
import com.mibetro.corrigonet.wo.CommunityLevelSettings;
import com.mibetro.corrigonet.wo.CommunitySettingsMessage;

import java.util.ArrayList;
import java.util.List;

public class CreateWoFromAssetHelper
{
	/**
	 * Passed on to the listener, which puts it on the new work-order item through
	 * BaseAssetStep.Asset.
	 */
	private final AssetInfo _assetInfo;
	/**
	 * Used only by the basic path, which needs a value above zero to find community settings.
	 */
	private final int _communityId;

	public CreateWoFromAssetHelper(AssetInfo assetInfo, int communityId)
	{
		_assetInfo = assetInfo;
		_communityId = communityId;
	}

	/**
	 * The network call runs in a LOAD task; the dialog is shown or the error is raised in
	 * handleResult, after the list has come back.
	 */
	public void onCreateWo(BaseActivity activity)
	{
		//send asset customers request
		activity.executeTask(new MibetroAsyncTask<MibetroUiContext, List<BaseCustomerLocationStep.CustomerLocation>>(AsyncTaskKind.LOAD)
		{
			@Override
			public List<BaseCustomerLocationStep.CustomerLocation> makeBackgroundJob() throws Exception
			{
				final BaseOnlineListMessage<BaseCustomerLocationStep.CustomerLocation> msg =
						new BaseCustomerLocationStep.AssetCustomersListMessage(_assetInfo.getAssetId());
				// getList is read only after sendMessageOnline returns on the background thread.
				getContext().getMessageManager().sendMessageOnline(msg);
				return msg.getList();
			}

			@Override
			public void handleResult(List<BaseCustomerLocationStep.CustomerLocation> customerLocationList, MibetroUiContext uiContext)
			{
				// An empty list alone is not an error: if basic creation is allowed, the dialog
				// still opens with the basic option as its only entry.
				if (customerLocationList.isEmpty() && !uiContext.getMibetroContext().getSession().canCreateBasicWo())
				{
					uiContext.error(R.string.create_wo_asset_contact_not_found); // customers list is empty and user can't create basic WO
				}
				else
				{
					// The listener gets the asset and community id itself instead of a reference
					// to this helper, so it can be parcelled and restored with the dialog.
					uiContext.showDialog(PersistentPickListDialog.createDialog(R.string.create_wo_asset_title,
							getNewWoCustomerOptions(uiContext, customerLocationList), true,
							new OnChooseNewWoCustomerListener(_assetInfo, _communityId)));
				}
			}
		});
	}

	/**
	 * Basic option first when the session allows it, then one option per customer location in the
	 * order returned. For example, two locations with basic allowed give three options, with basic
	 * at index 0.
	 */
	private List<NewWoCustomerOption> getNewWoCustomerOptions(MibetroUiContext uiContext,
															  List<BaseCustomerLocationStep.CustomerLocation> resultCustLocList)
	{
		final List<NewWoCustomerOption> options = new ArrayList<NewWoCustomerOption>();
		if (uiContext.getMibetroContext().getSession().canCreateBasicWo())
		{
			options.add(NewWoCustomerOption.createBasicOption());
		}

		for (BaseCustomerLocationStep.CustomerLocation customerLocation : resultCustLocList)
		{
			options.add(new NewWoCustomerOption(customerLocation));
		}
		return options;
	}

	/**
	 * Pick-list entry that wraps one customer location. A null location stands for the basic work
	 * order, and isBasic and getDisplayableName depend on that.
	 */
	public static class NewWoCustomerOption implements Displayable, MibetroParcelable
	{
		// null for the basic (no customer) option
		private final BaseCustomerLocationStep.CustomerLocation _customerLocation;

		public NewWoCustomerOption(BaseCustomerLocationStep.CustomerLocation customerLocation)
		{
			_customerLocation = customerLocation;
		}

		/**
		 * Restores the location that writeToParcel wrote, which may be null for the basic option.
		 */
		private NewWoCustomerOption(ParcelReader reader)
		{
			_customerLocation = reader.readMibetroParcelable();
		}

		public static NewWoCustomerOption createBasicOption()
		{
			// The cast picks the public CustomerLocation constructor, because a bare null would
			// also fit the private ParcelReader one.
			return new NewWoCustomerOption((BaseCustomerLocationStep.CustomerLocation) null);
		}

		@Override
		public void writeToParcel(ParcelWriter writer)
		{
			writer.writeMibetroParcelable(_customerLocation);
		}

		private boolean isBasic()
		{
			return _customerLocation == null;
		}

		@SuppressWarnings({"PMD.AvoidDuplicateLiterals"})
		@Override
		public LS getDisplayableName()
		{
			// The basic option shows a fixed label. Otherwise the location's own displayable name
			// is put into the "with contact" label.
			return isBasic() ? LS.fromResId(R.string.create_wo_basic_option) :
					LS.fromResId(R.string.create_wo_with_contact_option, _customerLocation.getDisplayableName());
		}

		public BaseCustomerLocationStep.CustomerLocation getCustomerLocation()
		{
			return _customerLocation;
		}
	}

	public static class OnChooseNewWoCustomerListener
			implements PersistentPickListDialog.ParcelableOnItemClickListener<BaseActivity, NewWoCustomerOption>
	{
		private final AssetInfo _assetInfo;
		private final int _communityId;

		public OnChooseNewWoCustomerListener(AssetInfo assetInfo, int communityId)
		{
			_assetInfo = assetInfo;
			_communityId = communityId;
		}

		/**
		 * Reads the asset and then the int in the same order writeToParcel writes them. Changing
		 * one side without the other breaks restoring the dialog.
		 */
		private OnChooseNewWoCustomerListener(ParcelReader reader)
		{
			_assetInfo = reader.readMibetroParcelable();
			_communityId = reader.readInt();
		}

		@Override
		public void writeToParcel(ParcelWriter writer)
		{
			writer.writeMibetroParcelable(_assetInfo);
			writer.writeInt(_communityId);
		}

		@Override
		public void onClick(BaseActivity uiContext, NewWoCustomerOption item)
		{
			startCreateWoWizard(uiContext, item);
		}

		/**
		 * A basic option needs a background load of the community settings before its wizard can
		 * start. A customer option starts its wizard at once.
		 */
		public void startCreateWoWizard(BaseActivity uiContext, NewWoCustomerOption selectedWoCustOption)
		{
			if (selectedWoCustOption.isBasic())
			{
				uiContext.executeTask(new MibetroAsyncTask<MibetroUiContext, BaseWorkZoneStep.WorkZone>(AsyncTaskKind.LOAD)
				{
					@Override
					public BaseWorkZoneStep.WorkZone makeBackgroundJob() throws Exception
					{
						// A community id of zero or less returns null, which handleResult turns
						// into the "community not defined" error.
						if (_communityId > 0)
						{
							// load community settings if they are not cached yet
							if (getContext().getWorkOrderManager().getCommunitySettings(_communityId) == null)
							{
								// Fetches the settings online only if the manager has none for
								// this community. They are then read from the manager again.
								getContext().getMessageManager().sendMessageOnline(
										new CommunitySettingsMessage(_communityId));
							}
							final CommunityLevelSettings communitySettings =
									getContext().getWorkOrderManager().getCommunitySettings(_communityId);
							return new BaseWorkZoneStep.WorkZone(communitySettings);
						}
						return null;
					}

					@Override
					public void handleResult(BaseWorkZoneStep.WorkZone workZone, MibetroUiContext uiContext)
					{
						if (workZone == null)
						{
							uiContext.error(R.string.create_basic_wo_error_community_not_defined);
							return;
						}
						startCreateBasicWoWizard(uiContext, workZone);
					}
				});
			}
			else
			{
				startCreateRequestWoWizard(uiContext, selectedWoCustOption);
			}
		}

		/**
		 * Builds a basic work order with the default basic subtype, the given work zone and a
		 * contact from createContact. It then opens the task step for a new item that carries the
		 * asset.
		 */
		private void startCreateBasicWoWizard(MibetroUiContext uiContext, BaseWorkZoneStep.WorkZone workZone)
		{
			final StaticDataManager staticDataManager = uiContext.getMibetroContext().getStaticData();
			final WoDataHolder woDataHolder = new WoDataHolder(new NewWoConfig(uiContext.getMibetroActivity().getClass()),
					uiContext.getMibetroContext().getSession().getUserId());
			woDataHolder.setType(new BaseTypeStep.Type(staticDataManager.getDefaultBasicSubType()));
			woDataHolder.setWorkZone(workZone);
			woDataHolder.setContact(woDataHolder.createContact());

			// Top-level wizard handler, set up with no parent.
			final AbstractStepResultHandler<WoDataHolder, WoDataHolder> resultHandler = new CreateWoWizard.WizardResultHandler();
			resultHandler.init(woDataHolder, null);

			final WoItemDataHolder woItemDataHolder = woDataHolder.createNewWoItem();
			woItemDataHolder.setAsset(new BaseAssetStep.Asset(_assetInfo));

			// The item handler is chained to the wizard handler, so task-step results go up
			// through the item level to the wizard.
			final WoItemStep.ResultHandler woItemResultHandler = new WoItemStep.ResultHandler();
			woItemResultHandler.init(woDataHolder, resultHandler);

			uiContext.executeTask(new DelegatedUIActionAsyncTask()
			{
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext context)
						throws Exception
				{
					// startStep runs in the background with the loading context and returns a UI
					// action, which the delegated task then applies on the UI side.
					return AbstractStep.startStep(context, TaskStep.class, TaskStep.ResultHandler.class,
							woItemDataHolder, woItemResultHandler);
				}
			});
		}

		/**
		 * Builds a request work order with the default request subtype and the chosen customer
		 * location, and sets the asset's item on the order. It then opens the contact step,
		 * passing the top-level wizard handler directly.
		 */
		private void startCreateRequestWoWizard(BaseActivity uiContext, NewWoCustomerOption selectedWoCustOption)
		{
			final StaticDataManager staticDataManager = uiContext.getMibetroContext().getStaticData();
			final WoDataHolder woDataHolder = new WoDataHolder(new NewWoConfig(uiContext.getClass()),
					uiContext.getMibetroContext().getSession().getUserId());
			woDataHolder.setType(new BaseTypeStep.Type(staticDataManager.getDefaultRequestSubType()));
			woDataHolder.setCustomerLocation(selectedWoCustOption.getCustomerLocation());

			final AbstractStepResultHandler<WoDataHolder, WoDataHolder> resultHandler = new CreateWoWizard.WizardResultHandler();
			resultHandler.init(woDataHolder, null);

			final WoItemDataHolder woItemDataHolder = woDataHolder.createNewWoItem();
			woItemDataHolder.setAsset(new BaseAssetStep.Asset(_assetInfo));
			woDataHolder.setWoItem(woItemDataHolder);

			uiContext.executeTask(new DelegatedUIActionAsyncTask()
			{
				@Override
				public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context)
						throws Exception
				{
					return AbstractStep.startStep(context, NewWoContactContainerStep.class,
							NewWoContactContainerStep.NavigateToTasksResultHandler.class, woDataHolder,
							resultHandler);
				}
			});
		}
	}
}
