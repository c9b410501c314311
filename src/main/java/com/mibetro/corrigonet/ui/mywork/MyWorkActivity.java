/*
 * Shows the user's work-order summary as a list of categories with counts, alongside a side
 * navigation drawer and action-bar items. The nested DataSource counts each category on load,
 * after refreshing and cleaning cached data when the context is not MibetroX. Each fill of the UI
 * then rebuilds the drawer entries from the session's permissions, sets the drawer lock mode and,
 * on the first fill, may warn that location providers are off. createUI must run before onFillUI,
 * the key handlers and onPostCreateImpl, since it creates the drawer layout, toggle and adapter
 * they use. A scan-tag handler is kept across state save and restore and receives OK results.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.ParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleParcelableListDataSource;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.OptionalDialogHelper;
import com.mibetro.common.ui.dialogs.OptionalPersistentAlertDialog;
import com.mibetro.common.ui.helpers.StartExternalActivityHelper;
import com.mibetro.common.ui.swipemenu.BaseSwipeNavItem;
import com.mibetro.common.ui.swipemenu.MaterialsSwipeNavContainer;
import com.mibetro.common.ui.swipemenu.SwipeNavContainer;
import com.mibetro.common.ui.swipemenu.SwipeNavigationAdapter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsLocation;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.asset.ScanAssetTagHandler;
import com.mibetro.corrigonet.ui.findwo.FindWoListModel;
import com.mibetro.corrigonet.ui.login.ChangePasswordActivity;
import com.mibetro.corrigonet.ui.mywork.swipeactions.AllWorkActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.CreateWoActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindAssetActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindCustomerActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.FindWoActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.ImpairmentsActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.LogoutActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialOrdersActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsReceiveProductActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsSearchInventoryActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsTransferInActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.MaterialsTransferOutActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.ProposalsActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.ScanTagActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.SettingsActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.ShowMyDayActivityAction;
import com.mibetro.corrigonet.ui.mywork.swipeactions.TimeCardActivityAction;
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper;
import com.mibetro.corrigonet.wo.CachedDataHelper;
import com.mibetro.corrigonet.wo.mywork.MyWorkAlertCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkAllPendingCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkDefaultCategoryData;
import com.mibetro.corrigonet.wo.mywork.MyWorkFlaggedCategoryData;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;
import com.mibetro.enterprise.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class MyWorkActivity extends BaseListActivity<MyWorkItem, MyWorkActivity.DataSource, ParcelableListDataHolder<MyWorkItem>>
{
	private static final String STATE_SHOULD_CHECK_REQUEST_LOCATION_SETTINGS = "shouldCheckRequestLocationSettings";
	
	/**
	 * Saved and restored under the "zxingResultHandler" key. onOkResult forwards results to
	 * whatever instance this field holds, and createSwipeNavigation hands the same field to the
	 * scan-tag drawer action.
	 */
	private ScanAssetTagHandler _scanTagHandler;
	/**
	 * Wraps the create-WO action-bar item. onPrepareOptionsMenu reads it to set visibility, so
	 * onCreateOptionsMenu must have run first.
	 */
	private TwoStateMenuItem _createWoMenuItem;
	/**
	 * Created in createUI. It is consulted for option clicks only while the drawer is enabled, and
	 * is synced on post-create and on configuration changes.
	 */
	private ActionBarDrawerToggle _drawerToggle;
	private DrawerLayout _drawerLayout;
	/**
	 * Feeds the drawer list. Its content, refreshed in onFillUI, decides whether the drawer is
	 * locked closed.
	 */
	private SwipeNavigationAdapter<MibetroUiContext> _swipeNavigationAdapter;
	
	/**
	 * Rebuilt on each onCreateOptionsMenu with the clock, create-WO and refresh items, in that
	 * order. It is handed to MenuBuilder when the time-card item is prepared.
	 */
	private List<TwoStateMenuItem> _actionBarMenuItems;
	private TwoStateMenuItem _timeCardClockInOutMenuItem;

	public MyWorkActivity()
	{
		super(R.layout.my_work);
	}

	@Override
	public void init(Intent intent)
	{
		super.init(intent);
		// A new handler is created on init, and restoreDataState replaces it with the saved one
		// when state is restored.
		_scanTagHandler = new ScanAssetTagHandler();
	}

	@Override
	public void saveDataState(BundleWriter outState)
	{
		super.saveDataState(outState);
		
		outState.putMibetroParcelable("zxingResultHandler", _scanTagHandler);
	}

	@Override
	public void restoreDataState(BundleReader savedState)
	{
		super.restoreDataState(savedState);
		_scanTagHandler = savedState.getMibetroParcelable("zxingResultHandler");
	}

	/**
	 * Builds the summary list for the screen. The ParcelReader constructor rebuilds a saved
	 * instance, and the no-argument one starts empty.
	 */
	public static class DataSource extends SimpleParcelableListDataSource<MyWorkItem>
	{
		private static final long CLEAN_UP_INTERVAL = 1000 * 60 * 60; // 1 hour
		
		public DataSource()
		{
		}

		public DataSource(ParcelReader parcelReader)
		{
			super(parcelReader);
		}

		@Override
		public List<MyWorkItem> loadDataListImpl(boolean forceReload, DataSourceLoadingContext ldContext) throws Exception
		{
			// Cached data is refreshed and cleaned only outside MibetroX. A forced reload
			// refreshes before the cleanup runs, so cleanup sees the refreshed state.
			if (!ldContext.isMibetroX())
			{
				if(forceReload)
				{
					//if forceReload then lets ensure to update something
					CachedDataHelper.forcedRefresh(ldContext);
				}

				CachedDataHelper.Companion.cleanup(ldContext, forceReload);
			}

			List<MyWorkItem> list = loadDataLocally(ldContext);
			
			return list;
		}

		/**
		 * Builds items in a fixed display order with the alert item first. Twelve entries always
		 * appear and two depend on the session, so the list holds 12 to 14 items. For example, a
		 * session with all-pending permission that is not PmRm gets 13, with All Pending placed
		 * right after Open.
		 */
		private ArrayList<MyWorkItem> loadDataLocally(DataSourceLoadingContext context)
		{
			ArrayList<MyWorkItem> list = new ArrayList<MyWorkItem>();
			list.add(createAlertItem(context));

			final Session session = context.getSession();
			list.add(createDefaultItem(context, SummaryCategory.Emergency));
			list.add(createDefaultItem(context, SummaryCategory.New));
			list.add(createDefaultItem(context, SummaryCategory.Open));
			if (session.hasAllPendingPermission())
				list.add(createAllPendingItem(context));
			list.add(createFlaggedItem(context, SummaryCategory.Flagged));
			list.add(createDefaultItem(context, SummaryCategory.Appointments));
			list.add(createDefaultItem(context, SummaryCategory.Scheduled));
			list.add(createDefaultItem(context, SummaryCategory.Unscheduled));
			list.add(createDefaultItem(context, SummaryCategory.OnHold));
			list.add(createDefaultItem(context, SummaryCategory.PendingCheckIns));
			list.add(createDefaultItem(context, SummaryCategory.Completed));
			list.add(createDefaultItem(context, SummaryCategory.Request));
			if (session.isPmRm())
				list.add(createDefaultItem(context, SummaryCategory.PmRm));
			return list;
		}

		private MyWorkItem createAlertItem(DataSourceLoadingContext context)
		{
			return createItem(context, new MyWorkAlertCategoryData());
		}
		
		private MyWorkItem createAllPendingItem(DataSourceLoadingContext context)
		{
			return createItem(context, new MyWorkAllPendingCategoryData());
		}
		
		private MyWorkItem createFlaggedItem(DataSourceLoadingContext context, SummaryCategory category)
		{
			return createItem(context, new MyWorkFlaggedCategoryData(category));
		}

		private MyWorkItem createDefaultItem(DataSourceLoadingContext context, SummaryCategory category)
		{
			return createItem(context, new MyWorkDefaultCategoryData(category));
		}

		/**
		 * Runs the category's count query now, during the load, and stores the number in the item.
		 * The UI later reads only this stored count, so the number shown is as of the last load.
		 */
		private MyWorkItem createItem(DataSourceLoadingContext context, MyWorkCategoryData categoryData)
		{
			long count = categoryData.getCategoryQueryBuilder(context).getCount();

			return new MyWorkItem(categoryData, count);
		}

	}

	@Override
	public DataSource createDataSource(Intent startIntent)
	{
		return new DataSource();
	}

	@Override
	public TitleProvider<ParcelableListDataHolder<MyWorkItem>> getTitleProvider()
	{
		// The title, coloured by the time-card helper, is built once when the provider is
		// requested. Both overloads below return that same instance and ignore the list data.
		final CompositeTitle title = new CompositeTitle(LS.fromResId(2131820610), TimeCardUIHelper.getTitleColor(getMibetroContext()));
		
		return new TitleProvider<ParcelableListDataHolder<MyWorkItem>>()
		{
			@Override
			public CompositeTitle getScreenTitle(MibetroContext context)
			{
				return title;
			}

			@Override
			public CompositeTitle getScreenTitle(MibetroContext context, ParcelableListDataHolder<MyWorkItem> data)
			{
				return title;
			}
		};
	}

	@Override
	public void onClick(MyWorkItem item, int position)
	{
		// not clickable with zero count
		if (item.getCount() == 0) 
			return;
		// The item supplies its own action for the current context, and the count check above
		// keeps empty categories from opening.
		item.getViewActivityAction(getMibetroContext()).showUI(this);
	}
	
	@Override
	public View createItemView(LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int position)
	{
		return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
	}

	@Override
	public void fillItemView(View view, MyWorkItem item, int position)
	{
		// The caption goes through the emergency-text helper with the item's importance flag. The
		// count is formatted by LS and aligned to the end. The chevron shows only when the count
		// is above zero, which matches the rule in onClick.
		HorizontalLabelValueIconLayout thisView = (HorizontalLabelValueIconLayout) view;
		thisView.setLabelAndSmallValueWeights();
		thisView.setLabel(StringTools.getEmergencyText(getString(item.getCaption()),
				item.isImportant(getMibetroContext())));
		thisView.setValue(LS.formatInteger(item.getCount()));
		thisView.setValueGravity(Gravity.END);
		thisView.setLabelEndDrawable(item.getIconDrawableResId());
		thisView.setChevronIconDrawable(item.getCount() > 0);
	}

	@Override
	public void onFillUI(ParcelableListDataHolder<MyWorkItem> data)
	{
		super.onFillUI(data);
		// Drawer entries are rebuilt from the session on every fill, so a change in permissions
		// shows up after the next load.
		_swipeNavigationAdapter.setList(createSwipeNavigation().getVisibleItems());
		// the lock mode depends on the swipe navigation adapter content, so it is set afterwards
		_drawerLayout.setDrawerLockMode(isSwipeMenuEnabled() ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		checkRequestLocationSettings();
	}
    
    private void checkRequestLocationSettings()
    {
    	// Providers are checked only when isFirstFillUIPersistent reports the first fill, and only
    	// if the warning is still enabled in its helper.
    	if(isFirstFillUIPersistent())
    	{
	    	LocationWarningDialog locationWarningDialog = new LocationWarningDialog();
	    	if ( locationWarningDialog.isEnabled( getMibetroContext() ) )
	    	{
				// Both providers must be on, because the AND makes the dialog show when either one
				// is off. For example, GPS on and network off gives true & false = false, so the
				// warning appears.
				boolean isEnabled = GpsLocation.isGpsProviderEnabled(this);
				isEnabled &= GpsLocation.isNetworkProviderEnabled(this);
				if (!isEnabled)
		    		showDialog(locationWarningDialog);
	    	}
    	}
    }
    
    /**
     * An optional warning whose enabled state is kept under LOCATION_PROVIDERS_DLG_ENABLED_KEY
     * through OptionalDialogHelper. checkRequestLocationSettings consults that state before
     * showing it.
     */
    public static class LocationWarningDialog extends OptionalPersistentAlertDialog<MibetroUiContext>
    {
		private static final String LOCATION_PROVIDERS_DLG_ENABLED_KEY = "remindLocationProviderIsDisabled";
    	
    	/**
    	 * Rebuilds the dialog from a parcel. The no-argument constructor below creates a new one
    	 * with its message resource and the helper.
    	 */
    	public LocationWarningDialog(ParcelReader parcelReader)
    	{
    		super(parcelReader);
    	}
    	public LocationWarningDialog()
    	{
    		super(2131820806, new OptionalDialogHelper(LOCATION_PROVIDERS_DLG_ENABLED_KEY, null));
    	}
    	@Override
    	public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons, OptionalDialogHelper optionalDialogHelper)
    	{
        	// Both buttons use the optional-dialog listener built on the same helper. This first
        	// one yields ShowLocationSettingsAction, which opens the system's location source
        	// settings.
        	buttons.add( new DialogButton(LS.fromResId(2131820738), new DialogButton.OnOptionalDialogButtonClickListener<MibetroUiContext>( optionalDialogHelper) 
        	{
        		
				@Override
				public ParcelableActivityAction<MibetroUiContext> getAction()
				{
					return new ShowLocationSettingsAction(); 
				}
        	} ));

        	buttons.add( new DialogButton(LS.fromResId(2131820726), new DialogButton.OnOptionalDialogButtonClickListener<MibetroUiContext>( optionalDialogHelper ) 
        	{

				@Override
				public ParcelableActivityAction<MibetroUiContext> getAction()
				{
					// Returning null gives this second button no follow-up action.
					return null;
				}
        	} ));
    	}
    	
    }
    
    /**
     * A parcelable action with a ParcelReader constructor for restoring, so a dialog button can
     * return it.
     */
    public static class ShowLocationSettingsAction extends SimpleActivityAction<MibetroUiContext>
    {
    	public ShowLocationSettingsAction()
    	{
    	}
    	public ShowLocationSettingsAction(ParcelReader reader)
    	{
    		super(reader);
    	}

		@Override
		public void onAction(MibetroUiContext context)
		{
			StartExternalActivityHelper.showLocationSourceSettings( context );
		}
    }
    
    private SwipeNavContainer<MibetroUiContext> createSwipeNavigation()
    {
    	// Builds a fresh root container on each call, adding entries in menu order. Each
    	// permission check decides whether an entry is added at all. Options and Logout near the
    	// end are added with no condition.
    	SwipeNavContainer<MibetroUiContext> rootNavContainer = null;
    	Session session = getMibetroContext().getSession();
    	rootNavContainer = SwipeNavContainer.createRootInstance();
		if (session.hasCreateAndEditWoPermission())
			rootNavContainer.addItem( R.id.main_menu_create_wo, 2131820922, new CreateWoActivityAction<MibetroUiContext>());
			
		/*
		 * Find
		 */
		
		SwipeNavContainer<MibetroUiContext> findSubMenu = new SwipeNavContainer<MibetroUiContext>(R.id.main_menu_find, 2131821575);
    	if (session.hasFindWoPermission())
    		findSubMenu.addSubMenuItem(0, 2131821576, 2131821572, new FindWoActivityAction());
   	
		if (session.hasFindAssetCustomerPermission())
			findSubMenu.addSubMenuItem(0, 2131821573, 2131821570, new FindAssetActivityAction());
		if (session.hasFindAssetCustomerPermission())
			findSubMenu.addSubMenuItem(0, 2131821574, 2131821571, new FindCustomerActivityAction());
		rootNavContainer.addItem(findSubMenu);

		
		/*
		 * All Work
		 */		
		if (session.hasManagerPermission())
			rootNavContainer.addItem(R.id.main_menu_all_work, 2131821417, new AllWorkActivityAction());
		
		/*
		 * Time Card
		 */		
		if (session.canAccessTimeCards())
			rootNavContainer.addItem(R.id.main_menu_time_card, 2131821731,  new TimeCardActivityAction());
		
		/*
		 * Materials
		 */		

		if( session.canAccessMaterialsTransactions() )
		{
			// Materials is added only with transaction access, and its entries come from a
			// provider that is called later with a showAllItems flag. Search is listed when the
			// session at that time has transaction or search access. Orders, receive product,
			// transfer in and transfer out are listed only when showAllItems is true.
			MaterialsSwipeNavContainer<MibetroUiContext> materialsSwipeNavContainer = new MaterialsSwipeNavContainer<MibetroUiContext>(R.id.main_menu_materials, 2131820740, new MaterialsSwipeNavContainer.MaterialSwipeNavItemsProvider<MibetroUiContext>()
			{
				@Override
				public List<BaseSwipeNavItem<MibetroUiContext>> getNavItems(MibetroUiContext mibetroUiContext , boolean showAllItems )
				{
					SwipeNavContainer<MibetroUiContext> navContainer =  SwipeNavContainer.createRootInstance();
					if( mibetroUiContext.getMibetroContext().getSession().canAccessMaterialsTransactions() || mibetroUiContext.getMibetroContext().getSession().canAccessMaterialsSearch() )
					{
						navContainer.addItem(0, 2131820753, new MaterialsSearchInventoryActivityAction());
					}
					if( showAllItems )
					{
						navContainer.addItem(0, 2131820748, new MaterialOrdersActivityAction());
						navContainer.addItem(0, 2131820746, new MaterialsReceiveProductActivityAction());
						navContainer.addItem(0, 2131820766, new MaterialsTransferInActivityAction());
						navContainer.addItem(0, 2131820767, new MaterialsTransferOutActivityAction());
					}


					return navContainer.getVisibleItems();
				}
			}  );
			rootNavContainer.addItem(materialsSwipeNavContainer);
		}


		/*
		 * Impairments
		 */		
		if (session.canAccessImpairments())
			rootNavContainer.addItem(R.id.main_menu_impairments, 2131821418, new ImpairmentsActivityAction());
		
		/*
		 * Scan Tag
		 */		
		if (session.hasFindAssetCustomerPermission())
			rootNavContainer.addItem(R.id.main_menu_scan_tag, 2131821701, new ScanTagActivityAction( _scanTagHandler ));
		
		/*
		 * Show My Day
		 */				
	   if( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)== ConnectionResult.SUCCESS  )
		   rootNavContainer.addItem(R.id.main_menu_show_my_day, 2131820760, new ShowMyDayActivityAction() );
		
		/*
		 * Proposals
		 */
		if (session.canAccessApprovals())
			rootNavContainer.addItem(R.id.main_menu_proposals, 2131820745, new ProposalsActivityAction());

		/*
		 * Options
		 */
		rootNavContainer.addItem(R.id.main_menu_options, 2131820744, new SettingsActivityAction());
		/*
		 * Logout
		 */		
		
		rootNavContainer.addItem(R.id.main_menu_logout, 2131820739, new LogoutActivityAction());

		return rootNavContainer;
    }
    
	@Override
	public boolean canCreateMenu()
	{
		// The options menu is created only for a logged-in context.
		return getMibetroContext().isLoggedIn();
	}
	

	@Override
	public void onCreateOptionsMenu( MenuBuilder __menuBuilder)
	{
		super.onCreateOptionsMenu(__menuBuilder);
		_actionBarMenuItems = new ArrayList<TwoStateMenuItem>();
		
		// Both states use the same text, and only the icon differs between normal and red. The
		// click reads the clock state at that moment and passes its negation, so when clocked in,
		// isClockOut is true and showClockInOutMenu gets false.
		_timeCardClockInOutMenuItem = __menuBuilder.addTwoState(LS.fromResId(2131821717), LS.fromResId(2131821717),
    			R.drawable.ic_menu_clock_in_out, R.drawable.ic_menu_clock_in_out_red, new ActivityAction<MyWorkActivity>()
		{
    		@Override
    		public void onAction(MyWorkActivity activity)
    		{
    			boolean isClockOut = activity.getMibetroContext().getTimeCardManager().isClockedIn();
    			TimeCardUIHelper.showClockInOutMenu(activity, !isClockOut);
    		};
		});
    	_actionBarMenuItems.add(_timeCardClockInOutMenuItem);

		CreateWoActivityAction<MibetroUiContext> action = new CreateWoActivityAction<MibetroUiContext>();
		
		// Uses the same action type as the drawer's create-WO entry. The returned platform item is
		// wrapped with a red icon as its second state.
		MenuItem item = __menuBuilder.addCreateWOMenuItem(action);
		
		_createWoMenuItem = TwoStateMenuItem.wrap(this, item, R.drawable.ic_menu_create_wo_red);
		_actionBarMenuItems.add(_createWoMenuItem);

		// The refresh item is wrapped in the same way, so that all three action-bar items can be
		// prepared together.
		item = __menuBuilder.addRefreshMenuItem();
		_actionBarMenuItems.add(TwoStateMenuItem.wrap(this, item, R.drawable.ic_menu_refresh_red));
	}
	
	@Override
	public void onPrepareOptionsMenu(ParcelableListDataHolder<MyWorkItem> data)
	{
		super.onPrepareOptionsMenu(data);
		Session session = getMibetroContext().getSession();
		// Visibility follows the current session each time the menu is prepared. The time-card
		// item is prepared together with the whole list of action-bar items.
		_createWoMenuItem.setVisible( session.hasCreateAndEditWoPermission());
		MenuBuilder.prepareTimeCardClockInOutMenuItem(getMibetroContext(), _timeCardClockInOutMenuItem, _actionBarMenuItems);
	}

	@Override
	public boolean onSearchRequestedImpl()
	{
		// Search starts the Find WO flow only with find-WO permission, and false is returned in
		// both cases.
		if (getMibetroContext().getSession().hasFindWoPermission())
		{
			FindWoListModel findWoListContext = new FindWoListModel();
			findWoListContext.showFirstActivity(this);
		}
		return false;
	}
	
	@Override
	public void onOkResult(int requestCode, Intent data)
	{
		super.onOkResult(requestCode, data);
		// Every OK result is forwarded with its request code to the scan handler when one is set.
		if (_scanTagHandler != null)
		{
			_scanTagHandler.handleOnOkResult( this, requestCode, data);
		}
	}
	
	@Override
	public void onActivityResultImpl(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResultImpl(requestCode, resultCode, data);
    	// After any activity result the session is checked. An expired password forces the
    	// password-change screen and reports the pending load as interrupted.
    	if(getMibetroContext().getSession().isPasswordExpired())
    	{
    		ChangePasswordActivity.showForcedUpdatePassword(this);
    		onOkResultInterruptedLoading();
    	}
	}

	/**
	 * A null adapter, as before createUI runs, also counts as disabled.
	 */
	private boolean isSwipeMenuEnabled()
	{
		// drawer layout toggle should depends on swipe nav adapter is empty or not 
		return (_swipeNavigationAdapter != null) && !_swipeNavigationAdapter.isEmpty();
	}

	@Override
	public boolean onOptionsItemSelectedImpl(MenuItem item)
	{
		// The toggle sees the item only while the drawer is enabled, so a locked drawer is not
		// opened from the action bar. Otherwise the base class handles the item.
		if (isSwipeMenuEnabled() && _drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelectedImpl(item);
	}

	@Override
	public void onPostCreateImpl(Bundle savedInstanceState)
	{
		super.onPostCreateImpl(savedInstanceState);
		// Runs after creation so the toggle's indicator matches the drawer's current state. It
		// depends on createUI having set _drawerToggle.
		getActionBarWrapper().syncSettigns();
		_drawerToggle.syncState();
	}
	
	@Override
	public boolean onKeyDownImpl(int keyCode, KeyEvent event)
	{
		// The drawer layout gets the key first. Next, the menu key toggles the drawer when it is
		// unlocked, and anything left goes to the base class.
		if (_drawerLayout.onKeyDown(keyCode, event))
			return true;
		if (keyCode == KeyEvent.KEYCODE_MENU && handleMenuButtonClick())
			return true;
	    return super.onKeyDownImpl(keyCode, event);
	}
	
	private boolean handleMenuButtonClick()
	{
		// Returning false while the drawer is locked lets the base class handle the menu key.
		// Otherwise the drawer is closed if it is visible and opened if it is not.
		View navigationFrameView = _drawerLayout.findViewById(R.id.navigation_frame);
		if (_drawerLayout.getDrawerLockMode(navigationFrameView) != DrawerLayout.LOCK_MODE_UNLOCKED)
			return false;

		if (_drawerLayout.isDrawerVisible(navigationFrameView))
		{
			_drawerLayout.closeDrawer(navigationFrameView);
		}
		else
		{
			_drawerLayout.openDrawer(navigationFrameView);
		}
		return true;
	}
	
	@Override
	public boolean onKeyUpImpl(int keyCode, KeyEvent event)
	{
		if (_drawerLayout.onKeyUp(keyCode, event))
			return true;
		return super.onKeyUpImpl(keyCode, event);
	}

	@Override
	public void onConfigurationChangedImpl(Configuration newConfig)
	{
		super.onConfigurationChangedImpl(newConfig);
		// Passes the configuration change on so the toggle can update its indicator.
		_drawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void createUI()
	{
		super.createUI();
    	// The drawer layout is looked up by an id from an external SDK's R class, while the frame
    	// and list use the app's own R.
    	_drawerLayout = (DrawerLayout) findViewById(sdk.pendo.io.R.id.drawer_layout);
    	final LinearLayout navigationFrame = (LinearLayout) findViewById(R.id.navigation_frame);
    	ListView navigationList = (ListView) findViewById(R.id.navigation_list);
    	_swipeNavigationAdapter = new SwipeNavigationAdapter<MibetroUiContext>(this);
    	_swipeNavigationAdapter.setClickListener(new SwipeNavigationAdapter.SwipeNavigationClickListener<MibetroUiContext>()
    	{
    		@Override
    		public void onClick(BaseSwipeNavItem<MibetroUiContext> item, int index)
    		{
    			// A drawer click first closes the drawer, then lets the item run its action
    			// against this activity.
    			_drawerLayout.closeDrawer(navigationFrame);
    			item.handleClick(MyWorkActivity.this);
    		}
		});
    	navigationList.setAdapter(_swipeNavigationAdapter);
    	
		// The toggle uses the drawer icon and two string resources as its open and close
		// descriptions. When the drawer opens, a list scrolled away from the top is smoothly
		// scrolled back to its first position.
		_drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.drawable.ic_drawer, 2131820605, 2131820604)
		{
			@Override
			public void onDrawerOpened(View drawerView)
			{
				super.onDrawerOpened(drawerView);
				ListView navigationList = (ListView) drawerView.findViewById(R.id.navigation_list);
				if (navigationList.getScrollY() > 0)
				{
					navigationList.smoothScrollToPosition(0);
				}
			}
		};

		// Registers the toggle as the drawer listener so its indicator follows open and close
		// events.
		_drawerLayout.setDrawerListener(_drawerToggle);
	}
	
	@Override
	public boolean isRootStackActivity()
	{
		// Returns true for the base class's root-of-stack check.
		return true;
	}
	
	@Override
	public boolean isSafeForNotifications()
	{
		// Returns true for the base class's notification check.
		return true;
	}
}
