/*
 * Base class for extra header or footer rows. Subclasses create and fill the row view, and each
 * instance takes its own id from a global generator when it is built.
 */
package com.mibetro.common.ui.activities.lists;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.UniqueIdGenerator;

public abstract class ListItemViewHelper {
    private final int _listItemId = UniqueIdGenerator.generateNextGlobalId();

    public abstract View createItemView(@NonNull LayoutInflaterWrapper inflater,
                                        ViewGroup parent);

    public abstract void fillItemView(View view);

    public final int getListItemId() {
        return _listItemId;
    }
}
