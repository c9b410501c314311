/*
 * Shows a work item's latest flag reason in the work-order list. The same layout is inflated
 * whatever the layout type. On fill, a flagged item shows the reason's name; otherwise the text is
 * cleared and the view is hidden.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class FlagReasonWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(BaseContext context, WoListFieldLayoutType layoutType, LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent, WoListUiStateType woListUiState) {
        return layoutInflaterWrapper.inflate(R.layout.wo_list_field_flag_reason, parent, false);
    }

    @Override
    public void fillFieldView(BaseContext context, ViewGroup wrapper, WoListItemDataT woListItemData, WoListUiStateType woListUiState) {
        TextView valueView = wrapper.findViewById(R.id.wo_list_field_flag_reason);
        if (woListItemData.isFlagged()) {
            valueView.setText(context.getString(context.getStaticData()
                    .getActionReasonOrUnknown(woListItemData.getLatestFlagReasonId()).getDisplayableName()));
            valueView.setVisibility(View.VISIBLE);
        } else {
            // Clearing as well as hiding means an earlier value does not remain if this view is
            // filled again.
            valueView.setText("");
            valueView.setVisibility(View.GONE);
        }
    }

}
