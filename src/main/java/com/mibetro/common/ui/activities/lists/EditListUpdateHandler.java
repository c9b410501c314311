package com.mibetro.common.ui.activities.lists;

/**
 * These are callbacks for adding and removing items in an editable list. Each receives the UI data
 * holder, the item and its position.
 */
public interface EditListUpdateHandler<T extends EditableListItem, UIDataHolderT extends BaseEditListFragment.UIDataHolder<T>> {

	/**
	 *
	 * @param uiDataHolder data holder
	 * @param item new item
	 * @param newPosition position in list
	 */
	void onAddItem(UIDataHolderT uiDataHolder, T item, int newPosition);

	/**
	 * Checks business logic errors
	 * @return if on remove action is enabled
	 */
	boolean onBeforeRemoveItem();

	/**
	 * Handles business logic when item removed from collection
	 *
	 * @param uiDataHolder data holder
	 * @param item removed item
	 * @param newPosition position in list
	 */
	void onRemoveItem(UIDataHolderT uiDataHolder, T item, int newPosition);
}
