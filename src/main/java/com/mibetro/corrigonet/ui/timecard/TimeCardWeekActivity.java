/*
 * Shows one time-card week as a list of days, each with its paid total, above rows for the week's
 * status and flag, and lets the user submit or un-submit the week. The DataSource turns a
 * week-summary response into one TimeCardDay per calendar date, from week start to week end
 * inclusive. onFillUI fills the header rows and fillItemView fills each day row. A submit goes
 * through onSubmit, which may first warn about a time mismatch, then through
 * ConfirmAndSubmitAction; OnTimeCardWeekAction sends the action in a background task and reloads
 * the data afterwards. The menu items are created in onCreateOptionsMenu and shown or hidden by
 * week status in onPrepareOptionsMenu, so the latter relies on the former having run.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.Displayable;
import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardStatus;
import com.mibetro.corrigonet.timecard.TimeCardWeekAction;
import com.mibetro.corrigonet.timecard.TimeCardWeekActionMessage;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummary;
import com.mibetro.corrigonet.timecard.TimeCardWeekSummaryMessage;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class TimeCardWeekActivity
        extends BaseTimeCardWeekActivity<TimeCardWeekActivity.TimeCardDay, TimeCardWeekActivity.DataSource> {
    /**
     * Delegates to the base show with this class as the target, passing the date on unchanged.
     */
    public static void show(MibetroUiContext uiContext, long date) {
        BaseTimeCardWeekActivity.show(uiContext, TimeCardWeekActivity.class, date);
    }

    /**
     * Tolerance in percent used by onSubmit: a week total and a work-order total that differ by
     * 12% or more, in either direction, trigger a warning before submit.
     */
    private static final double TC_WO_TIME_DIFF_PERCENTAGE = 12.0;

    /**
     * The by and date rows are hidden in onFillUI when there is no employee name or no positive
     * timestamp.
     */
    private HorizontalLabelValueLayout _status;
    private HorizontalLabelValueLayout _statusBy;
    private HorizontalLabelValueLayout _statusDate;

    /**
     * The flag rows are shown only when their values are present; the flag row carries a drawable
     * instead of a text label.
     */
    private HorizontalLabelValueLayout _flag;
    private HorizontalLabelValueLayout _flagBy;
    private HorizontalLabelValueLayout _flagDate;
    /**
     * Kept so that onPrepareOptionsMenu can toggle visibility; both are null until
     * onCreateOptionsMenu has run.
     */
    private MenuItem _submitMenuItem;
    private MenuItem _unSubmitMenuItem;

    /**
     * Uses the base week loading, then replaces the records with per-day paid totals.
     */
    public static class DataSource extends BaseTimeCardWeekDataSource<TimeCardDay> {
        public DataSource(Intent intent) {
            super(intent);
        }

        private DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onHandleResponseImpl(long requestId, TimeCardWeekSummaryMessage responseMessage, TimeCardWeekSummaryDataHolder<TimeCardDay> dataHolder, DataSourceLoadingContext context) {
            // The base handler runs first, and the records it may set are then overwritten by the
            // day list.
            super.onHandleResponseImpl(requestId, responseMessage, dataHolder, context);
            dataHolder.setRecords(buildDays(context, responseMessage.getWeekSummary(), responseMessage.getList()));
        }

        /**
         * Produces one entry per date in the inclusive range, with each day's items filtered and
         * totalled by TimeCardUIHelper. A seven-day range gives seven rows, including days with no
         * items. A start after the end gives an empty list.
         */
        private List<TimeCardDay> buildDays(BaseContext context, TimeCardWeekSummary weekSummary, List<TimeCardItem> timeCardItems) {
            List<TimeCardDay> result = new ArrayList<TimeCardDay>();
            // getNextDate advances one calendar day, and the <= comparison keeps the end date.
            for (long date = weekSummary.getWeekStartDate(); date <= weekSummary.getWeekEndDate(); date = DateTools.getNextDate(date)) {
                result.add(new TimeCardDay(date, TimeCardUIHelper.calculatePaidTotal(context, TimeCardUIHelper.filterItemsByDate(timeCardItems, date))));
            }
            return result;
        }
    }

    /**
     * Immutable row model holding a date and a paid duration, serialized as a long followed by an
     * int.
     */
    public static class TimeCardDay implements MibetroParcelable, Displayable {
        private final long _date;
        private final int _duration;

        public TimeCardDay(long date, int duration) {
            _date = date;
            _duration = duration;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, so changing one requires
         * changing the other.
         */
        private TimeCardDay(ParcelReader stream) {
            _date = stream.readLong();
            _duration = stream.readInt();
        }

        public void writeToParcel(ParcelWriter stream) {
            stream.writeLong(_date);
            stream.writeInt(_duration);
        }

        public long getDate() {
            return _date;
        }

        public int getDuration() {
            return _duration;
        }

        /**
         * The full date text is used as the row label.
         */
        public LS getDisplayableName() {
            return DateTools.formatDateFull(_date);
        }
    }

    /**
     * Callback for the go-to-date dialog; it receives the activity as an argument instead of
     * holding a reference to it.
     */
    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<TimeCardWeekActivity> {
        private OnDateSetListener() {
        }

        public void onDateSet(TimeCardWeekActivity activity, long date) {
            // The time of day is stripped, so the loader gets a date-only value.
            SpecificDateLoader loader = new SpecificDateLoader(DateTools.getDatePart(date));
            activity.loadDataAndUpdateUI(loader);
        }
    }

    /**
     * Sends a week action, such as SUBMIT or UN_SUBMIT, for the loaded week summary.
     */
    public static class OnTimeCardWeekAction extends SimpleActivityAction<TimeCardWeekActivity> {
        private final TimeCardWeekAction _action;

        public OnTimeCardWeekAction(TimeCardWeekAction action) {
            _action = action;
        }

        private OnTimeCardWeekAction(ParcelReader stream) {
            super(stream);
            // Must mirror writeToParcel: base fields first, then the action.
            _action = (TimeCardWeekAction) stream.readSerializable();
        }

        public void writeToParcel(ParcelWriter stream) {
            super.writeToParcel(stream);
            stream.writeSerializable(_action);
        }

        public void onAction(final TimeCardWeekActivity activity) {
            // A SAVE-kind task builds and sends the message in makeBackgroundJobImpl; handleResult
            // then reloads, so the status and menu reflect the change.
            activity.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                public void makeBackgroundJobImpl() throws Exception {
                    // Uses the week summary held by the activity when the job runs, stamped with
                    // the current local time.
                    TimeCardWeekActionMessage message = new TimeCardWeekActionMessage(activity.getDataHolder().getWeekSummary(),
                            _action, CurrentTimeProvider.currentLocalTime());
                    activity.getMibetroContext().getMessageManager().sendMessageOnline(message);
                }

                public void handleResult(MibetroUiContext uiContext) {
                    uiContext.loadDataAndUpdateUI();
                }
            });
        }
    }

    public static class ConfirmAndSubmitAction extends SimpleActivityAction<TimeCardWeekActivity> {
        public ConfirmAndSubmitAction() {
        }

        private ConfirmAndSubmitAction(ParcelReader stream) {
            super(stream);
        }

        /**
         * The dialog's OK button, labelled Submit, runs OnTimeCardWeekAction with SUBMIT; Cancel
         * sends nothing.
         */
        public void onAction(TimeCardWeekActivity activity) {
            final OkDialog confirmActionDialog = new OkCancelDialog<TimeCardWeekActivity>(
                    R.string.mibetroMsg_confirmTimeCardWeekSubmit,
                    new OnTimeCardWeekAction(TimeCardWeekAction.SUBMIT));
            confirmActionDialog.setOkName(R.string.mibetroButton_submit);
            activity.showDialog(confirmActionDialog);
        }
    }

    /**
     * Forward navigation to the labor-code breakdown of the stored date; it reports
     * ForwardNavigationDone after starting that screen.
     */
    public static class ShowTimeCardWeekByLaborCode extends BaseSimpleTargetNavigation {
        private final long _date;

        public ShowTimeCardWeekByLaborCode(long date) {
            super(TimeCardWeekActivity.class);
            _date = date;
        }

        private ShowTimeCardWeekByLaborCode(ParcelReader stream) {
            super(stream);
            _date = stream.readLong();
        }

        public void writeToParcel(ParcelWriter stream) {
            super.writeToParcel(stream);
            stream.writeLong(_date);
        }

        public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext uiContext) {
            TimeCardWeekByLaborCodeActivity.show(uiContext, _date);
            return CompoundNavigation.NavigationKind.ForwardNavigationDone;
        }
    }

    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.mibetroActivityTitle_timeCard);
    }

    /**
     * Builds six header rows; the order of the addView calls below sets their display order.
     */
    public void createUIImpl(ViewGroup layout) {
        _status = FieldFactory.getHorizontalLabelValueLayout(layout);
        _status.setLabel(R.string.mibetroLabel_status);
        _statusBy = FieldFactory.getHorizontalLabelValueLayout(layout);
        _statusBy.setLabel(R.string.mibetroLabel_by);
        _statusDate = FieldFactory.getHorizontalLabelValueLayout(layout);
        _statusDate.setLabel(R.string.mibetroLabel_tsOf);

        _flag = FieldFactory.getHorizontalLabelValueLayout(layout);
        _flag.setLabelEndDrawable(R.drawable.flag);
        _flagBy = FieldFactory.getHorizontalLabelValueLayout(layout);
        _flagBy.setLabel(R.string.timeCardFlagBy);
        _flagDate = FieldFactory.getHorizontalLabelValueLayout(layout);
        _flagDate.setLabel(R.string.timeCardFlagDate);

        layout.addView(_status);
        layout.addView(_statusBy);
        layout.addView(_statusDate);
        layout.addView(_flag);
        layout.addView(_flagBy);
        layout.addView(_flagDate);
    }

    public boolean isAllowanceVisible() {
        return TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(getMibetroContext());
    }

    public LS getUpBtnLabel() {
        return LS.fromResId(R.string.mibetroButton_allTimeCards);
    }

    /**
     * Ignores the holder and always opens the list of all time cards.
     */
    public void onUpBtnClick(TimeCardWeekSummaryDataHolder<TimeCardDay> dataHolder) {
        TimeCardsListActivity.show(this);
    }

    public void onFillUI(TimeCardWeekSummaryDataHolder<TimeCardDay> dataHolder) {
        super.onFillUI(dataHolder);
        TimeCardWeekSummary summary = dataHolder.getWeekSummary();

        _status.setValue(summary.getStatusDisplayableName());
        // Values are set even when a row is hidden, so the row content stays current.
        _statusBy.setVisibility(StringTools.isEmpty(summary.getLastActionEmployeeName()) ? View.GONE : View.VISIBLE);
        _statusBy.setValue(summary.getLastActionEmployeeName());
        // A timestamp of zero or less counts as no last action, and the row is hidden.
        _statusDate.setVisibility(summary.getLastActionDateTime() > 0 ? View.VISIBLE : View.GONE);
        _statusDate.setValue(DateTools.formatDateTime(summary.getLastActionDateTime()));

        _flag.setVisibility(StringTools.isEmpty(summary.getFlagComment()) ? View.GONE : View.VISIBLE);
        _flag.setValue(summary.getFlagComment());
        _flagBy.setVisibility(StringTools.isEmpty(summary.getFlagManagerName()) ? View.GONE : View.VISIBLE);
        _flagBy.setValue(summary.getFlagManagerName());
        _flagDate.setVisibility(summary.getFlagDateTime() > 0 ? View.VISIBLE : View.GONE);
        _flagDate.setValue(DateTools.formatDateTime(summary.getFlagDateTime()));
    }

    /**
     * The total row is clickable only when the total time is positive; otherwise the base listener
     * is returned.
     */
    public View.OnClickListener getTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardDay> dataHolder) {
        if (dataHolder.getTotalTime() > 0) {
            return new SafeClickListener() {
                public void handle() {
                    // The holder is captured when the listener is created, and its date is read at
                    // click time.
                    applyCompoundNavigation(new ShowTimeCardWeekByLaborCode(dataHolder.getDate()));
                }
            };
        }
        return super.getTotalClickListener(dataHolder);
    }

    /**
     * Every row uses the label-value-arrow layout regardless of listItemType; fillItemView casts
     * to HorizontalLabelValueIconLayout and relies on that.
     */
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int listItemType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
    }

    public void fillItemView(View view, TimeCardDay day, int position) {
        HorizontalLabelValueIconLayout aView = (HorizontalLabelValueIconLayout) view;
        aView.setLabel(day.getDisplayableName());
        aView.setValue(DateTools.formatDurationUnrolled(day.getDuration()));
        aView.setLabelAndSmallValueWeights();
        aView.setChevronIconDrawable(true);
    }

    /**
     * Opens the day detail for the row's date; section is ignored.
     */
    public void onClick(TimeCardDay item, int section) {
        TimeCardDayActivity.show(this, item.getDate());
    }

    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        menuBuilder.addRefreshMenuItem();
        // The date picker starts at the holder's current date, and OnDateSetListener then loads
        // the picked date.
        menuBuilder.addToActionBar(R.string.mibetroButton_goToDate, R.drawable.ic_menu_calendar, new ActivityAction<BaseActivity>() {
            public void onAction(BaseActivity activity) {
                TimeCardWeekActivity.this.showDialog(PersistentDateTimeDialog.createDateDialog(getDataHolder().getDate(), true, new OnDateSetListener()));
            }
        });
        // Submit goes through onSubmit for the mismatch check, while Un-submit sends its action
        // directly without confirmation.
        _submitMenuItem = menuBuilder.add(R.string.mibetroButton_submit, new ActivityAction<TimeCardWeekActivity>() {
            public void onAction(TimeCardWeekActivity activity) {
                activity.onSubmit();
            }
        });
        _unSubmitMenuItem = menuBuilder.add(R.string.mibetroButton_unSubmit, new OnTimeCardWeekAction(TimeCardWeekAction.UN_SUBMIT));
    }

    /**
     * Submit is shown for PENDING or UNKNOWN and Un-submit only for SUBMITTED; any other status
     * hides both.
     */
    public void onPrepareOptionsMenu(TimeCardWeekSummaryDataHolder<TimeCardDay> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        TimeCardStatus status = dataHolder.getWeekSummary().getStatus();
        _submitMenuItem.setVisible(status == TimeCardStatus.PENDING || status == TimeCardStatus.UNKNOWN);
        _unSubmitMenuItem.setVisible(status == TimeCardStatus.SUBMITTED);
    }

    /**
     * Warns when the total time and the work-order time differ by 12% or more. For example, 100
     * against 88 gives 100 >= 98.56, so the warning is shown; 100 against 95 passes straight to
     * confirmation. When both totals are 0, 0 >= 0 holds, so the warning is shown. Accepting the
     * warning still leads to the submit confirmation, so the user confirms twice.
     */
    private void onSubmit() {
        ConfirmAndSubmitAction action = new ConfirmAndSubmitAction();
        if (getDataHolder().getTotalTime() >= getDataHolder().getTotalWoTime() * (1+TC_WO_TIME_DIFF_PERCENTAGE/100) ||
                getDataHolder().getTotalWoTime() >= getDataHolder().getTotalTime() * (1+TC_WO_TIME_DIFF_PERCENTAGE/100)) {
            // OK runs ConfirmAndSubmitAction; Cancel stops the submit.
            OkCancelDialog dialog = new OkCancelDialog<TimeCardWeekActivity>(
                    2131820848, R.string.mibetroMsg_workOrderTimeMismatch, action);
            dialog.setOkName(R.string.mibetroButton_ok);
            dialog.setCancelName(R.string.mibetroButton_cancel);
            showDialog(dialog);
        } else {
            action.onAction(this);
        }
    }

    /**
     * Called with the launching intent to build this screen's data source.
     */
    public TimeCardWeekActivity.DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }
}
