/*
 * Shows a list screen of named items, each of which carries its own click handler. onClick passes
 * the clicked item and this activity to that item's listener. The item-specific behavior therefore
 * lives in the Items that the subclass's data source supplies, not in the activity.
 */
package com.mibetro.corrigonet.ui;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;

public abstract class BaseNavigationActivity<DataSourceT extends SimpleNonParcelableListDataSource<BaseNavigationActivity.Item>>
		extends BaseListActivity<BaseNavigationActivity.Item, DataSourceT, NonParcelableListDataHolder<BaseNavigationActivity.Item>> {

	@Override
	public void onClick(Item item, int position) {
		// A listener is required on every item, because it is dereferenced here without a check.
		item.getClickListener().onClick(this, item);
	}

	///////////////////////////////////////////////////////////////////////////
	// Item
	public static class Item implements Displayable {
		private final String _displayableName;
		private final OnItemClickListener _clickListener;

		public Item(String name, OnItemClickListener listener) {
			_displayableName = name;
			_clickListener = listener;
		}

		@Override
		public LS getDisplayableName() {
			// The stored plain string is wrapped on each call.
			return LS.fromString(_displayableName);
		}

		public OnItemClickListener getClickListener() {
			return _clickListener;
		}
	}

	/**
	 * Receives the hosting activity so handlers can start screens or show dialogs from it.
	 */
	public interface OnItemClickListener {
		void onClick(BaseActivity activity, Item item);
	}
}
