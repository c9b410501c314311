/*
 * Lists the refrigerant transactions of one work order and lets the user open one or start a new
 * one. The DataSource first loads the work order through its WODataSource. It then sends an online
 * list request keyed by the order's server id and pairs each returned transaction with its type
 * looked up in static data. The DataHolder keeps the work order holder for the menu and click
 * handlers. Tapping a row fetches the transaction details in the background and opens the details
 * screen; the add menu item and the optional forward-navigation extra both start the wizard
 * through StartRefrigerantTransactionAction.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.BaseOnlineListMessage;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.delegatedactions.ParcelableActionsHelper;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.staticdata.RefrigerantTransactionType;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WoRefrigerantTransactionsActivity extends
		BaseListActivity<WoRefrigerantTransactionsActivity.RefrigerantTransactionItemData,
			WoRefrigerantTransactionsActivity.DataSource,
			WoRefrigerantTransactionsActivity.DataHolder> {

	private MenuItem _addMenuItem;

	/**
	 * Request for one work order's transactions; the order's server id is sent as the xw attribute
	 * on top of what the base request fills in.
	 */
	public static class RefrigerantTransactionsListMessage extends SimpleOnlineListMessage<RefrigerantTransaction>{
		private final int _woServerId;

		public RefrigerantTransactionsListMessage(int woServerId) {
			super("rf_transactions", RefrigerantTransaction.class, "rf_transaction");
			_woServerId = woServerId;
		}

		@Override
		public void fillRequest(XmlRequest request)
				throws MissingLocalObjectException {
			super.fillRequest(request);
			request.attribute("xw", _woServerId);
		}
	}

	/**
	 * One list row as returned by the server: its number and a numeric type id, parsed from XML
	 * and parcelled in the same field order.
	 */
	public static class RefrigerantTransaction extends BaseOnlineListDataObject{

		private String _number;
		private int _typeId;

		public RefrigerantTransaction() {
		}

		/**
		 * Reads in the same order writeToParcel writes: base fields, then the number, then the
		 * type id.
		 */
		private RefrigerantTransaction(ParcelReader parcelReader) {
			super(parcelReader);
			_number = parcelReader.readString();
			_typeId = parcelReader.readInt();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeString(_number);
			parcelWriter.writeInt(_typeId);
		}

		@Override
		public void parseFromXml(Session session,
				XmlResponseElement responseElement) {
			super.parseFromXml(session, responseElement);
			_number = responseElement.getAttributeValue("number");
			// The type id is not resolved here; DataSource.loadDataList later maps it to a
			// RefrigerantTransactionType from static data.
			_typeId = responseElement.getIntAttribute("type");
		}

		public String getNumber() {
			return _number;
		}

		public int getTypeId() {
			return _typeId;
		}

	}

	/**
	 * Pairs a transaction with its resolved type so fillItemView can show both without another
	 * lookup.
	 */
	public static class RefrigerantTransactionItemData{
		private final RefrigerantTransaction _transaction;
		private final RefrigerantTransactionType _type;

		public RefrigerantTransactionItemData(RefrigerantTransaction transaction,
				RefrigerantTransactionType type) {
			_transaction = transaction;
			_type = type;
		}

		public RefrigerantTransaction getTransaction() {
			return _transaction;
		}

		public RefrigerantTransactionType getType() {
			return _type;
		}

	}

	/**
	 * Wraps a WODataSource, so the list depends on the work order identified by the same intent
	 * and carries it through parcelling.
	 */
	public static class DataSource extends
			BaseListDataSource<RefrigerantTransactionItemData, DataHolder> {

		private final WODataSource _woDataSource;
		public DataSource(Intent intent) {
			super(PersistIsLoadedState.ReLoadAfterRestore);
			_woDataSource = new WODataSource(intent);
		}

		private DataSource(ParcelReader parcelReader){
			super(parcelReader);
			_woDataSource = parcelReader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeMibetroParcelable(_woDataSource);
		}

		@Override
		public void loadDataBeforeList(boolean startLoading,
				DataSourceLoadingContext loadingContext) throws Exception {
			super.loadDataBeforeList(startLoading, loadingContext);
			// The work order is loaded here so that loadDataList can read its server id and its
			// data holder.
			loadingContext.loadDataSource(_woDataSource, startLoading);
		}

		@Override
		public DataHolder loadDataList(DataHolder prevDataHolder,
				boolean pullToRefresh, DataSourceLoadingContext loadingContext)
				throws Exception {
			// Each transaction in the server's reply becomes one row, in reply order, with its
			// type taken from the static map by type id.
			final BaseOnlineListMessage<RefrigerantTransaction> message =
					new RefrigerantTransactionsListMessage(_woDataSource.getWorkOrder().getServerId());
			loadingContext.getMessageManager().sendMessageOnline(message);
			final Map<Integer, RefrigerantTransactionType> transactionTypesMap =
					loadingContext.getStaticData().getRefrigerantTransactionTypesMap();
			final List<RefrigerantTransactionItemData> list = new ArrayList<RefrigerantTransactionItemData>();
			for (RefrigerantTransaction transaction : message.getList()) {
				list.add(new RefrigerantTransactionItemData(transaction,
						transactionTypesMap.get(transaction.getTypeId())));
			}
			final DataHolder dataHolder = createDataHolder(prevDataHolder);
			// The work order holder is attached so the menu and click handlers can reach the order
			// through the list holder.
			dataHolder.setWoDataHolder(_woDataSource.getDataHolder());
			dataHolder.setRecords(list);
			return dataHolder;
		}

		@Override
		public DataHolder createEmptyDataHolder() {
			return new DataHolder();
		}

	}

	public static class DataHolder extends
			NonParcelableListDataHolder<RefrigerantTransactionItemData>{

		/**
		 * Set by DataSource.loadDataList; the three getters below delegate to it, so they need a
		 * loaded list.
		 */
		private WODataHolder _woDataHolder;

		public DataHolder() {
		}

		public DataHolder(DataHolder dataHolder) {
			super(dataHolder);
		}

		private DataHolder(ParcelReader parcelReader){
			super(parcelReader);
		}

		public WorkOrder getWorkOrder(){
			return _woDataHolder.getWorkOrder();
		}

		public StorageId getWoId(){
			return _woDataHolder.getWoId();
		}

		public boolean isWoReadOnly(){
			return _woDataHolder.isWoReadOnly();
		}

		public void setWoDataHolder(WODataHolder woDataHolder) {
			_woDataHolder = woDataHolder;
		}

	}

	/**
	 * Parcelable action that starts the wizard for a work order, which is looked up by storage id
	 * only when the UI is shown, and an optional circuit.
	 */
	public static class StartRefrigerantTransactionAction extends SimpleDelegatedUIAction<MibetroUiContext> {

		private final StorageId _woStorageId;
		private final CircuitStep.Circuit _circuit;

		public StartRefrigerantTransactionAction( StorageId storageId, CircuitStep.Circuit circuit){
			_woStorageId = storageId;
			_circuit = circuit;
		}

		/**
		 * Reads in the same order writeToParcel writes: base fields, then the storage id, then the
		 * circuit.
		 */
		public StartRefrigerantTransactionAction(ParcelReader parcelReader){
			super(parcelReader);
			_woStorageId = parcelReader.readSerializable();
			_circuit = parcelReader.readMibetroParcelable();
		}

		@Override
		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeSerializable(_woStorageId);
			parcelWriter.writeMibetroParcelable(_circuit);
		}

		@Override
		public void showUI(MibetroUiContext context) {
			RefrigerantTransactionHelper.startRefrigerantTransactionWizard(
					context,
					context.getMibetroContext().getWorkOrderManager().getAnyWoByStorageId(_woStorageId),
					_circuit);
		}
	}

	/**
	 * When forwardNavigation is true, the intent also carries a start-wizard action for the same
	 * order and circuit under the forwardNavigation key; otherwise only the order id is passed.
	 */
	public static void show(MibetroUiContext context, StorageId woId, CircuitStep.Circuit circuit, boolean forwardNavigation){
		final Intent intent = context.createIntent(WoRefrigerantTransactionsActivity.class);
		IntentHelper.putWoId(intent, woId);
		if (forwardNavigation)
			IntentHelper.putExtra(intent, "forwardNavigation",
					new StartRefrigerantTransactionAction(woId, circuit));
		context.startActivity(intent);
	}

	@Override
	public TitleProvider<? super DataHolder> getTitleProvider() {
		return StaticTitleProvider.fromResId(R.string.refrigerant_transactions);
	}

	@Override
	public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper,
			ViewGroup parent, int viewType) {
		return layoutInflaterWrapper.inflate(R.layout.refrigerant_transaction_list_item, parent, false);
	}

	@Override
	public void fillItemView(View view, RefrigerantTransactionItemData listItem, int index) {
		final TextView name = (TextView)view.findViewById(R.id.refrigerant_transaction_list_item_name);
		final TextView number = (TextView)view.findViewById(R.id.refrigerant_transaction_list_item_number);
		final TextView type = (TextView)view.findViewById(R.id.refrigerant_transaction_list_item_type);
		// The name comes from the transaction's displayable name, and the type column from the
		// resolved static type.
		name.setText(getString(listItem.getTransaction().getDisplayableName()));
		number.setText(listItem.getTransaction().getNumber());
		type.setText(getString(listItem.getType().getDisplayableName()));
	}

	@Override
	public void onClick(final RefrigerantTransactionItemData listItem,
			int index) {
		// Details are fetched online with the LOAD kind, using the transaction's server id, the
		// order's storage id and the requestor id; the resulting wizard data opens the details
		// screen.
		executeTask(new MibetroAsyncTask<MibetroUiContext, RefrigerantTransactionDataHolder>(AsyncTaskKind.LOAD){

			@Override
			public RefrigerantTransactionDataHolder makeBackgroundJob() throws Exception {
				final RefrigerantTransactionDetailsMessage message =
						new RefrigerantTransactionDetailsMessage(
								WoRefrigerantTransactionsActivity.class,
								listItem.getTransaction().getServerId(),
								getDataHolder().getWoId(),
								getDataHolder().getWorkOrder().getRequestorWonId());
				getContext().getMessageManager().sendMessageOnline(message);
				return message.getWizardData();
			}

			@Override
			public void handleResult(RefrigerantTransactionDataHolder result,
					MibetroUiContext context) {
				RefrigerantTransactionDetailsActivity.show(context, result);
			}
		});
	}

	@Override
	public DataSource createDataSource(Intent intent) {
		return new DataSource(intent);
	}

	@Override
	public void onCreateOptionsMenu(MenuBuilder builder) {
		super.onCreateOptionsMenu(builder);
		// The add action passes a null circuit, so this path starts the wizard without a circuit,
		// unlike the forward-navigation case in show.
		_addMenuItem = builder.addToActionBar(R.string.add, R.drawable.ic_menu_add,
			ParcelableActionsHelper.wrap(
					new StartRefrigerantTransactionAction(getDataHolder().getWorkOrder().getStorageId(), null)));
	}

	@Override
	public void onPrepareOptionsMenu(DataHolder dataHolder) {
		super.onPrepareOptionsMenu(dataHolder);
		// The add item is visible only when the work order is not read-only and the session allows
		// editing refrigerant transactions; it is re-evaluated each time the menu is prepared.
		_addMenuItem.setVisible(!dataHolder.isWoReadOnly() &&
				getMibetroContext().getSession().canEditRefrigerantTransactions());
	}

}
