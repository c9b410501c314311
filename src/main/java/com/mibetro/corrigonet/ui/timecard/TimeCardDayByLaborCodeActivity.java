/*
 * Shows one time card day as rows of labor codes, each with the summed duration of the day's time
 * items under that code, below a header with the date, total time and work-order time. createUI
 * builds the header hidden, and onFillUI fills it from each loaded holder and wires the buttons.
 * Previous and next reload the same data source through SpecificDateLoader, while up opens
 * TimeCardDayActivity for the same date. ShowSelfNavigation lets other screens open this one for a
 * date.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.ui.mywork.navigation.fragments.TimeCardDayFragment;
import com.mibetro.enterprise.R;

import java.util.List;

public class TimeCardDayByLaborCodeActivity
    extends BaseListActivity<TimeCardLaborGroupByCode, TimeCardDayByLaborCodeActivity.DataSource, TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode>> {
    
    /**
     * Intent extra key under which show stores the day as a long.
     */
    static final String INTENT_DATE = "date";
    
    private LabelIconLayout _currentDate;
    private HorizontalLabelValueIconLayout _totalTime;
    private HorizontalLabelValueIconLayout _totalWoTime;
    private LinearListView _headerViewsContainer;
    private Button _nextBtn;
    private Button _prevBtn;
    private Button _upBtn;

    public TimeCardDayByLaborCodeActivity() {
        super(R.layout.time_card_day_by_labor);
    }


    /**
     * Starts this screen for the given day; FLAG_ACTIVITY_CLEAR_TOP closes activities above an
     * existing instance of this activity in the task, so repeated navigation does not stack
     * copies.
     */
    public static void show(MibetroUiContext context, long date) {
        Intent intent = context.createIntent(TimeCardDayByLaborCodeActivity.class);
        intent.putExtra(INTENT_DATE, date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821778);
    }


    /**
     * Builds the header once: the date row and the two total rows are created in the header
     * container and appended in that order, and the container stays hidden until onFillUI has
     * data.
     */
    @Override
    public final void createUI() {
        super.createUI();
        _headerViewsContainer = findViewById(R.id.time_card_list_header);
        _headerViewsContainer.setVisibility(View.GONE);
        _prevBtn = findViewById(R.id.time_card_previous_day);
        _nextBtn = findViewById(R.id.time_card_next_day);
        _upBtn = findViewById(R.id.time_card_week);
        _upBtn.setText(getString(getUpBtnLabel()));
        _currentDate = FieldFactory.getLabelArrowLayout(_headerViewsContainer);
        _totalTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalTime.setLabel(2131821754);
        _totalTime.setLabelAndSmallValueWeights();
        _totalTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        _totalWoTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalWoTime.setLabel(2131821755);
        _totalWoTime.setLabelAndSmallValueWeights();
        _totalWoTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        _headerViewsContainer.addView(_currentDate);
        _headerViewsContainer.addView(_totalTime);
        _headerViewsContainer.addView(_totalWoTime);
    }

    /**
     * Runs on every load, so the click listeners are replaced each time and capture the holder
     * just shown; the previous and next day are computed from that holder's date, not from the
     * intent.
     */
    @Override
    public final void onFillUI(final TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder) {
        super.onFillUI(dataHolder);
        _currentDate.setLabel(DateTools.formatDateFull(dataHolder.getDate()));
        _totalTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalTime()));
        _totalWoTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalWoTime()));
        _totalWoTime.setOnClickListenerAndArrow(getWoTotalClickListener(dataHolder));

        _prevBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                long date = DateTools.getPrevDate(dataHolder.getDate());
                // Reloads the cached data source in place for the new day instead of starting a
                // new screen, so the buttons page through days on this activity.
                loadDataAndUpdateUI(new SpecificDateLoader(date));
            }
        });
        _nextBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                long date = DateTools.getNextDate(dataHolder.getDate());
                loadDataAndUpdateUI(new SpecificDateLoader(date));
            }
        });
        _upBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onUpBtnClick(dataHolder);
            }
        });
        // Shown only after all header fields are set, so the empty header built in createUI is
        // never visible.
        _headerViewsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a listener that opens the day's work-order labor list only when the day's work-order
     * time is above zero; otherwise it returns null.
     */
    private View.OnClickListener getWoTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder) {
        if (dataHolder.getTotalWoTime() > 0) {
            return new SafeClickListener() {
                @Override
                public void handle() {
                    applyCompoundNavigation(new TimeCardDayWoLaborListActivity.ShowSelfNavigation(dataHolder.getDate()));
                }
            };
        }
        return null;
    }


    private LS getUpBtnLabel() {
        return LS.fromResId(2131821721);
    }


    /**
     * Opens the day view of the time card for the date the header currently shows.
     */
    private void onUpBtnClick(TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder) {
        TimeCardDayActivity.show(this, dataHolder.getDate());
    }


    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int type) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }


    /**
     * Each row is the layout made by createItemView, so the cast holds; the label is the group's
     * labor code name and the value its summed duration, aligned to the end.
     */
    @Override
    public void fillItemView(View root, TimeCardLaborGroupByCode data, int index) {
        HorizontalLabelValueIconLayout hllayout = (HorizontalLabelValueIconLayout) root;
        hllayout.setLabel(data.getLaborCode().getDisplayableName());
        hllayout.setValue(DateTools.formatDurationUnrolled(data.getTotalTimeByCode()));
        hllayout.setValueGravity(Gravity.END);
    }

    @Override
    public void onClick(TimeCardLaborGroupByCode data, int index) {
    }


    @Override
    public DataSource createDataSource(Intent intent) {
        return new TimeCardDayByLaborCodeActivity.DataSource(intent);
    }

    @Override
    public final boolean showsCustomNoDataInList() {
        return true;
    }

    @Override
    public final LS getNoDataText() {
        return null;
    }

    @Override
    public final boolean isSafeForNotifications() {
        return true;
    }


    /**
     * Navigation step that opens this screen for a stored date; the date is its only state, so
     * writeToParcel and the ParcelReader constructor each handle exactly one long.
     */
    public static class ShowSelfNavigation implements CompoundNavigation {
        private final long _date;

        public ShowSelfNavigation(long date) {
            _date = date;
        }

        public ShowSelfNavigation(ParcelReader reader) {
            _date = reader.readLong();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeLong(_date);
        }

        /**
         * Matches only when the current UI context is exactly TimeCardDayActivity or
         * TimeCardDayFragment; subclasses do not match because the classes are compared by
         * identity.
         */
        @Override
        public final boolean isTargetUiContext(MibetroUiContext uiContext) {
            Class uiContextClass = uiContext.getClass();
            return uiContextClass == TimeCardDayActivity.class ||
                uiContextClass == TimeCardDayFragment.class;
        }

        @Override
        public NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            show(uiContext, _date);
            return NavigationKind.ForwardNavigationDone;
        }
    }

    /**
     * Loader used by the previous and next day buttons; it asks the cached DataSource to load the
     * given date into that source's current data holder.
     */
    public static final class SpecificDateLoader extends DataSourceLoader<DataSource> {
        private final long _date;

        public SpecificDateLoader(long date) {
            _date = date;
        }

        @Override
        public void loadDataImpl(DataSource cachedSource, DataSourceLoadingContext loadingContext)
            throws Exception {
            cachedSource.loadSpecificDate(_date, cachedSource.getDataHolder(), loadingContext);
        }
    }

    /**
     * Day data source whose records are the day's time items grouped by labor code.
     */
    public static class DataSource extends BaseTimeCardDayDataSource<TimeCardLaborGroupByCode> {
        public DataSource(Intent intent) {
            // getNotNullExtras hands the base class the intent's extras, which carry INTENT_DATE
            // when the screen was started through show.
            super(IntentHelper.getNotNullExtras(intent));
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onHandleResponseImpl(List<TimeCardItem> records,
                                            TimeCardWeekSummaryDataHolder<TimeCardLaborGroupByCode> dataHolder,
                                            DataSourceLoadingContext loadingContext) {
            // Non-time items are dropped before grouping, so each code's total counts time items
            // only; for example, entries of 60 and 30 minutes under one code give one row
            // totalling 90 minutes.
            records = TimeCardUIHelper.filterTimeItems(records);
            dataHolder.setRecords(getGroupedByLaborCode(loadingContext, records));
        }
    }
}
