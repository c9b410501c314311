/*
 * Maps each options row kind to the recycler view type id used to pick its layout.
 */
package com.mibetro.corrigonet.ui.settings;

import com.mibetro.enterprise.R;

public enum OptionsListItemType {
    LABEL_VALUE(R.id.recycler_view_type_item),
    LABEL_ONLY(R.id.recycler_view_type_label_arrow_item),
    SWITCH(R.id.recycler_view_type_label_switch);

    /**
     * Adapters can use this id as the view type, so the ids must stay distinct.
     */
    private final int _viewTypeId;

    OptionsListItemType(int viewTypeId) {
        _viewTypeId = viewTypeId;
    }

    public int getViewTypeId() {
        return _viewTypeId;
    }

}
