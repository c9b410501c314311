/*
 * Lists a work order's secondary assignees as cards, each showing the name and tappable contact
 * rows. The DataSource first loads the work order through its nested WODataSource, then sends a
 * list request carrying that order's server id. Each returned item parses its address children,
 * and after the response the work order's holder is attached to the DataHolder. The DataHolder
 * answers work-order and permission questions by delegating to that holder, which decides whether
 * names open an unassign dialog and whether the add item shows.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.ParcelableActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.helpers.UIContactAtHelper;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class WoSecondaryAssigneesListActivity extends BaseFilteredListActivity<WoSecondaryAssigneesListActivity.SecondaryAssignee, 
		WoSecondaryAssigneesListActivity.DataSource, 
		WoSecondaryAssigneesListActivity.DataHolder>
		implements DeleteAssigneeAction.WoDeleteAssignActivity<WoSecondaryAssigneesListActivity> {
	
	/**
	 * Extends the online list holder with the work order's holder. Every method below delegates to
	 * it, so they require setWoDataHolder to have run first, which DataSource.onHandleResponse
	 * does.
	 */
	public static class DataHolder extends BaseOnlineListDataHolder<SecondaryAssignee> {

		private WODataHolder _woDataHolder;
				
		public DataHolder() {
		}
		
		public DataHolder(DataHolder dataHolder) {
			super(dataHolder);
		}
		
		private DataHolder(ParcelReader dest) {
			super(dest);
		}

		public WorkOrder getWorkOrder() {
			return _woDataHolder.getWorkOrder();
		}

		public boolean canEditAssignment() {
			return _woDataHolder.canEditAssignment();
		}

		public boolean canAddSecondaryAssignee() {
			return _woDataHolder.canAddSecondaryAssignee();
		}
		
		public StorageId getWoId() {
			return _woDataHolder.getWoId();
		}
		
		public void setWoDataHolder(WODataHolder woDataHolder) {
			this._woDataHolder = woDataHolder;
		}
	}
	
	/**
	 * One list item: the base online list fields plus the contact addresses read from the
	 * response.
	 */
	public static class SecondaryAssignee extends BaseOnlineListDataObject {

		private final List<AssigneeAddress> _addresses;

		public SecondaryAssignee() {
			_addresses = new ArrayList<>();
		}

		/**
		 * Reads the base fields, then the address list, matching the order writeToParcel uses.
		 */
		private SecondaryAssignee(ParcelReader source) {
            super(source);
            _addresses = source.readTypedList();
        }

		@Override
		public void writeToParcel(ParcelWriter dest) {
			super.writeToParcel(dest);
			dest.writeTypedList(_addresses);
		}
		
		/**
		 * After the base parse, every child element named "a" becomes an AssigneeAddress appended
		 * to the list; other children are ignored. Nothing is removed first, so parsing the same
		 * item twice would list its addresses twice.
		 */
		@Override
		public void parseFromXml(Session session, XmlResponseElement element) {
			super.parseFromXml(session, element);
			for (XmlResponseElement child: element.getChildren()) {
				if ("a".equals(child.getName())) {
					AssigneeAddress address = new AssigneeAddress(child);
					_addresses.add(address);
				}
			}
		}
		
		public List<AssigneeAddress> getAddresses() {
			return _addresses;
		}
	}
	
	/**
	 * Request for the list. The constructor passes the message and item names and the item class
	 * to the base, and fillRequest adds the work order's server id as an attribute after the base
	 * content.
	 */
	public static class SecondaryAssigneesListMessage extends SimpleOnlineListMessage<SecondaryAssignee> {

		private final int _woServerId;

		public SecondaryAssigneesListMessage(int woServerId) {
			super("sal", SecondaryAssignee.class, "sa");
			_woServerId = woServerId;
		}

		@Override
		public void fillRequest(XmlRequest xmlRequest)
				throws MissingLocalObjectException {
			super.fillRequest(xmlRequest);
			xmlRequest.attribute("xw", _woServerId);
		}

	}

	public static class DataSource 
				extends BaseOnlineListDataSource<SecondaryAssignee, SecondaryAssigneesListMessage, DataHolder> {
		
		/**
		 * Loaded in loadDataBeforeList. createMessage reads the server id from it, and
		 * onHandleResponse reads its holder.
		 */
		private final WODataSource _woDataSource;

		public DataSource(Intent intent) {
			_woDataSource = new WODataSource(intent);
		}

		/**
		 * Reads the base state and then the WODataSource, matching the order
		 * writeToParcelBeforeFilter writes them.
		 */
		private DataSource(ParcelReader src) {
			super(src);
			_woDataSource = src.readMibetroParcelable();
		}

		@Override
		public void writeToParcelBeforeFilter(ParcelWriter dest) {
			super.writeToParcelBeforeFilter(dest);
			dest.writeMibetroParcelable(_woDataSource);
		}
		
		@Override
		public DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}

		@Override
		public void loadDataBeforeList(boolean forceReload,
				DataSourceLoadingContext loadingContext) throws Exception {
			super.loadDataBeforeList(forceReload, loadingContext);
			// The work order loaded here is the one createMessage reads the server id from.
			loadingContext.loadDataSource(_woDataSource, forceReload);
		}
		
		@Override
		public SecondaryAssigneesListMessage createMessage() {
			return new SecondaryAssigneesListMessage(_woDataSource.getWorkOrder().getServerId());
		}

		@Override
		public void onHandleResponse(DataHolder dataHolder,
				DataHolder newDataHolder, BaseContext bctx,
				SecondaryAssigneesListMessage message) {
			super.onHandleResponse(dataHolder, newDataHolder, bctx, message);
			// Attaching the work order's holder is what lets the DataHolder's delegating methods
			// work.
			dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
		}
	}
	
	private MenuItem _addSecondaryAssigneeMenuItem;
	
	@Override
	public ListHelper.ListItemStyle getListItemStyle() {
		return ListHelper.ListItemStyle.CARD;
	}
	
	@Override
	public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.secondary_assignees);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper inflater, ViewGroup container, int viewType) {
		return inflater.inflate(R.layout.wo_secondary_assignees_item, container, false);
	}
	
	@Override
	public void fillItemView(View view, final SecondaryAssignee listItem, int position) {
		// Clearing the click handler first means a row that is not editable gets no handler, even
		// if this view was filled earlier for an editable row.
		HorizontalLabelValueIconLayout nameField = (HorizontalLabelValueIconLayout) view.findViewById(R.id.secondary_assignee_name);
		nameField.setLabel(2131820876);
		nameField.setValue(listItem.getDisplayableName());
		nameField.setOnClickListenerAndArrow(null);
		// Only when the assignment may be edited does tapping the name offer a dialog with an
		// unassign action for this item's server id, plus a dismiss choice.
		if (getDataHolder().canEditAssignment()) {
			nameField.setOnClickListenerAndArrow(new SafeClickListener() {

				@Override
				public void handle() {
					final ActionListDialogBuilder<WoSecondaryAssigneesListActivity> builder = 
							new ActionListDialogBuilder<WoSecondaryAssigneesListActivity>(false);
					builder.add(R.string.unassign, getUnassignCheckAssigneeAction(listItem.getServerId()));
					builder.setAddDismissChoice(true);
					builder.showDialogOrAction(WoSecondaryAssigneesListActivity.this);
				}
			});
		}

		LinearListView addresses = (LinearListView) view.findViewById(R.id.secondary_assignee_addresses);
		// dividers between items only
		addresses.setSupportShowDividers(2);
		// The address block is hidden when the item has no addresses and is cleared before
		// refilling. Unlike the detail screen, addresses with empty values still get a row here.
		addresses.setVisibility(listItem.getAddresses().size() > 0 ? View.VISIBLE : View.GONE);
		addresses.removeAllViews();
		for (AssigneeAddress address: listItem.getAddresses()) {
			HorizontalLabelValueIconLayout addressField = FieldFactory.getHorizontalLabelValueArrowLayout(addresses);
			addressField.setLabel(address.getType().getTitle());
			addressField.setValue(address.getValue());			
			// Each row passes its value to UIContactAtHelper's contact listener when tapped.
			addressField.setOnClickListenerAndArrow(UIContactAtHelper.getContactAtClickListener(
					this, address.getValue()));
			addresses.addView(addressField);
		}
	}

	/**
	 * Row taps do nothing; actions come only from the name field and the address rows.
	 */
	@Override
	public void onClick(SecondaryAssignee listItem, int position) {
	}

	@Override
	public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
	}
	
	@Override
	public WorkOrder getWorkOrder() {
		return getDataHolder().getWorkOrder();
	}
	
	@Override
	public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
		super.onCreateOptionsMenu(menuBuilder);
		// The add action reads the work order from the DataHolder at tap time and opens the
		// add-secondary-assignee flow for it.
		_addSecondaryAssigneeMenuItem = menuBuilder.addToActionBar(R.string.add, R.drawable.ic_menu_add,
				new ActivityAction<BaseActivity>() {

			@Override
			public void onAction(BaseActivity activity) {
				WOAssignHelper.showAddSecondaryAssignee(activity, getDataHolder().getWorkOrder());
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(DataHolder dataHolder) {
		super.onPrepareOptionsMenu(dataHolder);
		// The add item shows only when the work order allows adding a secondary assignee.
		_addSecondaryAssigneeMenuItem.setVisible(dataHolder.canAddSecondaryAssignee());
	}

	/**
	 * Supplies the unassign action used by the name dialog, building a new UnassignCheckAction for
	 * each assignee id.
	 */
	@Override
	public ParcelableActivityAction<WoSecondaryAssigneesListActivity> getUnassignCheckAssigneeAction(int assigneeId) {
		return new UnassignCheckAction<>(assigneeId);
	}	
}
