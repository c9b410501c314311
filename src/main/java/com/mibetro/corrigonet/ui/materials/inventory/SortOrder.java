/*
 * Lists the sort orders a product list can request, each wrapping a SortBy that supplies its
 * localized label and the value sent in the request's sort attribute. The two static methods
 * return the subsets offered by different screens, each as a new array.
 */
package com.mibetro.corrigonet.ui.materials.inventory;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

public enum SortOrder implements Displayable {
    ProductName(SortBy.ProductName),
    ID(SortBy.ID),
    Category(SortBy.Category),
    StockLocation(SortBy.StockLocation);

    /**
     * Each constant pairs a string resource for its label with the value put into the request; the
     * label is turned into an LS once, when the constant is created.
     */
    public enum SortBy implements Displayable {
        ProductName(R.string.product_name, "d"),
        ID(R.string.id, "pn"),
        Category(R.string.category, "c"),
        StockLocation(R.string.stock_location, "sl");

        private final String _xmlAttrValue;
        private final LS _displayableName;

        SortBy(int sortByResId, String xmlAttrValue) {
            _xmlAttrValue = xmlAttrValue;
            _displayableName = LS.fromResId(sortByResId);
        }

        @Override
        public LS getDisplayableName() {
            return _displayableName;
        }

        public String getXmlAttrValue() {
            return _xmlAttrValue;
        }
    }

    public final SortBy _sortBy;

    private SortOrder(SortBy sortBy) {
        _sortBy = sortBy;
    }

    /**
     * Returns three of the four orders, leaving out Category; StockLocation is offered instead.
     */
    public static SortOrder[] getInventorySortOptions() {
        return new SortOrder[] { ProductName, ID, StockLocation };
    }

    /**
     * Leaves out StockLocation and offers Category in its place.
     */
    public static SortOrder[] getStockLocationSortOptions() {
        return new SortOrder[] { ProductName, ID, Category };
    }

    /**
     * Delegates to the wrapped SortBy, so a SortOrder and its SortBy always show the same label.
     */
    @Override
    public LS getDisplayableName() {
        return _sortBy.getDisplayableName();
    }

    public SortBy getSortBy() {
        return _sortBy;
    }
}
