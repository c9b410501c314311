/*
 * Loads and saves the bottom navigation tab list as UI state, falling back to one entry per
 * default tab, and reconciles any loaded list with the tabs the current context makes available.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.state.AbstractUiState;

import java.util.List;
import java.util.stream.Collectors;

/**
 * UI state of tabs displayed in bottom navigation.
 */
public class TabsUiState  extends AbstractUiState<TabsUiStateType> {

	@Override
	public TabsUiStateType getUiState(BaseContext context, boolean forceSync) {
		final TabsUiStateType uiState = parseUiStateRootType(context, forceSync);
		// A stored list can name tabs the session may no longer use, or miss newly available ones,
		// so it is synced before being handed out.
		uiState.ensureItemsExistAndValid(context);
		return uiState;
	}//getUiState()

	@Override
	public TabsUiStateType createEmptyState() {
		return new TabsUiStateType();
	}

	@Override
	public TabsUiStateType createDefaultState(BaseContext context) {
		final List<BottomTabData> tabsData = BottomTabs.getDefaultTabs()
				.stream()
				.map(tab -> new BottomTabData(tab.getTabId()))
				.collect(Collectors.toList());
		return new TabsUiStateType(tabsData);
	}//createDefaultState()

	public void saveTabs(BaseContext context, List<BottomTab> tabs) {
		// Reloads the stored state first, so only the order changes: the passed tabs reorder the
		// existing entries but never add or remove any.
		final TabsUiStateType uiState = getUiState(context, false);
		uiState.updateItemsOrder(tabs);
		saveUiState(context, uiState, false);
	}//saveTabs()

}//class TabsUiState
