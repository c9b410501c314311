/*
 * Row holder shared by both estimate adapters; it wraps one HorizontalLabelValueIconLayout and
 * forwards label, value, text style and click setup to it.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.enterprise.R;

class EstimateItemViewHolder extends RecyclerView.ViewHolder {

    private final HorizontalLabelValueIconLayout _itemView;

    public EstimateItemViewHolder(HorizontalLabelValueIconLayout rowLayout) {
        super(rowLayout);
        _itemView = rowLayout;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        _itemView.setOnClickListenerAndArrow(onClickListener);
    }

    public void setLabelAndValue(LS label, LS value, boolean isFlagged) {
        _itemView.setLabel(label);
        _itemView.setValue(value);

        // The style is reapplied on every bind, so a recycled row that was flagged goes back to
        // default when it is bound to an unflagged item.
        _itemView.setLabelAndValueTextAppearance(isFlagged ? R.style.TextAppearance_AttentionRed : R.style.TextAppearance_Default);
    }
}
