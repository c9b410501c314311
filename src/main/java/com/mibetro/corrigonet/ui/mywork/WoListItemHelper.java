/*
 * Work-order item helper that gives each field's view creation and filling to a WoListFieldHelper
 * made for that field, and builds the due-date highlight from status, UTC due date and last
 * completion date.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.corrigonet.ui.wo.sla.BaseSlaDateColorHelper;
import com.mibetro.corrigonet.ui.wo.sla.DueByDateColorHelper;

public class WoListItemHelper extends BaseWoListItemHelper<WoListItemData> {

    @Override
    public View createFieldView(
            BaseContext context,
            WoListField field, WoListFieldLayoutType fieldLayoutType,
            LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup itemViewContainer,
            WoListUiStateType woListUiState) {
        // A new field helper is made per call, so creation and filling never share an instance.
        return WoListFieldHelper.create(context, field)
                .createFieldView(context, fieldLayoutType, layoutInflaterWrapper, itemViewContainer, woListUiState);
    }

    @Override
    public void fillFieldView(BaseContext context, WoListField field, ViewGroup fieldView, WoListItemData item, WoListUiStateType listUiState, boolean isSelected) {
        // isSelected plays no part in field content here.
        WoListFieldHelper.create(context, field).fillFieldView(context, fieldView, item, listUiState);
    }

    @Override
    public BaseSlaDateColorHelper.DateHighlight getDueDateHighlight(BaseContext context, WoListItemData item) {
        DueByDateColorHelper dateColorHelper =
                new DueByDateColorHelper(context, item.getStatus(), item.getDueDateUtc(), item.getLastCompleteDateUtc());
        return dateColorHelper.getDateHighlight();
    }
}
