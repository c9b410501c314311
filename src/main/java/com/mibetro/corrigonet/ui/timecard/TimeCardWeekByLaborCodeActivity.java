/*
 * Shows one time-card week as a list of labor codes, each row holding the code's name and its
 * total time. The nested DataSource lets the base week data source handle the server response
 * first, then replaces the holder's records with the items grouped by labor code. onFillUI then
 * labels the header row with the week's start and end dates. The up button opens the by-day week
 * screen for the same date, while tapping a row does nothing.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;
import com.mibetro.enterprise.R;

public class TimeCardWeekByLaborCodeActivity extends BaseTimeCardWeekActivity<TimeCardLaborGroupByCode, TimeCardWeekByLaborCodeActivity.DataSource>
{
    /**
     * Header row that shows the week range; onFillUI needs createUIImpl to have assigned it first,
     * since it is null until then.
     */
    private LabelIconLayout _currentDate;
    public static void show(MibetroUiContext context, long date)
    {
        BaseTimeCardWeekActivity.show(context, TimeCardWeekByLaborCodeActivity.class, date);
    }

    @Override
    public boolean isAllowanceVisible()
    {
        // Allowance totals are not shown on the labor-code view.
        return false;
    }

    @Override
    public StaticTitleProvider getTitleProvider()
    {
        return StaticTitleProvider.fromResId(R.string.time_card_by_labors);
    }

    @Override
    public void createUIImpl(ViewGroup parent)
    {
        parent.addView(_currentDate = FieldFactory.getLabelArrowLayout(parent));
    }

    @Override
    public void onFillUI(TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> holder)
    {
        // The base class fills its shared parts first; this override only adds the header label,
        // taken from the week summary's start and end dates.
        super.onFillUI(holder);
        _currentDate.setLabel(LS.fromResId(R.string.time_card_current_week,
                DateTools.formatDate(holder.getWeekSummary().getWeekStartDate()),
                DateTools.formatDate(holder.getWeekSummary().getWeekEndDate())));
    }

    @Override
    public LS getUpBtnLabel()
    {
        return LS.fromResId(R.string.up_btn_by_day);
    }

    @Override
    public void onUpBtnClick(TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder)
    {
        // The holder's date is the date it was loaded for (set in onHandleResponse), so the by-day
        // screen opens on the same week.
        TimeCardWeekActivity.show(this, dataHolder.getDate());
    }

    /**
     * Rows are display-only; a tap has no effect here.
     */
    @Override
    public void onClick(TimeCardLaborGroupByCode record, int position)
    {

    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType)
    {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    @Override
    public void fillItemView(View itemView, TimeCardLaborGroupByCode record, int position)
    {
        HorizontalLabelValueIconLayout labelLayout = (HorizontalLabelValueIconLayout) itemView;
        labelLayout.setLabel(record.getLaborCode().getDisplayableName());
        labelLayout.setValue(DateTools.formatDurationUnrolled(record.getTotalTimeByCode()));
        // END aligns the duration to the trailing edge of the row, which is the right side in
        // left-to-right layouts.
        labelLayout.setValueGravity(Gravity.END);
    }

    @Override
    public DataSource createDataSource(Intent intent)
    {
        return new DataSource(intent);
    }

    public static class DataSource extends BaseTimeCardWeekDataSource<TimeCardLaborGroupByCode>
    {
        public DataSource(final Intent intent)
        {
            super(intent);
        }

        /**
         * Restores the data source from a parcel through the base class.
         */
        private DataSource(ParcelReader in)
        {
            super(in);
        }

        @Override
        public void onHandleResponseImpl(long date, TimeCardWeekSummaryMessage message,
                TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder, DataSourceLoadingContext context)
        {
            super.onHandleResponseImpl(date, message, dataHolder, context);
            // Runs after the base handling so the grouped list is the final record list; it holds
            // only paid codes, sorted by name without regard to case.
            dataHolder.setRecords(getGroupedByLaborCode(context, message.getList()));
        }
    }
}
