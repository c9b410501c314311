/*
 * Base screen for time-card data: a list under a header that shows totals for paid time, allowance
 * quantity and work-order time, with previous, next and up buttons. createUI builds the header and
 * leaves it hidden. onFillUI sets the values, binds clicks to the loaded holder, and then shows
 * the header. Previous and next reload the data source at the holder's adjacent dates through
 * SpecificDateLoader. Subclasses supply the up label and action, extra header views, and whether
 * allowances show, and may supply a paid-time click.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.enterprise.R;

import java.math.BigDecimal;

public abstract class BaseTimeCardWeekActivity<T,
        DataSourceT extends BaseTimeCardWeekDataSource<T>>
        extends BaseListActivity<T, DataSourceT, TimeCardWeekSummaryDataHolder<T>> {

    /**
     * Holds the three total rows plus any views added by the subclass; it stays hidden until the
     * first fill.
     */
    private LinearListView _headerViewsContainer;

    private Button _nextBtn, _prevBtn, _upBtn;
    private HorizontalLabelValueIconLayout _totalTime, _totalAllowance, _totalWoTime;

    public BaseTimeCardWeekActivity() {
        super(R.layout.time_card_week);
    }

    /**
     * Starts the given subclass with the date in the "date" extra. FLAG_ACTIVITY_CLEAR_TOP
     * finishes any activities above an existing instance of it in the task instead of stacking
     * another copy.
     */
    public static void show(MibetroUiContext context, Class<? extends BaseTimeCardWeekActivity> cls, long date) {
        final Intent intent = context.createIntent(cls);
        intent.putExtra("date", date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public final boolean showsCustomNoDataInList() {
        return true;
    }

    @Override
    public final boolean isSafeForNotifications() {
        return true;
    }

    @Override
    public final void createUI() {
        super.createUI();

        _headerViewsContainer = (LinearListView) findViewById(R.id.time_card_list_header);
        // Hidden so the total rows are not shown empty before onFillUI has values for them.
        _headerViewsContainer.setVisibility(View.GONE);

        _prevBtn = (Button) findViewById(R.id.time_card_previous_day);
        _nextBtn = (Button) findViewById(R.id.time_card_next_day);
        _upBtn = (Button) findViewById(R.id.time_card_week);
        _upBtn.setText(getString(getUpBtnLabel()));
        // Each total row gets a fixed label, small value weights and bold text before any data
        // arrives.
        _totalTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalTime.setLabel(2131821754);
        _totalTime.setLabelAndSmallValueWeights();
        _totalTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        _totalAllowance = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalAllowance.setLabel(2131821753);
        _totalAllowance.setLabelAndSmallValueWeights();
        _totalAllowance.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        
        _totalWoTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalWoTime.setLabel(2131821755);
        _totalWoTime.setLabelAndSmallValueWeights();
        _totalWoTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        // Runs before the totals are added, so any views the subclass adds to the container come
        // ahead of the three total rows.
        createUIImpl(_headerViewsContainer);

        _headerViewsContainer.addView(_totalTime);
        _headerViewsContainer.addView(_totalAllowance);
        _headerViewsContainer.addView(_totalWoTime);
    }

    public abstract LS getUpBtnLabel();

    @Override
    public void onFillUI(final TimeCardWeekSummaryDataHolder<T> dataHolder) {
        super.onFillUI(dataHolder);
        _totalTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalTime()));
        // Uses the overridable paid-time listener, which the base class leaves null.
        _totalTime.setOnClickListenerAndArrow(getTotalClickListener(dataHolder));

        _totalAllowance.setValue(LS.formatDecimalQuantity(dataHolder.getTotalAllowanceQuantity()));
        _totalAllowance.setOnClickListenerAndArrow(getAllowanceTotalClickListener(dataHolder));
        // Visibility is decided only by the subclass, not by the quantity; clickability is decided
        // separately below.
        _totalAllowance.setVisibility(isAllowanceVisible()? View.VISIBLE: View.GONE);

        _totalWoTime.setValue(DateTools.formatDurationUnrolled(dataHolder.getTotalWoTime()));
        _totalWoTime.setOnClickListenerAndArrow(getWoTotalClickListener(dataHolder));

        // These listeners capture the holder from this fill, so each fill rebinds them to the
        // dates of the latest data.
        _prevBtn.setOnClickListener(new SafeClickListener() {
            public void handle() {
                // The holder decides which date is the previous one; the loader only passes it to
                // the data source.
                loadDataAndUpdateUI(new SpecificDateLoader(dataHolder.getPrevDate()));
            }
        });
        _nextBtn.setOnClickListener(new SafeClickListener() {
            public void handle() {
                loadDataAndUpdateUI(new SpecificDateLoader(dataHolder.getNextDate()));
            }
        });

        _upBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void handle() {
                    onUpBtnClick(dataHolder);
                }
            });        
        
        // Shown only after every value and listener above has been bound.
        _headerViewsContainer.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener getAllowanceTotalClickListener(final TimeCardWeekSummaryDataHolder<T> dataHolder) {
        // Clickable only when the quantity is strictly positive. For example, 0.5 gives a
        // listener, while 0 or a negative value gives null.
        if (BigDecimal.ZERO.compareTo(dataHolder.getTotalAllowanceQuantity()) < 0) {
            return new SafeClickListener() {
                public void handle() {
                    TimeCardWeekAllowancesActivity.show(BaseTimeCardWeekActivity.this, dataHolder.getDate());
                }
            };
        } else {
            return null;
        }
    }

    private View.OnClickListener getWoTotalClickListener(final TimeCardWeekSummaryDataHolder<T> dataHolder) {
        // Same rule for work-order time: a total of zero or less gives no listener.
        if (dataHolder.getTotalWoTime() > 0) {
            return new SafeClickListener() {
                public void handle() {
                    // Passed as a navigation object to applyCompoundNavigation rather than opening
                    // the list directly. Its forward step opens the work-order labor list for the
                    // holder's date.
                    applyCompoundNavigation(new ShowTimeCardWeekWoLabor(dataHolder.getDate()));
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Override point for the paid-time row; the base class supplies no listener.
     */
    public View.OnClickListener getTotalClickListener(final TimeCardWeekSummaryDataHolder<T> dataHolder) {
        return null;
    }    

    /**
     * Navigation target built on TimeCardWeekActivity whose forward step opens the week work-order
     * labor list for a stored date.
     */
    public static class ShowTimeCardWeekWoLabor extends BaseSimpleTargetNavigation {
        private final long _date;

        public ShowTimeCardWeekWoLabor(long date) {
            super(TimeCardWeekActivity.class);
            this._date = date;
        }

        /**
         * Reads in the same order writeToParcel writes: the superclass data first, then the date.
         * Changing one side without the other breaks restoring.
         */
        private ShowTimeCardWeekWoLabor(ParcelReader parcelReader) {
            super(parcelReader);
            _date = parcelReader.readLong();
        }

        
        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeLong(_date);
        }

        @Override
        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext context) {
            TimeCardWeekWoLaborListActivity.show(context, _date);
            // Reports that the forward step was completed here.
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }


    /**
     * Loader used by the previous and next buttons. It asks the data source to load a given date
     * into the data source's own holder.
     */
    public static final class SpecificDateLoader<T, DataSourceT extends BaseTimeCardWeekDataSource<T>> extends DataSourceLoader<DataSourceT> {
        private final long _date;

        public SpecificDateLoader(long date) {
            _date = date;
        }

        public void loadDataImpl(DataSourceT dataSource, DataSourceLoadingContext loadingContext) throws Exception {
            dataSource.loadSpecificDate(_date, dataSource.getDataHolder(), loadingContext);
        }
    }

    public abstract boolean isAllowanceVisible();

    public abstract void onUpBtnClick(TimeCardWeekSummaryDataHolder<T> dataHolder);

    public abstract void createUIImpl(ViewGroup headerContainer);
}
