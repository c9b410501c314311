/*
 * Fixed registry of the UI state handlers, reachable as a list and by type id. It also gathers
 * dependency IDs across all of them so their display names can be synced.
 */
package com.mibetro.common.ui.state;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.activities.lists.AllWorkFiltersUiState;
import com.mibetro.common.ui.activities.lists.MyWorkFiltersUiState;
import com.mibetro.corrigonet.ui.mywork.AllWorkWoListUiState;
import com.mibetro.corrigonet.ui.mywork.MyWorkWoListUiState;
import com.mibetro.corrigonet.ui.mywork.navigation.TabsUiState;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class UiStateRegistry {
	private static final List<AbstractUiState<?>> UI_STATE_MANAGERS_LIST = Arrays.asList(
			new DashboardUiState(),
			new TabsUiState(),
			new MyWorkFiltersUiState(),
			new AllWorkFiltersUiState(),
			new MyWorkWoListUiState(),
			new AllWorkWoListUiState());

	/**
	 * Built once from the list; two handlers with the same type id would leave only the later one
	 * in the map.
	 */
	private static final Map<String, AbstractUiState<?>> UI_STATES_MANAGERS_DICTIONARY = new HashMap<String, AbstractUiState<?>>() {{
		for (AbstractUiState<?> manager : UI_STATE_MANAGERS_LIST) {
			put(manager.getUiStateTypeId(), manager);
		}
	}};

	public static List<UiStateDependencyId> getUiStateDependencyIds(BaseContext context) {
		ArrayList<UiStateDependencyId> dependencyIds = new ArrayList<>();
		for (AbstractUiState<?> entry : UI_STATE_MANAGERS_LIST) {
			entry.fillDependencyIds(context, dependencyIds);
		}
		// distinct() relies on UiStateDependencyId equality and keeps each ID at its first
		// position.
		return dependencyIds.stream().distinct().collect(Collectors.toList());
	}

	public static <T extends AbstractUiState<?>> T getUiStateManagerById(String id) {
		// Unchecked cast: an unknown id returns null, and a wrong T fails with ClassCastException
		// where the result is assigned.
		return (T) UI_STATES_MANAGERS_DICTIONARY.get(id);
	}
}
