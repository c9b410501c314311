/*
 * Groups estimate items by cost category and turns each group into a Category section with its own
 * adapter and subtotal. getItemsGroupedByCategories builds the groups, each sorted by item name.
 * getCategories then reuses or creates one adapter per group through the caller's existingAdapters
 * map, which it updates in place so adapters survive between calls. Finally, sections are ordered
 * by category id.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import androidx.recyclerview.widget.ListAdapter;

import com.mibetro.common.core.BaseContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.wo.CostCategory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateCategoriesHelper {

    public static <ItemT extends AbstractEstimateItem, AdapterT extends ListAdapter<ItemT, EstimateItemViewHolder>> List<Category<?>> getCategories(
            BaseContext baseContext, List<ItemT> items, CurrencyContext currencyContext,
            Map<EstimateItemCategoryData, AdapterT> existingAdapters,
            AbstractEstimateAdapterFactory<?, ItemT , AdapterT> adapterFactory) {
        Map<EstimateItemCategoryData, List<ItemT>> itemsByCategories = getItemsGroupedByCategories(baseContext, items);
        List<Category<?>> categories = new ArrayList<>();
        for (Map.Entry<EstimateItemCategoryData, List<ItemT>> itemsByCategoryEntry : itemsByCategories.entrySet()) {
            EstimateItemCategoryData category = itemsByCategoryEntry.getKey();
            // Lookup depends on EstimateItemCategoryData equality by id and title. A newly created
            // adapter is cached so the next refresh reuses it, and a cached category with no items
            // this time keeps its adapter but gets no section.
            AdapterT adapter = existingAdapters.get(category);
            if (adapter == null) {
                adapter = adapterFactory.getInstance(currencyContext);
                existingAdapters.put(category, adapter);
            }
            List<ItemT> items2 = itemsByCategoryEntry.getValue();
            Category<?> cat = new Category<>(category.getId(), category.getTitle(),
                    new CurrencyValue(getCategorySubtotal(items2), currencyContext),
                    adapter, false, false, false);
            adapter.submitList(items2);
            categories.add(cat);
        }
        // HashMap iteration order is unspecified, so sorting by id gives a fixed section order;
        // for example, ids 3, 1, 2 become 1, 2, 3.
        Collections.sort(categories, new Comparator<Category<?>>() {
            @Override
            public int compare(Category<?> o1, Category<?> o2) {
                return Integer.compare(o1.getId(), o2.getId());
            }
        });
        return categories;
    }

    /**
     * Sums item subtotals exactly with BigDecimal; an empty list would give zero, though every
     * group built here has at least one item.
     */
    private static <ItemT extends AbstractEstimateItem> BigDecimal getCategorySubtotal(List<ItemT> items) {
        BigDecimal result = BigDecimal.ZERO;
        for (ItemT item : items) {
            result = result.add(item.getSubTotal());
        }
        return result;
    }

    private static <ItemT extends AbstractEstimateItem> Map<EstimateItemCategoryData, List<ItemT>> getItemsGroupedByCategories(
            BaseContext context, List<ItemT> items) {
        Map<EstimateItemCategoryData, List<ItemT>> itemsByCategories = new HashMap<>();
        for (ItemT item : items) {
            CostCategory cc = item.getCostCategory();
            // The localized plural name forms part of the grouping key together with the id.
            String categoryName = context.getString(cc.getPluralName());
            int categoryId = cc.getCategoryId();
            EstimateItemCategoryData category = new EstimateItemCategoryData(categoryId, categoryName);
            List<ItemT> ei = itemsByCategories.get(category);
            if (ei == null) {
                ei = new ArrayList<>();
                itemsByCategories.put(category, ei);
            }
            ei.add(item);
        }
        for (List<ItemT> itemsInOneCategory : itemsByCategories.values()) {
            // String.compareTo is case-sensitive, so "Zinc" sorts before "bolt".
            Collections.sort(itemsInOneCategory, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        }
        return itemsByCategories;
    }
}
