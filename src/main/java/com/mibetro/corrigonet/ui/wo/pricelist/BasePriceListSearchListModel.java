/*
 * Provides the shared base for selection lists that search a work order's price list items online
 * and page through the results. The model keeps the work order's StorageId and hands it to its
 * DataSource. The DataSource resolves that id to a server id in loadDataBeforeList, before
 * createMessage puts it in the request. PriceListSearchMessage returns the items plus two flags,
 * and onHandleResponse uses those flags to set up the price-list type filter that
 * createDataFilters created. Subclasses decide what a click on an item does.
 */
package com.mibetro.corrigonet.ui.wo.pricelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.activities.lists.SimpleOnlineSelectionListModel;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.CommonDataFiltersFactory;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.DataFiltersFactory;
import com.mibetro.corrigonet.ui.filters.pricelisttype.DataFilterByPriceListType;

import java.util.Arrays;

public abstract class BasePriceListSearchListModel extends SimpleOnlineSelectionListModel<PriceListItem> {
    /**
     * Written after the superclass state in writeToParcelImpl and read back in that same position
     * by the parcel constructor.
     */
    protected final StorageId _woId;

    /**
     * Intent extra key under which both subclasses pass the chosen PriceListItem on.
     */
    public static final String INTENT_PRICE_LIST_ITEM = "priceListItem";

    public BasePriceListSearchListModel(ParcelReader reader) {
        super(reader);
        _woId = reader.<StorageId>readSerializable();
    }

    public BasePriceListSearchListModel(OnlineSelectionListModel.UIFiltersPosition uiFiltersPosition, LS title, StorageId woId) {
        super(uiFiltersPosition, title);
        _woId = woId;
    }

    @Override
    public void writeToParcelImpl(ParcelWriter writer) {
        super.writeToParcelImpl(writer);
        writer.writeSerializable(_woId);
    }

	@Override
	public boolean isRefreshMenuItem() {
		return true;
	}
	
	@Override
	public SearchOnlineListDataSource<PriceListItem, ? extends OnlineListDataHolder<PriceListItem>> createDataSource() {
		return new DataSource(_woId);
	}
    
    @Override
    public View createItemView(Context ctx, LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType) {
        // fillItemView casts this view to HorizontalLabelValueIconLayout, so the two methods must
        // be changed together.
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }
    
    @Override
    public void fillItemView(View itemView, PriceListItem item, MibetroActivity activity) {
        HorizontalLabelValueIconLayout labelLayout = (HorizontalLabelValueIconLayout) itemView;
        // The label shows the item name, the value shows its displayable name, and a chevron is
        // always on.
        labelLayout.setLabel(item.getName());
        labelLayout.setValue(item.getDisplayableName());
        labelLayout.setChevronIconDrawable(true);
    }    

    public static class DataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<PriceListItem, PriceListSearchMessage> {
    	private final StorageId _woId;
    	/**
    	 * This field is not parcelled. It stays 0 until loadDataBeforeList resolves it, so a
    	 * message built before that sends xw as 0.
    	 */
    	private int _woServerId;
    	/**
    	 * Assigned only inside createDataFilters. onHandleResponse dereferences it, so the filters
    	 * must exist before any response is handled.
    	 */
    	private DataFilterByPriceListType _createPriceListTypeFilter;

        public DataSource(StorageId woId) {
            _woId = woId;
        }
        
        @SuppressWarnings("unused")
        private DataSource(ParcelReader reader) {
        	super(reader);
            // Reads woId after the superclass state, which mirrors writeToParcelBeforeFilter.
            _woId = reader.<StorageId>readSerializable();
        }
        
        @Override
        public void writeToParcelBeforeFilter(ParcelWriter writer) {
        	super.writeToParcelBeforeFilter(writer);
        	writer.writeSerializable(_woId);
        }
        
        @Override
        public void loadDataBeforeList(boolean forStartedTask, DataSourceLoadingContext context) throws Exception {
        	super.loadDataBeforeList(forStartedTask, context);
            // Resolves the local work order to its server id once per load, before the list
            // message is created.
            _woServerId = context.getWorkOrderManager().getAnyWoByStorageId(_woId).getServerId();
        }

        @Override
        public PriceListSearchMessage createMessage() {
            return new PriceListSearchMessage(_woServerId);
        }

    	@Override
    	public void onHandleResponse(SimpleOnlineListDataHolder<PriceListItem> dataHolder, SimpleOnlineListDataHolder<PriceListItem> newDataHolder, BaseContext context, PriceListSearchMessage message) {
    		super.onHandleResponse(dataHolder, newDataHolder, context, message);
            // For example, showAll true with specialty 5 sets the specialty name and leaves the
            // filter enabled. showAll false with 5 disables the filter and forces its value to the
            // specialty-only option. showAll true with 0 disables it and sets no name.
            final int specialtyId = message.getSpecialtyId();
            if (specialtyId > 0) {
                final String specialtyName = context.getStaticData().getSpecialtyOrUnknown(specialtyId).getRawDisplayableName();
                _createPriceListTypeFilter.setSpecialtyName(specialtyName);
            }
            _createPriceListTypeFilter.setDisabledByServer(!message.isShowAllAvailable() || specialtyId == 0);
            if (!message.isShowAllAvailable()) {
                _createPriceListTypeFilter.getDataHolder().setValue(_createPriceListTypeFilter.getSpecialtyOnlyInfo());
            }
    	}
    	
    	@Override
    	public boolean isPaginationSupported() {
    		return true;
    	}
    	
    	@Override
    	public DataFiltersContainer createDataFilters() {
    		// The assignment inside the list keeps a reference to the type filter for
    		// onHandleResponse. The instant search filter is keyed by
    		// PRICE_LIST_SEARCH_PATTERN_XML_ATTRIBUTE.
    		return new DataFiltersContainer(
    				Arrays.<DataFilterImpl<?>>asList(_createPriceListTypeFilter = DataFiltersFactory.createPriceListTypeFilter()),
                    CommonDataFiltersFactory.createInstantSearchFilter(KnownFiltersFactory.PRICE_LIST_SEARCH_PATTERN_XML_ATTRIBUTE)
    		);
    	}
    }
    
    /**
     * Online list request whose rows parse into PriceListItem. It adds the work order server id to
     * the request and reads two extra response flags.
     */
    public static class PriceListSearchMessage extends SimpleOnlineListMessage<PriceListItem> {
    	private boolean _showAllAvailable;
    	private int _specialtyId;
		private final int _woServerId;

        public PriceListSearchMessage(int woServerId) {
            super("ps", PriceListItem.class, "i");
            _woServerId = woServerId;
        }
        
        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        	super.fillRequest(request);
            // Adds the work order server id as xw after the attributes the superclass writes.
            request.attribute("xw", _woServerId);
        }
        
        @Override
        public void handleCustomResponseAttributes(XmlResponseElement responseRoot) {
            super.handleCustomResponseAttributes(responseRoot);
            // Reads the a flag as showAllAvailable and the xsp attribute as the specialty id.
            // DataSource.onHandleResponse uses these to lock or unlock the type filter.
            _showAllAvailable = responseRoot.getBoolAttribute("a");
            _specialtyId = responseRoot.getIntAttribute("xsp");
        }

		public boolean isShowAllAvailable() {
			return _showAllAvailable;
		}

		public int getSpecialtyId() {
			return _specialtyId;
		}
    }
}
