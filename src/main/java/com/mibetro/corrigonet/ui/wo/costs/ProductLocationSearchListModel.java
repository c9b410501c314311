/*
 * Drives a searchable list of one product's stock locations, loaded online through
 * ProductLocationListMessage. The data source is always filtered by the product's server id and
 * also, when one is given, by an access-level filter. Each row shows the location name and, unless
 * negative quantities are allowed, its quantity. The row chevron, click handling and
 * auto-selection of a single result all follow the handler's isClickable, and a click is passed to
 * the handler together with the product and the chosen location. Product, handler and filter are
 * written after the base state and read back in the same order.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.materials.MaterialsSearchHandler;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class ProductLocationSearchListModel
        extends OnlineSelectionListModel<ProductLocation, OnlineListDataHolder<ProductLocation>> {

    private BaseOnlineListDataObject _product;
    private MaterialsSearchHandler _handler;
    private MessageFilter _accessLevelFilter;

    private ProductLocationSearchListModel(ParcelReader reader) {
        super(reader);
    }

    public ProductLocationSearchListModel(MaterialsSearchHandler handler, BaseOnlineListDataObject product, MessageFilter pLFilter) {
        this(handler, product, pLFilter, null);
    }

    public ProductLocationSearchListModel(MaterialsSearchHandler handler, BaseOnlineListDataObject product, MessageFilter pLFilter,
                                          SearchOnlineListDataSource<ProductLocation, ? extends OnlineListDataHolder<ProductLocation>> dataSource) {
        // Filters are placed inline, and the header text is built from the resource with the
        // product's displayable name filled in.
        super(UIFiltersPosition.INLINE, LS.fromResId(R.string.materials_search_product_location_header, product.getDisplayableName()),
                LS.fromResId(R.string.materials_search_product_location_hint));
        _product = product;
        _handler = handler;
        _accessLevelFilter = pLFilter;
        setDataSource(dataSource);
    }

    @Override
    public SearchOnlineListDataSource<ProductLocation, ? extends OnlineListDataHolder<ProductLocation>> createDataSource() {
        SimpleOnlineListDataSource dataSource = new SimpleOnlineListDataSource<>(ProductLocationListMessage.class);
        List<MessageFilter> permFilters = new ArrayList<>();
        // The product filter is always present and comes first; the access-level filter is added
        // only when it is non-null.
        permFilters.add(KnownFiltersFactory.byStockLocationProductId(_product.getServerId()));
        if (_accessLevelFilter != null)
            permFilters.add(_accessLevelFilter);
        dataSource.setPermanentFilters(permFilters);
        return dataSource;
    }

    @Override
    public View createItemView(Context context, LayoutInflaterWrapper inflaterWrapper, ViewGroup parent, int viewType) {
        // The chevron is enabled only when the handler accepts clicks, so the arrow matches
        // whether a tap does anything.
        final HorizontalLabelValueIconLayout result = FieldFactory.getHorizontalLabelValueArrowLayout(parent);
        result.setLabelAndSmallValueWeights();
        result.setValueGravity(Gravity.END);
        result.setChevronIconDrawable(_handler.isClickable());
        return result;
    }

    @Override
    public void fillItemView(View uiView, ProductLocation item, MibetroActivity context) {
        HorizontalLabelValueIconLayout view = (HorizontalLabelValueIconLayout) uiView;

        view.setLabel(item.getDisplayableName());
        // A location allowing negative quantities shows an empty value; otherwise the quantity is
        // shown, for example "5" for a location holding 5.
        view.setValue((item.isNegativeQuantityAllowed() ? "" : String.valueOf(item.getQuantity())));
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(ProductLocation item, DataSourceLoadingContext ctxt, boolean isClickOnSelectedItemToDeselect) throws Exception {
        // When the handler is not clickable this returns null instead of delegating to the
        // handler.
        return (_handler.isClickable() ? _handler.handleProductLocationSelectionInTask(_product, item, ctxt, isClickOnSelectedItemToDeselect) : null);
    }

    @Override
    public void writeToParcelImpl(ParcelWriter dest) {
        super.writeToParcelImpl(dest);

        // Order product, handler, filter must match readFromParcelImpl exactly, or the casts there
        // will receive the wrong objects.
        dest.writeMibetroParcelable(_product);
        dest.writeMibetroParcelable(_handler);
        dest.writeMibetroParcelable(_accessLevelFilter);
    }

    @Override
    public void readFromParcelImpl(ParcelReader src) {
        super.readFromParcelImpl(src);

        _product = (BaseOnlineListDataObject) src.readMibetroParcelable();
        _handler = (MaterialsSearchHandler) src.readMibetroParcelable();
        _accessLevelFilter = (MessageFilter) src.readMibetroParcelable();
    }

    @Override
    public boolean isAutoSelectSingleItem() {
        // Uses the same isClickable flag as clicks and the chevron, so a single result is
        // auto-selected only when selection is handled.
        return _handler.isClickable();
    }

    public MaterialsSearchHandler getHandler() {
        return _handler;
    }

    /**
     * Message type that createDataSource builds the data source from; its list items are created
     * as ProductLocation objects.
     */
    public static class ProductLocationListMessage extends SimpleOnlineListMessage<ProductLocation> {
        public ProductLocationListMessage() {
            super("sl", ProductLocation.class, "l");
        }
    }
}
