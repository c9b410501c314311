/*
 * Holds the ordered list of tab ids behind the bottom navigation and persists it as a JSON string
 * list under the tabs key. After parsing, ensureItemsExistAndValid brings the list in line with
 * the available tabs, keeping stored order and appending new tabs at the end. getBottomTabs and
 * getMoreTabs then split the same list by index into bar entries and overflow entries, loading
 * each tab's data as it is resolved, and updateItemsOrder re-sorts the list to match a given tab
 * order.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import android.util.SparseIntArray;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.AbstractRootUiStateType;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.state.UiStateParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class TabsUiStateType  extends AbstractRootUiStateType {

	/**
	 * Bar capacity; when there are more items than this, one slot is given up for the MORE tab,
	 * leaving four.
	 */
	private static final int MAX_BOTTOM_NAV_ITEMS_COUNT = 5;
	private static final String KEY_TABS = "tabs";

	private List<BottomTabData> _items;

	public TabsUiStateType() {
		_items = new ArrayList<>();
	}//TabsUiStateType()

	public TabsUiStateType(List<BottomTabData> items) {
		_items = items;
	}//TabsUiStateType()

	@Override
	public void fillJsonImpl(JsonNodeWriter jsonNodeWriter) {
		final List<String> ids = new ArrayList<>(_items.size());
		for(BottomTabData item : _items) {
			 ids.add(item.getTabId().getUiStateId());
		}//for(BottomTabData)
		jsonNodeWriter.putStrings(KEY_TABS, ids);
	}//fillJsonImpl()

	@Override
	public void updateFromJsonImpl(final JsonNodeParser jsonNodeParser, int version) throws UiStateParseException {
		// Duplicate ids in the stored JSON are dropped, keeping the first occurrence, so each tab
		// appears at most once.
		final List<String> ids = jsonNodeParser
				.parseStringList(KEY_TABS)
				.stream()
				.distinct()
				.collect(Collectors.toList());
		final List<BottomTabData> items = new ArrayList<>(ids.size());
		for(String id : ids) {
			items.add(new BottomTabData(BottomTabId.fromUiStateId(id)));
		}//for(String)
		_items = items;
	}//updateFromJsonImpl()

	@Override
	public String getUiStateTypeId() {
		return "Tabs";
	}//getUiStateTypeId()

	public void ensureItemsExistAndValid(BaseContext context) {
		final List<BottomTab> availableTabs = BottomTabs.getAvailableTabs(context);
		// An empty list is left as it is rather than filled from the available tabs.
		if (_items.isEmpty() || isSyncWithAvailableItems(availableTabs)) {
			return;
		}
		syncWithAvailableItems(availableTabs);
	}

	public boolean isSyncWithAvailableItems(List<BottomTab> availableTabs) {
		final BottomTabId[] requiredIds = new BottomTabId[availableTabs.size()];
		final BottomTabId[] storedIds = new BottomTabId[_items.size()];
		for (int i = 0; i < availableTabs.size(); i++) {
			requiredIds[i] = availableTabs.get(i).getTabId();
		}
		for (int i = 0; i < _items.size(); i++) {
			storedIds[i] = _items.get(i).getTabId();
		}
		// Sorting both arrays makes the check ignore order, while lengths must still match, so a
		// stored duplicate, a missing id or an extra id all give false.
		Arrays.sort(requiredIds);
		Arrays.sort(storedIds);
		return Arrays.equals(requiredIds, storedIds);
	}//isSyncWithAvailableItems()

	private void syncWithAvailableItems(List<BottomTab> availableTabs) {
		final List<BottomTabId> availableIds = new ArrayList<>();
		final List<BottomTab> notAvailableIds = new ArrayList<>();
		for (BottomTab tab : availableTabs) {
			availableIds.add(tab.getTabId());
			boolean isNotAvailable = true;
			for (BottomTabData item : _items) {
				if (item.getTabId() == tab.getTabId()) {
					isNotAvailable = false;
					break;
				}
			}
			if (isNotAvailable) {
				notAvailableIds.add(tab);
			}
		}

		// Missing tabs are appended after the stored ones, then entries no longer available are
		// dropped; e.g. stored [A, B, X] with available [A, B, C] becomes [A, B, X, C] and then
		// [A, B, C].
		for (BottomTab tab : notAvailableIds) {
			_items.add(new BottomTabData(tab.getTabId()));
		}
		_items.removeIf(item -> !availableIds.contains(item.getTabId()));
	}

	public boolean isEmpty() {
		return _items.isEmpty();
	}//isEmpty()

	public List<BottomTab> getBottomTabs(DataSourceLoadingContext loadingContext, boolean addMoreTab) {
		final List<BottomTab> result = new LinkedList<>();
		// Five or fewer items all fit; with six items the limit drops to four, so items 0 to 3 go
		// in the bar and MORE is added as the fifth entry when requested.
		final int maxBottomNavItemsCount = (_items.size() <= MAX_BOTTOM_NAV_ITEMS_COUNT)
				? MAX_BOTTOM_NAV_ITEMS_COUNT
				: (MAX_BOTTOM_NAV_ITEMS_COUNT - 1);
		final int itemsLimit = Math.min(_items.size(), maxBottomNavItemsCount);
		for (int i = 0; i < itemsLimit; i++) {
			final BottomTab tab = BottomTabs.getTab(_items.get(i).getTabId());
			tab.loadData(loadingContext);
			result.add(tab);
		}//for(items)
		if (addMoreTab && maxBottomNavItemsCount == (MAX_BOTTOM_NAV_ITEMS_COUNT - 1)) {
			result.add(BottomTabs.getTab(BottomTabId.MORE));
		}
		return result;
	}//getBottomTabs()

	public List<BottomTab> getMoreTabs(DataSourceLoadingContext loadingContext) {
		final List<BottomTab> result = new LinkedList<>();
		for (int i=0; i < _items.size(); i++) {
			// Takes every item from index 4 on, using the same cut as isBottomNavPosition.
			if (!isBottomNavPosition(i)) {
				final BottomTab tab = BottomTabs.getTab(_items.get(i).getTabId());
				tab.loadData(loadingContext);
				result.add(tab);
			}
		}//for()
		return result;
	}//getMoreTabs()

	public void updateItemsOrder(List<BottomTab> tabs) {
		final SparseIntArray order = new SparseIntArray();
		for (int i = 0; i < tabs.size(); ++i) {
			order.append(tabs.get(i).getId(), i);
		}//for(tabs)
		// Items whose id is missing from the passed tabs read as 0 from the SparseIntArray and
		// sort alongside the first tab; List.sort is stable, so ties keep their current order.
		_items.sort(Comparator.comparingInt(tab -> order.get(tab.getTabId().getId())));
	}//updateItemsOrder()

	public static boolean isBottomNavPosition(int index) {
		return index < (MAX_BOTTOM_NAV_ITEMS_COUNT - 1);
	}

}//class TabsUiStateType
