/*
 * Callbacks a screen implements so a shared list component can drive a RecyclerView. They provide
 * body items from a data holder, fixed and conditional header and footer items, item view creation
 * and binding by view type, item ids, and click, select and drag handling. T is the list item type
 * and DataHolderT is the source the items are built from.
 */
package com.mibetro.common.ui.activities.lists;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.List;

public interface ListActivity<T, DataHolderT> extends MibetroUiContext
{

  boolean isListItemsCheckable();

  boolean showsCustomNoDataInList();

  /**
   * @return text shown when the list is empty
   */
  LS getNoDataText();

  void startDrag(RecyclerView.ViewHolder viewHolder);

  /**
   * Returns only the body items. Header and footer items come from the separate getters below.
   */
  List<T> getListItems(DataHolderT dataHolder);

  /**
   * @return items that always should be at the start of list
   */
  List<T> getAlwaysHeaderItems();

  /**
   * @return header when list is nonEmpty
   */
  T getNonEmptyListHeaderItem();

  /**
   * @return footer when list is nonEmpty
   */
  T getNonEmptyListFooterItem();

  /**
   * Unlike the header getters, this one receives the data holder, so the footer can depend on the
   * loaded data.
   */
  List<T> getAlwaysFooterItems(DataHolderT dataHolders);

  boolean isActionModeSupported();

  void fillItemView(View view, T item, int position, int viewType, List<Object> payloads);

  /**
   * The position is passed along with the item, so an id can be built from either one.
   */
  long getItemId(T item, int position);

  int getItemViewTypeId(T dataHolder, int position);

  Drawable getItemRippleDrawable(View v, T dataHolder, int position);

  void onClick(T dataHolder, int position);

  void onSelect(T dataHolder, int position);

  /**
   * Receives the full item list after the user has reordered it by dragging.
   */
  void onListItemsOrderChanged(List<T> listDataHolders);

  boolean isSafeOnListItemClickListener();

  @Override
  Lifecycle getLifecycle();

  boolean addDefaultDecorations();

  void setDefaultListItemBackground(View itemView);

  /**
   * Defaults to false, so the list is not refreshed after a click unless an implementation
   * overrides this.
   */
  default boolean isNeedInvalidateAfterClick() {
    return false;
  }

  boolean isDragEnabled();

  RecyclerView.LayoutManager getLayoutManager();

  View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType);

  View createNoDataView(LayoutInflaterWrapper layoutInflater, ViewGroup parent);

  @Override
  ViewModelStore getViewModelStore();

  boolean hasStableIds();

  ListHelper.ListItemStyle getListItemStyle();

  void removeItemDecoration(RecyclerView.ItemDecoration decoration);

  void addItemDecoration(RecyclerView.ItemDecoration decor);
}
