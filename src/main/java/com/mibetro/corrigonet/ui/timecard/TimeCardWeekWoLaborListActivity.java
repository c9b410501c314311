/*
 * Shows the work-order labor list for a whole week, built on the base labor-list activity. The
 * header shows the week's start and end dates from the holder. Tapping the total opens the by-day
 * week screen for the holder's date. The data source is created with its boolean argument set to
 * true.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.View;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;

public class TimeCardWeekWoLaborListActivity extends BaseTimeCardWoLaborListActivity
{
    public static void show(MibetroUiContext context, long date)
    {
        show(context, TimeCardWeekWoLaborListActivity.class, date);
    }

    @Override
    public View.OnClickListener getTotalClickListener(final DataHolder dataHolder)
    {
        return new SafeClickListener()
        {
            @Override
            public void handle()
            {
                // Uses the holder captured when the listener was built, so the date comes from
                // that load.
                TimeCardWeekActivity.show(TimeCardWeekWoLaborListActivity.this, dataHolder.getDate());
            }
        };
    }

    @Override
    public void onFillUI(DataHolder dataHolder)
    {
        super.onFillUI(dataHolder);
        _currentDate.setLabel(LS.fromResId(R.string.time_card_current_week,
            DateTools.formatDate(dataHolder.getWeekStartDate()), DateTools.formatDate(dataHolder.getWeekEndDate())));
    }

    @Override
    public DataSource createDataSource(Intent intent)
    {
        final DataSource dataSource = new DataSource(intent, true);
        return dataSource;
    }

}
