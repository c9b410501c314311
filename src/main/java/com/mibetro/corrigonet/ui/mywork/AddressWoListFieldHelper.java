/*
 * Builds and fills the address field of a work-order list row. createFieldView inflates the layout
 * without attaching it to the parent. fillFieldView writes the item's address into the view, with
 * line breaks turned into commas, and hides the view when there is no address.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.enterprise.R;

public class AddressWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {
    public View createFieldView(BaseContext ctx, WoListFieldLayoutType layoutType, LayoutInflaterWrapper inflater, ViewGroup viewGroup, WoListUiStateType uiStateType) {
        return inflater.inflate(R.layout.wo_list_field_address, viewGroup, false);
    }

    public void fillFieldView(BaseContext ctx, ViewGroup view, WoListItemDataT item, WoListUiStateType uiStateType) {
        TextView addressTextView = (TextView) view.findViewById(R.id.wo_list_field_address);
        String address = item.getAddress();
        addressTextView.setText(StringTools.replaceNewLinesWithCommas(StringTools.stringOrEmpty(address)));
        // Visibility is tested on the raw value, so a null or empty address collapses the view
        // (GONE) instead of leaving a blank line.
        int addressVisibility = StringTools.isEmpty(address) ? View.GONE : View.VISIBLE;
        addressTextView.setVisibility(addressVisibility);
    }
}
