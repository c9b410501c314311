/*
 * Shared list model that shows MaterialProduct rows loaded online and passes item clicks to a
 * MaterialsCatalogSearchHandler. Each row is a CellView inflated from a layout and filled with the
 * product's name, category and a money-formatted price. The nested data source base holds a
 * CurrencyContext and uses it to build every ProductListMessage. The message then adds the
 * currency parameters to the request. The handler and currency contexts are parceled after the
 * superclass's data, so subclasses extend the same write and read order.
 */
package com.mibetro.corrigonet.ui.materials;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.activities.lists.OnlineSelectionListModel;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSourceWithSimpleDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.ui.RequestCodes;
import com.mibetro.corrigonet.ui.wo.costs.BaseWOMoneyCostActivity;
import com.mibetro.enterprise.R;

public abstract class BaseProductSearchListModel extends OnlineSelectionListModel<MaterialProduct, SimpleOnlineListDataHolder<MaterialProduct>> {
    /**
     * Not final, because a restored instance gets it in readFromParcelImpl rather than in the
     * reader constructor.
     */
    private MaterialsCatalogSearchHandler _handler;

    /**
     * ProductSearchListModel uses this code both to start the scanner and to recognise the
     * scanner's result.
     */
    static final int BARCODE_REQUEST_CODE = RequestCodes.PRODUCT_SEARCH_SCAN_BARCODE;

    public BaseProductSearchListModel(final ParcelReader reader) {
        super(reader);
    }

    public BaseProductSearchListModel(final UIFiltersPosition screenOrientationLayout,
                                      final LS defaultUIFilterButtonText,
                                      final MaterialsCatalogSearchHandler handler,
                                      final BaseMaterialProductDataSource dataSource) {
        super(screenOrientationLayout, LS.fromResId(R.string.content_description_products), defaultUIFilterButtonText, dataSource);
        // The check runs after the superclass has already received the data source, so a null
        // fails here after construction has begun.
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource is null");
        }
        _handler = handler;
    }

    public final MaterialsCatalogSearchHandler getHandler() {
        return _handler;
    }

    @Override
    public View createItemView(final Context context, final LayoutInflaterWrapper inflaterWrapper,
                               final ViewGroup parentView, final int position) {
        // Inflates with attachToRoot false, so the list itself attaches the returned row; the
        // supplied inflaterWrapper is not used.
        return LayoutInflaterWrapper.getInstance(parentView).inflate(R.layout.component_cell_view, parentView, false);
    }

    @Override
    public void fillItemView(final View view, final MaterialProduct dataObject, final MibetroActivity activity) {
        // The row layout is expected to contain a CellView with this id; the cast fails if it
        // holds another view type.
        final CellView cellView = (CellView) view.findViewById(R.id.product_search_list_cell);
        cellView.nameControl.setValue(dataObject.getDisplayableName());
        cellView.categoryControl.setValue(dataObject.getCategoryName());
        // The price is formatted with the product's own currency context, so rows in one list can
        // show different currencies.
        cellView.priceControl.setValue(LS.formatMoney(dataObject.getPrice(), dataObject.getCurrencyContext()));
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleClickInTask(MaterialProduct dataObject, DataSourceLoadingContext context, boolean isTabletUiMode) throws Exception {
        // Runs inside the list's background task; the action the handler returns is what the UI
        // performs after the click.
        return _handler.handleProductSelectionInTask(dataObject, context, isTabletUiMode);
    }

    @Override
    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.CARD;
    }

    @Override
    public final SearchOnlineListDataSource<MaterialProduct, ? extends SimpleOnlineListDataHolder<MaterialProduct>> createDataSource() {
        return null;
    }

    @Override
    public void writeToParcelImpl(final ParcelWriter writer) {
        super.writeToParcelImpl(writer);
        // The handler is written after all superclass fields; readFromParcelImpl reads it at the
        // same point.
        writer.writeMibetroParcelable(_handler);
    }

    @Override
    public void readFromParcelImpl(final ParcelReader reader) {
        super.readFromParcelImpl(reader);
        _handler = reader.readMibetroParcelable();
    }

    public static class CellView extends LinearLayout {
        public final HorizontalLabelValueLayout nameControl;
        public final HorizontalLabelValueLayout categoryControl;
        public final HorizontalLabelValueLayout priceControl;

        /**
         * Builds three label/value rows stacked vertically: name, category and price. Each row
         * fills the width and wraps its height with zero weight. The price label is shared with
         * the work-order money cost screen.
         */
        public CellView(Context context, android.util.AttributeSet attrs) {
            super(context, attrs);
            setOrientation(LinearLayout.VERTICAL);

            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

            nameControl = FieldFactory.getHorizontalLabelValueLayout(this);
            nameControl.setLabelAndBigValueWeights();
            nameControl.setLabel(LS.fromResId(R.string.part_name));
            addView(nameControl, params);
            categoryControl = FieldFactory.getHorizontalLabelValueLayout(this);
            categoryControl.setLabelAndBigValueWeights();
            categoryControl.setLabel(LS.fromResId(R.string.category));
            addView(categoryControl, params);
            priceControl = FieldFactory.getHorizontalLabelValueLayout(this);
            priceControl.setLabelAndBigValueWeights();
            priceControl.setLabel(BaseWOMoneyCostActivity.CostTypeInfo.PRICE_LABEL);
            addView(priceControl, params);
        }
    }

    /**
     * Base for every product data source. It keeps the currency context that each list request
     * sends.
     */
    public abstract static class BaseMaterialProductDataSource extends BaseOnlineListDataSourceWithSimpleDataHolder<MaterialProduct, ProductListMessage> {
        private final CurrencyContext _currencyContext;

        public BaseMaterialProductDataSource(final CurrencyContext currencyContext) {
            _currencyContext = currencyContext;
        }

        public BaseMaterialProductDataSource(final ParcelReader reader) {
            super(reader);
            // Read after the superclass's data, mirroring writeToParcelBeforeFilter.
            _currencyContext = reader.readSerializable();
        }

        @Override
        public void writeToParcelBeforeFilter(final ParcelWriter writer) {
            super.writeToParcelBeforeFilter(writer);
            writer.writeSerializable(_currencyContext);
        }

        /**
         * Final so that every product data source, including the barcode one, requests products
         * through the same message type and currency context.
         */
        @Override
        public final ProductListMessage createMessage() {
            return new ProductListMessage(_currencyContext);
        }
    }

    public static class ProductListMessage extends SimpleOnlineListMessage<MaterialProduct> {
        private final CurrencyContext _currencyContext;

        public ProductListMessage(final CurrencyContext currencyContext) {
            // Sets up the list message with the request key "mpl", MaterialProduct as the row type
            // and "p" as the element name.
            super("mpl", MaterialProduct.class, "p");
            _currencyContext = currencyContext;
        }

        @Override
        public void fillRequest(final XmlRequest request) throws MissingLocalObjectException {
            super.fillRequest(request);
            // Appends the currency parameters after the base request fields. getContext() must
            // already be set when this runs, which is during request building.
            _currencyContext.fillRequest(getContext(), request);
        }
    }
}
