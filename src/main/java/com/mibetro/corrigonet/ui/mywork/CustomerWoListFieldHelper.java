/*
 * Shows the customer name of a work-order list item. It inflates one layout for tile mode and
 * another for list mode, writes the name into it and hides the view when there is no name.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class CustomerWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(
            BaseContext context, WoListFieldLayoutType fieldLayoutType, LayoutInflaterWrapper inflaterWrapper,
            ViewGroup fieldContainer, WoListUiStateType WoListUiStateType) {
        return inflaterWrapper.inflate(getLayoutResId(WoListUiStateType), fieldContainer, false);
    }

    /**
     * Any view mode other than TILE or LIST is rejected with an AssertionError.
     */
    private int getLayoutResId(WoListUiStateType WoListUiStateType){
        switch (WoListUiStateType.getViewMode()) {
            case TILE:
                return R.layout.wo_list_field_customer_tile;
            case LIST:
                return R.layout.wo_list_field_customer_list;
            default:
                throw new AssertionError();
        }
    }

    @Override
    public void fillFieldView(
            BaseContext context, ViewGroup fieldContainer, WoListItemDataT woListItemData, WoListUiStateType WoListUiStateType
    ) {
        TextView customerView = (TextView) fieldContainer.findViewById(R.id.wo_list_field_customer);
        customerView.setText(woListItemData.getCustomerName());
        // An empty name is still set as text, but the view is hidden with GONE, so it takes no
        // space in its field row.
        customerView.setVisibility(!StringTools.isEmpty(woListItemData.getCustomerName()) ? View.VISIBLE : View.GONE);
    }
}
