/*
 * Field helper for the work-order type: it inflates its layout, places it in the row, and later
 * writes the item's sub type name into its text view.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class WoTypeWoListFieldHelper<WoListItemDataT extends BaseWoListItemData>
        extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(
            BaseContext baseContext,
            WoListFieldLayoutType fieldLayoutType,
            LayoutInflaterWrapper layoutInflaterWrapper,
            ViewGroup itemViewContainer,
            WoListUiStateType woListUiState) {
        // Inflated without attaching, so the caller decides where the view goes.
        LinearLayout fieldView = (LinearLayout) layoutInflaterWrapper.inflate(
                R.layout.wo_list_field_wo_type,
                itemViewContainer, false);
        // WO_TYPE is HALF_ROW_RIGHT_PART in tile mode and HALF_ROW_ANY_PART in list mode.
        setHalfRowFieldViewGravity(fieldView, fieldLayoutType);
        return fieldView;
    }

    @Override
    public void fillFieldView(
            BaseContext baseContext,
            ViewGroup fieldView,
            WoListItemDataT item,
            WoListUiStateType listUiState) {
        TextView woTypeView = fieldView.findViewById(R.id.wo_list_field_wo_type);
        // The sub type's displayable name goes through the context's getString to get the shown
        // text.
        woTypeView.setText(baseContext.getString(item.getSubType(baseContext).getDisplayableName()));
    }
}
