/*
 * Declares what a filtered list screen exposes beyond ListActivity: its lifecycle and
 * ViewModelStore, toggling the main filters, and validating the filters before reloading.
 */
package com.mibetro.common.ui.activities.lists;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

public interface FilteredListUiContext<T, DataHolderT> extends ListActivity<T, DataHolderT> {
    Lifecycle getLifecycle();
    ViewModelStore getViewModelStore();

    void toggleMainFiltersVisibility();
    void validateFiltersAndLoadData(FilterMode filterMode);
}
