/*
 * RecyclerView adapter for the create activity that shows each EstimateItem as a row with its name
 * and formatted subtotal, never flagged. Tapping a row opens an action list with view and delete
 * choices, shown over the activity. EstimateAdapterFactory supplies instances, one for each
 * category section.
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
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.enterprise.R;

class EstimateItemAdapter extends ListAdapter<EstimateItem, EstimateItemViewHolder> {

    private final WoMultiItemEstimateCreateActivity _activity;
    private final MibetroContext _context;
    private final CurrencyContext _currencyContext;

    public EstimateItemAdapter(WoMultiItemEstimateCreateActivity activity, MibetroContext context, CurrencyContext currencyContext) {
        // With both callbacks returning false, every submitList removes all old rows and inserts
        // all new ones; for example, resubmitting the same three items still removes three rows
        // and inserts three.
        super(new DiffUtil.ItemCallback<EstimateItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull EstimateItem oldItem, @NonNull EstimateItem newItem) {
                // Items are always treated as changed, so the list is fully refreshed
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull EstimateItem oldItem, @NonNull EstimateItem newItem) {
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
        // Each row is a label-value layout with an arrow; the value weights come from
        // setLabelAndSmallValueWeights and end gravity, so amounts align at the row's end.
        HorizontalLabelValueIconLayout rowLayout = FieldFactory.getHorizontalLabelValueArrowLayout(parent);
        rowLayout.setLabelAndSmallValueWeights();
        rowLayout.setValueGravity(Gravity.END);
        return new EstimateItemViewHolder(rowLayout);
    }

    @Override
    public final void onBindViewHolder(@NonNull EstimateItemViewHolder holder, int position) {
        EstimateItem estimateItem = getItem(position);
        // The subtotal is wrapped in this adapter's currency context before formatting, and false
        // keeps the default text style.
        holder.setLabelAndValue(LS.fromString(estimateItem.getName()),
                LS.formatMoney(new CurrencyValue(estimateItem.getSubTotal(), _currencyContext)),
                false);
        // Each bind installs a new listener that captures this position's item, so a recycled row
        // never acts on the item it showed before.
        holder.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                ActionListDialogBuilder<WoMultiItemEstimateCreateActivity> builder = new ActionListDialogBuilder<>();
                builder.add(R.string.isdi_viewEstimate, new WoMultiItemEstimateCreateActivity.OnViewEstimateItem(estimateItem));
                builder.add(R.string.r_delete, new WoMultiItemEstimateCreateActivity.OnDeleteEstimateItem(estimateItem));
                builder.setAddDismissChoice(true);
                builder.setTitle(R.string.r_choose_action);
                builder.showDialogOrAction(_activity);
            }
        });
    }
}
