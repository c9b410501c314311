/*
 * Shows one day's WO labor time card list and lets the user jump to another day from a calendar
 * action. The calendar button opens a persistent date dialog seeded with the held date. When a
 * date is chosen, its listener gets the activity back as a parameter and reloads the data with a
 * SpecificDateLoader. After the reload, onFillUI sets the date label again. ShowSelfNavigation is
 * a parcelable navigation that opens this screen for a stored date, but only from a day time card
 * activity or fragment.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.TimeCardDayFragment;
import com.mibetro.enterprise.R;

public class TimeCardDayWoLaborListActivity extends BaseTimeCardWoLaborListActivity {
    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent, false);
    }

    @Override
    public void onFillUI(DataHolder data) {
        super.onFillUI(data);
        // Runs on every fill, so after a date change reloads the data holder the label shows the
        // newly loaded date.
        _currentDate.setLabel(DateTools.formatDateFull(data.getDate()));
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        // The listener is a static nested class that receives the activity as an argument, so the
        // dialog holds no reference to this instance.
        menuBuilder.addToActionBar(2131821726, R.drawable.ic_menu_calendar,
                activity -> showDialog(PersistentDateTimeDialog.createDateDialog(getDataHolder().getDate(), true, new OnDateSetListener())));
    }

    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<TimeCardDayWoLaborListActivity> {
        /**
         * Private, so only the enclosing activity can create the listener.
         */
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(TimeCardDayWoLaborListActivity activity, long specificDate) {
            // Only the date part of the picked value is passed on, so the loader always receives a
            // day value without its time of day.
            activity.loadDataAndUpdateUI(new SpecificDateLoader(DateTools.getDatePart(specificDate)));
        }
    }

    /**
     * Carries the chosen day into the data source's load cycle; loadDataImpl fills the data
     * source's current holder in place rather than creating a new one.
     */
    public static final class SpecificDateLoader extends DataSourceLoader<DataSource> {
        private final long _date;

        public SpecificDateLoader(long date) {
            _date = date;
        }

        @Override
        public void loadDataImpl(DataSource dataSource, DataSourceLoadingContext context) throws Exception {
            dataSource.loadSpecificDate(_date, dataSource.getDataHolder(), context);
        }
    }

    public static void show(MibetroUiContext uiContext, long dateTime) {
        // Hands this class to the shared base launcher, which builds and starts the screen for the
        // given date.
        BaseTimeCardWoLaborListActivity.show(uiContext, TimeCardDayWoLaborListActivity.class, dateTime);
    }

    public static class ShowSelfNavigation implements CompoundNavigation {
        /**
         * The day to open, stored exactly as given and written to the parcel as one long.
         */
        private final long _date;

        public ShowSelfNavigation(long date) {
            _date = date;
        }

        public ShowSelfNavigation(ParcelReader reader) {
            // Reads the single long that writeToParcel writes; the read and write order must stay
            // matched.
            _date = reader.readLong();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeLong(_date);
        }

        @Override
        public final boolean isTargetUiContext(MibetroUiContext uiContext) {
            Class<?> uiContextClass = uiContext.getClass();
            // Exact class comparison, so subclasses of these two screens are not targets.
            return uiContextClass == TimeCardDayActivity.class ||
                    uiContextClass == TimeCardDayFragment.class;
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            show(uiContext, _date);
            // Reported as done right after the screen is launched; the result of show is not
            // checked.
            return NavigationKind.ForwardNavigationDone;
        }
    }
}
