/*
 * Lists the allowance entries of one time-card week under a header with the week's date range,
 * total allowance quantity and total amount. The DataSource keeps only the allowance items from
 * the week-summary response. createUI builds the header hidden, and onFillUI fills it and makes it
 * visible once data is loaded. Each row shows the labor code, date, quantity, rate and an amount
 * computed from rate and quantity.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;
import com.mibetro.enterprise.R;

public class TimeCardWeekAllowancesActivity extends BaseListActivity<TimeCardItem, TimeCardWeekAllowancesActivity.DataSource, TimeCardWeekSummaryDataHolder<TimeCardItem>> {
    private LinearListView _headerViewsContainer;
    private HorizontalLabelValueIconLayout _totalAllowanceCount;
    private HorizontalLabelValueIconLayout _totalAllowanceAmount;
    private LabelIconLayout _currentDate;

    /**
     * Passes the date in the "date" extra; CLEAR_TOP closes any activities above an existing
     * instance in the task instead of stacking a new one on top.
     */
    public static void show(BaseActivity activity, long date) {
        Intent intent = new Intent(activity, TimeCardWeekAllowancesActivity.class);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static class DataSource extends BaseTimeCardWeekDataSource<TimeCardItem> {
        public DataSource(Intent intent) {
            super(intent);
        }

        private DataSource(ParcelReader stream) {
            super(stream);
        }

        /**
         * The base handler runs first, then the records are replaced by the allowance items alone.
         */
        public void onHandleResponseImpl(long requestId, TimeCardWeekSummaryMessage responseMessage, TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder, DataSourceLoadingContext context) {
            super.onHandleResponseImpl(requestId, responseMessage, dataHolder, context);
            dataHolder.setRecords(TimeCardUIHelper.filterAllowanceItems(responseMessage.getList()));
        }
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.mibetroActivityTitle_timeCardAllowances);
    }

    /**
     * The layout passed to the base list activity must contain time_card_list_header, which
     * createUI looks up.
     */
    public TimeCardWeekAllowancesActivity() {
        super(R.layout.time_card_allowance_details);
    }

    public void createUI() {
        super.createUI();
        _headerViewsContainer = (LinearListView) findViewById(R.id.time_card_list_header);
        // Hidden until onFillUI has data, so empty totals are not shown before loading.
        _headerViewsContainer.setVisibility(View.GONE);

        _totalAllowanceCount = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalAllowanceCount.setLabel(R.string.totalAllowanceCount);
        _totalAllowanceCount.setLabelAndSmallValueWeights();
        _totalAllowanceCount.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        _totalAllowanceAmount = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalAllowanceAmount.setLabel(R.string.totalAllowanceAmount);
        _totalAllowanceAmount.setLabelAndSmallValueWeights();
        _totalAllowanceAmount.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        // The date-range row is added first, so the header reads range, count, then amount.
        _currentDate = FieldFactory.getLabelArrowLayout(_headerViewsContainer);
        _headerViewsContainer.addView(_currentDate);

        _headerViewsContainer.addView(_totalAllowanceCount);
        _headerViewsContainer.addView(_totalAllowanceAmount);
    }

    public void onFillUI(TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder) {
        super.onFillUI(dataHolder);
        _totalAllowanceCount.setValue(LS.formatDecimalQuantity(dataHolder.getTotalAllowanceQuantity()));
        _totalAllowanceAmount.setValue(LS.formatMoney(dataHolder.getTotalAllowanceAmount(),
                dataHolder.getWeekSummary().getCurrencyContext()));
        // The range label is built from the dateTimeRange resource with the week's start and end
        // dates.
        _currentDate.setLabel(LS.fromResId(R.string.dateTimeRange,
                DateTools.formatDate(dataHolder.getWeekSummary().getWeekStartDate()),
                DateTools.formatDate(dataHolder.getWeekSummary().getWeekEndDate())));
        _headerViewsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rows have no click behavior.
     */
    public void onClick(TimeCardItem item, int section) {
    }

    /**
     * Inflated without attaching to the parent, leaving attachment to the list.
     */
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int listItemType) {
        return layoutInflater.inflate(R.layout.time_card_allowance_details_list_item, parent, false);
    }

    /**
     * The labor code is resolved through getLaborCodeOrUnknown, so an unmatched id still yields a
     * name. The amount is rate times quantity: for example, a rate of 12.50 and a quantity of 3
     * give 37.50, formatted with the item's currency context.
     */
    public void fillItemView(View view, TimeCardItem item, int position) {
        StaticData laborCode = getMibetroContext().getStaticData().getLaborCodeOrUnknown(item.getLaborCodeId());
        ((TextView) view.findViewById(R.id.allowance_details_item_labor_code)).setText(getString(laborCode.getDisplayableName()));
        ((TextView) view.findViewById(R.id.allowance_details_item_date)).setText(getString(LS.fromFormatString("{0}: {1}",
                LS.fromResId(R.string.mibetroLabel_tsDate), DateTools.formatDate(item.getStartDateTime()))));
        ((TextView) view.findViewById(R.id.allowance_details_item_quantity)).setText(getString(LS.fromFormatString("{0}: {1}",
                LS.fromResId(R.string.mibetroLabel_quantity), LS.formatDecimalQuantity(item.getQuantity()))));
        ((TextView) view.findViewById(R.id.allowance_details_item_rate)).setText(getString(LS.fromFormatString("{0}: {1}",
                LS.fromResId(R.string.mibetroLabel_rate), LS.formatMoney(item.getRate(), item.getCurrencyContext()))));
        ((TextView) view.findViewById(R.id.allowance_details_item_amount)).setText(getString(LS.fromFormatString("{0}: {1}",
                LS.fromResId(R.string.mibetroLabel_amount), LS.formatMoney(item.getRate().multiply(item.getQuantity()), item.getCurrencyContext()))));
    }

    /**
     * Builds the data source from the launching intent, which carries the date extra.
     */
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }
}
