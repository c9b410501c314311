/*
 * Holds work order list items together with the widget category data they belong to and a flag for
 * whether the main filters were empty. The copy constructor copies the items through the base
 * class and copies the category data with SerializationUtils.cloneViaParcel.
 */
package com.mibetro.corrigonet.ui.allwork;

import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.corrigonet.ui.mywork.WoListItemData;
import com.mibetro.corrigonet.wo.mywork.MyWorkWidgetCategoryData;

public class MyWorkDataHolder<CategoryDataT extends MyWorkWidgetCategoryData> extends NonParcelableListDataHolder<WoListItemData> {

  private final CategoryDataT _categoryData;
  private boolean _areMainFiltersEmpty;

  public MyWorkDataHolder(CategoryDataT categoryDta) {
    _categoryData = categoryDta;
  }

  public MyWorkDataHolder(MyWorkDataHolder<CategoryDataT> data) {
    super(data);
    // The cloned value is cast back to the type parameter without a runtime check.
    _categoryData = (CategoryDataT) SerializationUtils.cloneViaParcel(data._categoryData);
  }

  public CategoryDataT getCategoryData() {
    return _categoryData;
  }

  public void setMainFiltersEmpty(boolean areMainFiltersEmpty) {
    _areMainFiltersEmpty = areMainFiltersEmpty;
  }

  public boolean areMainFiltersEmpty() {
    return _areMainFiltersEmpty;
  }

}
