/*
 * Hosts the date range editor screen. createIntent packs a screen title and the current DateRange
 * into the intent. createFragment unpacks them to build a CustomDateRangeFragment. getData reads
 * the edited range back from a result intent under the same key.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.SingleFragmentHostActivity;
import com.mibetro.common.ui.core.MibetroUiContext;

/**
 * Filter SR by any dates range editor activity
 */
public class FilterByDateRangeEditorActivity extends SingleFragmentHostActivity {
    private static final String INTENT_SCREEN_TITLE = "screenTitle";
    /**
     * Package-private, so other classes in this package can put or read the range under the same
     * key.
     */
    static final String INTENT_DATE_RANGE = "dateRange";

    public static Intent createIntent(MibetroUiContext context, LS screenTitle, DateRange dateRange) {
        Intent editActivityIntent = context.createIntent(FilterByDateRangeEditorActivity.class);
        editActivityIntent.putExtra(INTENT_SCREEN_TITLE, screenTitle);
        IntentHelper.putExtra(editActivityIntent, INTENT_DATE_RANGE, dateRange);
        return editActivityIntent;
    }

    public static DateRange getData(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_DATE_RANGE);
    }

    @Override
    public Fragment createFragment() {
        LS screenTitle = (LS) getIntent().getSerializableExtra(INTENT_SCREEN_TITLE);
        DateRange dateRange = IntentHelper.<DateRange>getParcelableExtra(getIntent(), INTENT_DATE_RANGE);
        long currentLocationDate = CurrentTimeProvider.currentLocalTime();
        // An empty range opens the editor with both bounds at the current local time, for example
        // today to today, instead of showing zero dates.
        if (dateRange.isEmpty()) {
            return CustomDateRangeFragment.createFragment(screenTitle, currentLocationDate, currentLocationDate);

        } else {
            return CustomDateRangeFragment.createFragment(screenTitle, dateRange.getStartDate(), dateRange.getEndDate());
        }
    }
}
