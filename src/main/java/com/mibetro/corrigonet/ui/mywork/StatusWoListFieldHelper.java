/*
 * Inflates one status layout for every view mode, aligns it within a half row, and fills it with
 * the work order's styled status caption.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.enterprise.R;

public class StatusWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(
        final BaseContext ctx,
        final WoListFieldLayoutType fieldLayoutType,
        final LayoutInflaterWrapper inflater,
        final ViewGroup parent,
        final WoListUiStateType uiStateType) {

        final LinearLayout fieldView = (LinearLayout) inflater.inflate(R.layout.wo_list_field_status, parent, false);

        setHalfRowFieldViewGravity(fieldView, fieldLayoutType);

        return fieldView;
    }

    @Override
    public void fillFieldView(final BaseContext ctx, final ViewGroup fieldView, final WoListItemDataT woListItemData,
                              final WoListUiStateType uiStateType){
        final TextView st = (TextView) fieldView.findViewById(R.id.wo_list_field_status);
        st.setText(woListItemData.getStyledStatusCaption(ctx));
    }
}
