/*
 * Builds and fills the priority cell of a work-order list row in either TILE or LIST view mode.
 * createFieldView inflates the layout for the mode and aligns the cell within a half row. In TILE
 * mode it also puts an ObroundDrawable behind the text and pads it horizontally by half the text
 * height. fillFieldView then sets the priority name, and in TILE mode it recolours that same
 * drawable. A TILE view must therefore come from createFieldView before it is filled, because the
 * cast in setObroundBackgroundColor expects that drawable.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.ObroundDrawable;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.staticdata.Priority;
import com.mibetro.enterprise.R;

public class PriorityWoListFieldHelper<WoListItemDataT extends BaseWoListItemData> extends BaseWoListFieldHelper<WoListItemDataT> {

    @Override
    public View createFieldView(
        final BaseContext ctx,
        final WoListFieldLayoutType fieldLayoutType,
        final LayoutInflaterWrapper inflater,
        final ViewGroup parent,
        final WoListUiStateType uiStateType) {

        final LinearLayout fieldView = (LinearLayout) inflater.inflate(getLayoutResId(uiStateType), parent, false);

        // Gravity is applied in both view modes here, unlike the start/on-site date cell, which
        // only applies it for TILE.
        setHalfRowFieldViewGravity(fieldView, fieldLayoutType);

        // The measurement inside the obround setup runs before any text is set, so the padding
        // depends on the view's font and line height rather than on the priority name.
        if (uiStateType.getViewMode() == WoListViewMode.TILE) {
            final TextView textView = (TextView) fieldView.findViewById(R.id.wo_list_field_priority);
            setObroundBackgroundForSingleLineTextView(ctx, textView);
        }

        return fieldView;
    }

    private int getLayoutResId(final WoListUiStateType uiStateType) {
        // Any view mode other than TILE or LIST fails fast with AssertionError rather than
        // inflating a wrong layout.
        switch (uiStateType.getViewMode()) {
            case TILE: return R.layout.wo_list_field_priority_tile;
            case LIST: return R.layout.wo_list_field_priority_list;
            default: throw new AssertionError();
        }
    }

    /**
     * Extra horizontal padding of half the line height makes room for the rounded ends. For
     * example, a padding of 4 px and a measured height of 20 px give 14 px left and right and 4 px
     * top and bottom.
     */
    private void setObroundBackgroundForSingleLineTextView(final BaseContext ctx, final TextView textView) {
        textView.setBackground(new ObroundDrawable());

        final Resources resources = ctx.getAndroidContext().getResources();
        final int padding = (int) resources.getDimension(R.dimen.obround_background_padding);
        final int h = getMeasuredSingleLineTextViewHeight(textView);
        textView.setPadding(padding + h / 2, padding, padding + h / 2, padding);
    }

    private int getMeasuredSingleLineTextViewHeight(final TextView textView) {
        // The horizontal padding is derived from one line's height, so any TextView that is not
        // limited to one line is rejected.
        if (textView.getMaxLines() != 1) {
            throw new IllegalArgumentException("textView.getMaxLines() must be equal to 1.");
        }
        // Measuring with UNSPECIFIED specs lets the view report its unconstrained natural size
        // before it is laid out in the parent.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return textView.getMeasuredHeight();
    }

    @Override
    public void fillFieldView(final BaseContext ctx, final ViewGroup fieldView, final WoListItemDataT woListItemData,
                              final WoListUiStateType uiStateType){

        final TextView textView = (TextView) fieldView.findViewById(R.id.wo_list_field_priority);
        final Priority priority = woListItemData.getPriority(ctx);
        final String priorityName = ctx.getString(priority.getDisplayableName());

        switch (uiStateType.getViewMode()) {
            case TILE:
                textView.setText(priorityName);
                // Emergency priorities use pinkRed, all others mibetroSecBlue.
                setObroundBackgroundColor(ctx, textView, priority.isEmergency() ? R.color.pinkRed : R.color.mibetroSecBlue);
                break;
            case LIST:
                textView.setText(StringTools.getEmergencyText(priorityName, priority.isEmergency()));
                break;
            default: throw new AssertionError();
        }
    }

    private void setObroundBackgroundColor(final BaseContext ctx, final TextView textView, final int colorId) {
        // The cast only succeeds on views whose background was replaced in createFieldView, that
        // is, TILE-mode views.
        final ObroundDrawable backgroundDrawable = (ObroundDrawable) textView.getBackground();
        final int color = ctx.getAndroidContext().getColor(colorId);
        backgroundDrawable.setColor(color);
    }
}
