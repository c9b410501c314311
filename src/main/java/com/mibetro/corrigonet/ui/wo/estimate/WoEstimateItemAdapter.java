/*
 * RecyclerView adapter for the details activity that shows each WoEstimateItem with its name and
 * formatted subtotal, styled as flagged when the item says so. Tapping a row opens the line item
 * details screen for that item's storage id. Its row layout and diff behavior match the
 * create-screen adapter.
 */
package com.mibetro.corrigonet.ui.wo.estimate;

import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.wo.WoEstimateItem;

class WoEstimateItemAdapter extends ListAdapter<WoEstimateItem, EstimateItemViewHolder> {

    private final WoMultiItemEstimateDetailsActivity _activity;
    private final MibetroContext _context;
    private final CurrencyContext _currencyContext;

    public WoEstimateItemAdapter(WoMultiItemEstimateDetailsActivity activity, MibetroContext context, CurrencyContext currencyContext) {
        // With both callbacks returning false, each submitList removes every old row and inserts
        // every new one, even when the list is identical.
        super(new DiffUtil.ItemCallback<WoEstimateItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull WoEstimateItem oldItem, @NonNull WoEstimateItem newItem) {
                // Items are always treated as changed, so the list is fully refreshed
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull WoEstimateItem oldItem, @NonNull WoEstimateItem newItem) {
                // Items are always treated as changed, so the list is fully refreshed
                return false;
            }
        });
        _activity = activity;
        _context = context;
        _currencyContext = currencyContext;
    }

    @NonNull
    @Override
    public final EstimateItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row setup as the create-screen adapter: an arrow layout, value weights from
        // setLabelAndSmallValueWeights, and the value aligned to the end.
        HorizontalLabelValueIconLayout rowLayout = FieldFactory.getHorizontalLabelValueArrowLayout(parent);
        rowLayout.setLabelAndSmallValueWeights();
        rowLayout.setValueGravity(Gravity.END);
        return new EstimateItemViewHolder(rowLayout);
    }

    @Override
    public final void onBindViewHolder(@NonNull EstimateItemViewHolder holder, int position) {
        WoEstimateItem estimateItem = getItem(position);
        holder.setLabelAndValue(LS.fromString(estimateItem.getName()),
                LS.formatMoney(new CurrencyValue(estimateItem.getSubTotal(), _currencyContext)),
                estimateItem.isFlagged());
        holder.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Only the storage id of the item bound at this position is passed to the details
                // screen.
                WoEstimateLineItemDetailsActivity.show(_activity, estimateItem.getStorageId());
            }
        });
    }
}
