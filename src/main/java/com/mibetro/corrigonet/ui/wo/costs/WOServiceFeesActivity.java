/*
 * Lists the non-deleted service fees of one work order, sorted by cost category and then by id,
 * and lets the user open or add fees unless the screen was started read-only. The nested
 * DataSource loads and sorts the list from the work order, while the activity builds the title,
 * each row and an optional total footer. The session's service-fee-rate permission decides whether
 * prices, the total footer and an access message appear. The read-only flag read in init decides
 * whether rows can be opened and whether the add action is offered.
 */
package com.mibetro.corrigonet.ui.wo.costs;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.wo.WOServiceFee;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WOServiceFeesActivity extends BaseListActivity<WOServiceFee, WOServiceFeesActivity.DataSource, NonParcelableListWithWODataHolder<WOServiceFee>> {
    /**
     * Set once in init from the starting Intent; it gates row taps, the row chevron and the add
     * action.
     */
    private boolean _isReadOnly;

    public static class DataSource extends NonParcelableListWithWODataSource<WOServiceFee> {

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        public DataSource(Intent intent) {
            super(intent);
        }

        @Override
        public List<WOServiceFee> loadDataListImpl(boolean forSaving, DataSourceLoadingContext context, WODataHolder dataHolder) throws Exception {
            // Sorts the work order's non-deleted fees in place, so they appear by ascending
            // category id and, within one category, in whatever order compareById defines.
            final List<WOServiceFee> result=dataHolder.getWorkOrder().getNonDeletedServiceFees();
            Collections.sort(result, new Comparator<WOServiceFee>() {
                @Override
                public int compare(WOServiceFee o1, WOServiceFee o2) {
                    // Integer.compare gives the sign without subtracting the ids, so large or
                    // negative category ids cannot overflow into a wrong order.
                    final int categoryDiff=Integer.compare(o1.getCostType().getCategoryId(), o2.getCostType().getCategoryId());
                    if (categoryDiff!=0) return categoryDiff;
                    return o1.compareById(o2);
                }
            });
            return result;
        }
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        _isReadOnly=IntentHelper.getReadOnly(intent);
    }

    @Override
    public TitleProvider<NonParcelableListWithWODataHolder<WOServiceFee>> getTitleProvider() {
        return new TitleProvider<NonParcelableListWithWODataHolder<WOServiceFee>>(){
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return new CompositeTitle(LS.fromResId(R.string.workorder_servicefees));
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, NonParcelableListWithWODataHolder<WOServiceFee> dataHolder) {
                final WorkOrder wo=dataHolder.getWorkOrder();
                final LS title=LS.fromResId(R.string.workorder_servicefees);
                // A historical view puts the work order number into the historical-costs subtitle
                // format; otherwise the number alone is the subtitle.
                if (dataHolder.isHistoricalView()) {
                    return new CompositeTitle(title, LS.fromResId(R.string.historical_costs_subtitle_format, wo.getNumber()));
                }
                else {
                    return new CompositeTitle(title,LS.fromString(wo.getNumber()));
                }
            }
        };
    }

    @Override
    public void onFillUI(final NonParcelableListWithWODataHolder<WOServiceFee> dataHolder) {
        super.onFillUI(dataHolder);
        // Footers are cleared first so that each fill leaves at most one total row instead of
        // adding to rows from earlier fills.
        clearListFooterViewHelpers();
        // The total row appears only for sessions allowed to see service-fee rates; it shows the
        // work order's service-fee total in its currency, in bold and without a chevron.
        if (getMibetroContext().getSession().canSeeServiceFeeRates()) {
            addListFooterViewHelper(new ListItemViewHelper() {
                @Override
                public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                    return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
                }

                @Override
                public void fillItemView(View view) {
                    HorizontalLabelValueIconLayout hf = (HorizontalLabelValueIconLayout) view;
                    hf.setLabelAndSmallValueWeights();
                    hf.setLabel(R.string.system_total);
                    hf.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
                    hf.setValue(LS.formatMoney(dataHolder.getWorkOrder().getServiceFeesTotal(), dataHolder.getWorkOrder().getCurrencyContext()));
                    hf.setChevronIconDrawable(false);
                }
            });
        }
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        return inflater.inflate(R.layout.service_fee_item, parent, false);
    }

    @Override
    public void fillItemView(View view, WOServiceFee item, int position) {
        HorizontalLabelValueIconLayout label1 = (HorizontalLabelValueIconLayout) view.findViewById(R.id.service_fee_first_line);
        label1.setLabel(LS.valueOrNA(item.getPriceListItemName()));
        // With rate access, the value combines quantity and price through the item format string;
        // without it only the quantity is shown, so no price reaches the row.
        if (getMibetroContext().getSession().canSeeServiceFeeRates()) {
            label1.setValue(LS.fromResId(R.string.cost_label_item_format,
                    LS.formatDecimalQuantity(item.getQuantity()),
                    LS.formatMoney(item.getPrice(), getDataHolder().getWorkOrder().getCurrencyContext())));
        }
        else {
            label1.setValue(LS.formatDecimalQuantity(item.getQuantity()));
        }
        label1.setValueGravity(Gravity.END);
        // The chevron marks rows as openable only when editable, matching onClick, which ignores
        // taps in read-only mode.
        label1.setChevronIconDrawable(!isReadOnly());
        final TextView label2=(TextView) view.findViewById(R.id.service_fee_description);
        // The second line reads as the category's singular name, a colon and the fee's comment.
        label2.setText(getString(item.getCostType().getSingularName())+": "+item.getComment());
    }

    @Override
    public void onClick(WOServiceFee entity, int position) {
        // Read-only screens ignore taps; otherwise the editor opens on this fee, identified by the
        // work order id and the fee's storage id under the costId extra.
        if (isReadOnly()) return;
        final Intent intent = new Intent(this, WOServiceFeeActivity.class);
        IntentHelper.putWoId(intent, getDataHolder().getWoId());
        intent.putExtra("costId", entity.getStorageId());
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // Adding is offered only when editable, while the refresh item is always added.
        if (!isReadOnly()) {
            menuBuilder.addToActionBar(R.string.add, R.drawable.ic_menu_add, new ActivityAction<BaseActivity>() {
                @Override
                public void onAction(BaseActivity activity) {
                    WOServiceFeeActivity.startAddWizard(activity, getDataHolder().getWoId());
                }
            });
        }
        menuBuilder.addRefreshMenuItem();
    }

    private boolean isReadOnly() {
        return _isReadOnly;
    }

    @Override
    public LS getNoDataText() {
        // Returns null for users with rate access, so no custom text is supplied; other users get
        // a message that they lack access to service fees.
        if (getMibetroContext().getSession().canSeeServiceFeeRates()) {
            return null;
        }
        return LS.fromResId(R.string.servicefees_no_access);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public boolean showsCustomNoDataInList() {
        return true;
    }
}
