/*
 * Runs the wizard step where the user picks a customer location from a paged online list. start
 * opens a list screen through CustomerLocationModel, and createDataSource builds the DataSource
 * that feeds it. The DataSource sends an AllCustomersListMessage, can add a permanent work-zone
 * filter, and can prefill the search box from the wizard data. Each list row is a
 * CustomerLocation, built from the XML response, from a parcel or from a WorkOrder. Server id 0
 * marks a "no customer" placeholder row instead of a real customer.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContextProvider;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;
import com.mibetro.corrigonet.newwo.SimpleStepOnlineListDataSource;
import com.mibetro.corrigonet.ui.newwo.CustomerLocationModel;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.Collections;

/**
 * WizardDataT supplies three values: whether to offer the no-customer row, a search pattern to
 * prefill, and a work zone to filter by.
 */
public class BaseCustomerLocationStep<WizardDataT extends BaseCustomerLocationStep.CustomerLocationStepDataHolder>
		extends AbstractStepWithListDataSource<BaseCustomerLocationStep.DataSource<WizardDataT>, SimpleOnlineListDataHolder<BaseCustomerLocationStep.CustomerLocation>, WizardDataT, BaseCustomerLocationStep.CustomerLocation> {

	public BaseCustomerLocationStep() {
		super();
	}

	public BaseCustomerLocationStep(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public TitleProvider<? super SimpleOnlineListDataHolder<CustomerLocation>> getTitleProvider() {
		return StaticTitleProvider.fromResId(2131820938);
	}

	@Override
	public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext ctx) throws Exception {
		// The model gets the no-customer flag from the wizard data, so the placeholder row appears
		// only when the current wizard asks for it.
		return new CustomerLocationModel<>(this,
				getWizardData().isShowNoCustomerOption())
				.createShowListActivityInTask(ctx);
	}

	public DataSource<WizardDataT> createDataSource(WizardDataT dataHolder) {
		final DataSource<WizardDataT> dataSource = new DataSource<WizardDataT>(dataHolder);
		// Only a positive work zone id adds a filter; 0 or a negative id leaves the list
		// unrestricted by zone.
		if (dataHolder.getWorkZoneIdForFilter() > 0) {
			// This is set as a permanent filter rather than a UI filter, so the user's search
			// cannot clear the work-zone restriction.
			dataSource.setPermanentFilters(
					Collections.singletonList(KnownFiltersFactory.byWorkZoneId(dataHolder.getWorkZoneIdForFilter())));
		}
		return dataSource;
	}

	public static class DataSource<WizardDataT extends CustomerLocationStepDataHolder>
		extends SimpleStepOnlineListDataSource<WizardDataT, CustomerLocation, AllCustomersListMessage> {
		public DataSource(WizardDataT dataHolder) {
			super(dataHolder);
		}

		@SuppressWarnings("UnusedDeclaration")
		public DataSource(ParcelReader parcelReader) {
			super(parcelReader);
		}

		/**
		 * The data holder is not used here, so every request starts from the same message; any
		 * narrowing comes from the filters set on the data source.
		 */
		public AllCustomersListMessage createMessage(WizardDataT dataHolder) {
			return new AllCustomersListMessage();
		}

		@Override
		public LS getSearchFilterHint() {
			return LS.fromResId(2131820931);
		}

		@Override
		public DataFiltersContainer createUiFilters(WizardDataT dataHolder) {
			final DataFiltersContainer filters = super.createUiFilters(dataHolder);
			// With an empty pattern the search filter keeps its default; otherwise the pattern is
			// typed in before the first load, so the first page already comes back filtered.
			if (!StringTools.isEmpty(dataHolder.getPredefinedCustomerSearchPattern())) {
				filters.getSearchFilter().getDataHolder()
						.setValue(dataHolder.getPredefinedCustomerSearchPattern());
			}
			return filters;
		}

		@Override
		public boolean isPaginationSupported() {
			// Returning true lets the list load the customers page by page instead of all at once.
			return true;
		}
	}

	public interface CustomerLocationStepDataHolder extends MibetroParcelable {
		boolean isShowNoCustomerOption();
		String getPredefinedCustomerSearchPattern();
		int getWorkZoneIdForFilter();
	}

	public static class CustomerLocation extends BaseOnlineListDataObject implements CurrencyContextProvider {

		/**
		 * This id is reserved for the placeholder row, and isNoCustomerRecord tests for it. A real
		 * customer with server id 0 would therefore be taken for the placeholder.
		 */
		private static final int NO_CUSTOMER_OPTION_ID = 0;

		private int _customerCommunityId;
		private int _locationAssetId;
		private String _locationName;
		private String _locationAddress;
		private CurrencyContext _currencyContext;

		public CustomerLocation() {
		}

		/**
		 * Copies the customer, community, address, location, main asset and currency from an
		 * existing work order, so that order's customer can be shown as a selected row.
		 */
		public CustomerLocation(WorkOrder workOrder) {
			setServerId(workOrder.getCustomerId());
			setDisplayableName(workOrder.getCustomerName());
			_customerCommunityId = workOrder.getCommunityId();
			_locationAddress = workOrder.getAddress();
			_locationName = workOrder.getLocation();
			_locationAssetId = workOrder.getMainAssetId();
			_currencyContext = workOrder.getCurrencyContext();
		}

		/**
		 * The read order must match writeToParcel exactly: two ints, two strings, then the
		 * serialized currency context.
		 */
		public CustomerLocation(ParcelReader parcelReader) {
			super(parcelReader);
			_customerCommunityId = parcelReader.readInt();
			_locationAssetId = parcelReader.readInt();
			_locationName = parcelReader.readString();
			_locationAddress = parcelReader.readString();
			_currencyContext = (CurrencyContext) parcelReader.readSerializable();
		}

		/**
		 * The placeholder sets only the reserved id and a localized name. Its ids stay 0, and its
		 * location, address and currency context stay null.
		 */
		public static CustomerLocation createNoCustomerOption(BaseContext alertDlgContext) {
			final CustomerLocation customerLocation = new CustomerLocation();
			customerLocation.setServerId(NO_CUSTOMER_OPTION_ID);
			customerLocation.setDisplayableName(alertDlgContext.getStringFromResId(2131822301));
			return customerLocation;
		}

		public void writeToParcel(ParcelWriter parcelWriter) {
			super.writeToParcel(parcelWriter);
			parcelWriter.writeInt(_customerCommunityId);
			parcelWriter.writeInt(_locationAssetId);
			parcelWriter.writeString(_locationName);
			parcelWriter.writeString(_locationAddress);
			parcelWriter.writeSerializable(_currencyContext);
		}

		@Override
		public void parseFromXml(Session session, XmlResponseElement xmlElement) {
			super.parseFromXml(session, xmlElement);
			_customerCommunityId = xmlElement.getIntAttribute("xcm");
			// This attribute may be missing from the response, in which case the asset id is 0.
			// The community attribute above is read with no default.
			_locationAssetId = xmlElement.getIntAttribute("xcspu", Integer.valueOf(0));
			_locationName = xmlElement.getAttributeValue("ld");
			_locationAddress = xmlElement.getAttributeValue("sa");
			// The currency context is parsed from the same response element as the other fields of
			// the row.
			_currencyContext = CurrencyContext.fromResponse(xmlElement);
		}

		public int getCustomerCommunityId() {
			return _customerCommunityId;
		}

		public int getLocationAssetId() {
			return _locationAssetId;
		}

		public String getLocationName() {
			return _locationName;
		}

		public String getLocationAddress() {
			return _locationAddress;
		}

		@Override
		public CurrencyContext getCurrencyContext() {
			return _currencyContext;
		}

		public boolean isNoCustomerRecord() {
			return getServerId() == NO_CUSTOMER_OPTION_ID;
		}
	}

	public abstract static class BaseCustomersListMessage extends SimpleOnlineListMessage<CustomerLocation> {
		public BaseCustomersListMessage() {
			// The base message has two fixed string keys and uses CustomerLocation as the row
			// type, so every customer-list message shares one request and parse format.
			super("clls", CustomerLocation.class, "c");
		}
	}

	/**
	 * Adds nothing to the base message, so it requests the list without any asset restriction.
	 */
	public static class AllCustomersListMessage extends BaseCustomersListMessage {
	}

	public static class AssetCustomersListMessage extends BaseCustomersListMessage {

		private final int _assetId;

		public AssetCustomersListMessage(int assetId) {
			_assetId = assetId;
		}

		@Override
		public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
			super.fillRequest(request);
			// The base fields are written first, and the asset id is added as one more attribute
			// on the same request.
			request.attribute("xa", _assetId);
		}
	}


}
