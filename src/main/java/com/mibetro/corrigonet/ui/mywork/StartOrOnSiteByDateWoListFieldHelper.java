/*
 * Shows one date on a work-order list row: the start date if there is one, otherwise the
 * on-site-by date, otherwise nothing. createFieldView inflates a TILE- or LIST-specific layout,
 * and only TILE views get half-row gravity. fillFieldView checks the two dates in that order. A
 * value of 0 or below counts as absent. For the on-site-by case, OnSiteByDateColorHelper colours
 * the text using the work order's status, its on-site-by UTC time and its first start UTC time.
 * When neither date is set, the label and value are cleared and the whole field is hidden, so it
 * takes no space in the row.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.wo.sla.OnSiteByDateColorHelper;
import com.mibetro.enterprise.R;

public class StartOrOnSiteByDateWoListFieldHelper extends WoListFieldHelper {

    @Override
    public View createFieldView(final BaseContext ctx,
                                final WoListFieldLayoutType fieldLayoutType,
                                final LayoutInflaterWrapper inflater,
                                final ViewGroup parent,
                                final WoListUiStateType uiStateType) {

        final LinearLayout fieldView = (LinearLayout) inflater.inflate(getLayoutResId(uiStateType), parent, false);

        // LIST layouts keep their inflated gravity; only tiles are aligned within a half row.
        if (uiStateType.getViewMode() == WoListViewMode.TILE){
            setHalfRowFieldViewGravity(fieldView, fieldLayoutType);
        }

        return fieldView;
    }

    private int getLayoutResId(final WoListUiStateType uiStateType) {
        switch (uiStateType.getViewMode()) {
            case TILE: return R.layout.wo_list_field_start_or_on_site_by_date_tile;
            case LIST: return R.layout.wo_list_field_start_or_on_site_by_date_list;
            default: throw new AssertionError();
        }
    }

    @Override
    public void fillFieldView(final BaseContext ctx, final ViewGroup fieldView, final WoListItemData woListItemData,
                              final WoListUiStateType uiStateType){
        final View startOrOnSiteByDateFieldView = fieldView.findViewById(R.id.wo_list_field_start_or_on_site_by_date);
        final TextView labelView = (TextView) fieldView.findViewById(R.id.wo_list_field_start_or_on_site_by_date_label);
        final TextView contentView = (TextView) fieldView.findViewById(R.id.wo_list_field_start_or_on_site_by_date_value);
        // A start date takes precedence. For example, a start date above 0 shows the start label
        // even when an on-site-by date is also set, and no colouring is applied.
        long startDate = woListItemData.getStartDate();
        long onSiteByDate = woListItemData.getOnSiteByDate();
        if (startDate > 0) {
            labelView.setText(ctx.getString(getStartDateLabel(uiStateType)));
            contentView.setText(ctx.getString(DateTools.formatDateTimeRelative(woListItemData.getStartDateString())));
            startOrOnSiteByDateFieldView.setVisibility(View.VISIBLE);
        } else if (onSiteByDate > 0) {
            // Colouring uses UTC values, while the text shown is formatted from the plain
            // on-site-by value.
            OnSiteByDateColorHelper onSiteByDateColorHelper = new OnSiteByDateColorHelper(ctx, woListItemData.getStatus(),
                    woListItemData.getOnSiteByDateUtc(), woListItemData.getFirstStartDateUtc());
            labelView.setText(ctx.getString(getOnSiteByDateLabel(uiStateType)));
            contentView.setText(onSiteByDateColorHelper.getColoredText(DateTools.formatDateTimeRelative(onSiteByDate)));
            startOrOnSiteByDateFieldView.setVisibility(View.VISIBLE);
        } else {
            // Text is reset as well as hidden, because fillFieldView can run again on a view that
            // previously showed a date.
            labelView.setText("");
            contentView.setText("");
            startOrOnSiteByDateFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * TILE returns the label alone. LIST concatenates the label with a trailing LS.SPACE so the
     * value can follow it on the same line.
     */
    private LS getStartDateLabel(final WoListUiStateType uiStateType) {
        switch (uiStateType.getViewMode()) {
            case TILE: return LS.fromResId(2131822003);
            case LIST: return LS.concat(LS.fromResId(2131822002),
                                        LS.SPACE);
            default: throw new AssertionError();
        }
    }

    /**
     * Follows the same TILE/LIST pattern as getStartDateLabel: LIST appends a space after the
     * label.
     */
    private LS getOnSiteByDateLabel(final WoListUiStateType uiStateType) {
        switch (uiStateType.getViewMode()) {
            case TILE: return LS.fromResId(2131822000);
            case LIST: return LS.concat(LS.fromResId(2131821999),
                                        LS.SPACE);
            default: throw new AssertionError();
        }
    }
}
