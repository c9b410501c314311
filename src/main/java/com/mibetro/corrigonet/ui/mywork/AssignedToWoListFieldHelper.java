/*
 * Renders the assigned-to field of a work-order list row. createFieldView inflates the row and
 * sets its fixed label, followed by a space, once. fillFieldView then sets the value text for each
 * item.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class AssignedToWoListFieldHelper extends WoListFieldHelper {

    public View createFieldView(BaseContext ctx, WoListFieldLayoutType layoutType, LayoutInflaterWrapper inflater, ViewGroup viewGroup, WoListUiStateType uiState) {
        View row = inflater.inflate(R.layout.wo_list_field_assigned_to, viewGroup, false);
        TextView assignedToLabelEView = (TextView) row.findViewById(R.id.wo_list_field_assigned_to_label);
        assignedToLabelEView.setText(ctx.getString(LS.concat(LS.fromResId(2131821992), LS.SPACE)));
        return row;
    }

    public void fillFieldView(BaseContext ctx, ViewGroup parentView, WoListItemData item, WoListUiStateType uiState) {
        TextView assignedToValueView = (TextView) parentView.findViewById(R.id.wo_list_field_assigned_to_value);
        LS assignedToValue;
        // The base value is either the unassigned text or the employee name. For an order assigned
        // to a provider, that value becomes the argument of one of two provider strings, chosen by
        // whether the order has been sent to the provider.
        if (item.isUnassigned()) {
            assignedToValue = LS.fromResId(2131822306);
        } else {
            assignedToValue = LS.fromString(item.getEmployeeName());
        }
        if (item.isAssignedToProvider()) {
            assignedToValue = LS.fromResId((item.isSentToProvider() ? 2131822288 : 2131822287), assignedToValue);
        }
        assignedToValueView.setText(ctx.getString(assignedToValue));
    }
}
