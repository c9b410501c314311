/*
 * Combines the list-activity and app-activity contracts and exposes the AndroidX Lifecycle and
 * ViewModelStore of the implementing activity.
 */
package com.mibetro.common.ui.activities.lists;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.core.MibetroActivity;

public interface RecyclerListActivity<T, DataHolderT> extends ListActivity<T, DataHolderT>, MibetroActivity {
    Lifecycle getLifecycle();

    ViewModelStore getViewModelStore();
}
