/*
 * Shows one day of a time card: a header with the date, total time, total allowance quantity and
 * work-order time, buttons for the previous day, next day and week, and a RecyclerView of section
 * headers and entries. Data loaded by the nested DataSource reaches onFillUI, which fills the
 * header and hands the records to the adapter; the adapter then calls getItemViewTypeId,
 * createItemView and fillItemView for each row. Tapping an entry opens an action dialog whose
 * parcelable actions lead to editing, a delete confirmation and finally a background delete
 * message followed by a reload. The list scroll position is saved with the data state and applied
 * once at the next fill.
 */
package com.mibetro.corrigonet.ui.timecard;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListHelper;
import com.mibetro.common.ui.activities.lists.RecyclerListAdapter;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.DividerItemDecoration;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.common.utils.tools.UITools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.timecard.TimeCardItemUpdateMessage;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Type arguments are the list row type, the data source that loads the day and the holder that
 * carries both the grouped records and the week summary.
 */
public class TimeCardDayActivity extends BaseListActivity<AbstractListItem<?>, TimeCardDayActivity.DataSource, TimeCardDayGroupedItemsDataHolder<TimeCardItem>> {


    /**
     * Extra key for the day to show, in milliseconds; show puts it into the intent, and
     * createDataSource hands the intent extras to DataSource.
     */
    public static final String INTENT_DATE = "date";
    /**
     * Bundle key under which the layout manager's scroll state is kept across state save and
     * restore.
     */
    private static final String LIST_STATE_KEY = "__listState__";

    /**
     * Entry comments longer than this many characters are shortened before display; the full text
     * still decides whether the comment view is shown.
     */
    private static final int TIME_CARD_ITEM_COMMENT_MAX_LENGTH = 80;

    private LinearListView _headerViewsContainer;

    private LabelIconLayout _currentDate;
    private HorizontalLabelValueIconLayout _totalTime;
    private HorizontalLabelValueIconLayout _totalAllowanceQuantity;
    private HorizontalLabelValueIconLayout _totalWoTime;
    private Button _prevBtn;
    private Button _nextBtn;
    private Button _upBtn;

    private RecyclerListAdapter<AbstractListItem<?>> _recyclerAdapter;
    private RecyclerView _recyclerView;
    private RecyclerView.LayoutManager _layoutManager;
    /**
     * Scroll state restored from a bundle but not yet applied; it is non-null only between
     * restoreDataState and the next onFillUI.
     */
    private Parcelable _lastListState;

    /**
     * Every action bar item that takes part in the two-state icon switching; rebuilt on each menu
     * creation and passed to the clock in/out preparation.
     */
    private List<TwoStateMenuItem> _actionBarMenuItems;
    private MenuItem _menuItemAddTime;
    private TwoStateMenuItem _menuItemClockInOut;

    public TimeCardDayActivity() {
        super(R.layout.time_card_day);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity is already in the task, the activities
     * above it are closed and that instance receives the new date instead of a second copy being
     * stacked.
     */
    public static void show(MibetroUiContext uiContext, long date) {
        Intent intent = uiContext.createIntent(TimeCardDayActivity.class);
        intent.putExtra(INTENT_DATE, date);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        uiContext.startActivity(intent);
    }

    @Override
    public void saveDataState(BundleWriter writer) {
        super.saveDataState(writer);
        // A pending restored state is saved in preference to the live one, because until onFillUI
        // applies it the layout manager has no rows and would report the wrong position, so a
        // second save before any fill would lose the scroll.
        Parcelable listState = _lastListState != null ? _lastListState : _layoutManager.onSaveInstanceState();
        writer.putParcelable(LIST_STATE_KEY, listState);
    }

    @Override
    public void restoreDataState(BundleReader reader) {
        super.restoreDataState(reader);
        // Kept rather than applied now, because the adapter has no rows yet; onFillUI applies it
        // once the records are set.
        _lastListState = reader.getParcelable(LIST_STATE_KEY);
    }

    @Override
    public TitleProvider<TimeCardDayGroupedItemsDataHolder<TimeCardItem>> getTitleProvider() {
        // The title is built once and both overloads return the same object, so the title does not
        // change with the loaded data.
        final CompositeTitle title = new CompositeTitle(LS.fromResId(R.string.Time_Card),
                TimeCardUIHelper.getTitleColor(getMibetroContext()));

        return new TitleProvider<TimeCardDayGroupedItemsDataHolder<TimeCardItem>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext context) {
                return title;
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext context, TimeCardDayGroupedItemsDataHolder<TimeCardItem> dataHolder) {
                return title;
            }
        };
    }

    @Override
    public final void createUI() {
        super.createUI();

        _headerViewsContainer = findViewById(R.id.time_card_list_header);
        // Hidden until the first onFillUI has filled the labels and values, so a half-filled
        // header does not appear while loading.
        _headerViewsContainer.setVisibility(View.GONE);

        _prevBtn = findViewById(R.id.time_card_previous_day);
        _nextBtn = findViewById(R.id.time_card_next_day);
        _upBtn = findViewById(R.id.time_card_week);
        // getUpBtnLabel is read here once, so anything that overrides it decides the button text
        // for the activity's lifetime.
        _upBtn.setText(getString(getUpBtnLabel()));

        _currentDate = FieldFactory.getLabelArrowLayout(_headerViewsContainer);

        _totalTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalTime.setLabel(R.string.Total);
        _totalTime.setLabelAndSmallValueWeights();
        _totalTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        _totalAllowanceQuantity = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalAllowanceQuantity.setLabel(R.string.Total_Allowances);
        _totalAllowanceQuantity.setLabelAndSmallValueWeights();
        _totalAllowanceQuantity.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);
        // The allowance row has no chevron and is never given a click listener, unlike the two
        // time rows below.
        _totalAllowanceQuantity.setChevronIconDrawable(false);

        _totalWoTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalWoTime.setLabel(R.string.WO_Time);
        _totalWoTime.setLabelAndSmallValueWeights();
        _totalWoTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        // The order of these calls sets the top-to-bottom order of the header rows.
        _headerViewsContainer.addView(_currentDate);
        _headerViewsContainer.addView(_totalTime);
        _headerViewsContainer.addView(_totalAllowanceQuantity);
        _headerViewsContainer.addView(_totalWoTime);

        _recyclerView = findViewById(R.id.base_recycler);
        _layoutManager = new LinearLayoutManager(this);
        _recyclerView.setLayoutManager(_layoutManager);

        final DividerItemDecoration divider = new DividerItemDecoration<>();
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.pin_line_divider));
        // Dividers between items and after the last one
        divider.setShowDividers(6);
        _recyclerView.addItemDecoration(divider);

        _recyclerAdapter = new RecyclerListAdapter<>(this);
        // The adapter's own empty-list text is turned off; each section header shows its own
        // no-data label in fillHeaderItem instead.
        _recyclerAdapter.setShowNoDataOnEmptyList(false);
        // The adapter reports a row and its position as a pair, which is unpacked and passed to
        // onClick.
        _recyclerAdapter.setClickListener(new ListHelper.SafeOnListItemClickListener<Pair<AbstractListItem<?>, Integer>>(this) {
            @Override
            public void handle(Pair<AbstractListItem<?>, Integer> entry) {
                TimeCardDayActivity.this.onClick(entry.first, entry.second);
            }

            // Long presses are received and ignored.
            @Override
            public void onLongClick(Pair<AbstractListItem<?>, Integer> entry) {
            }
        });
        _recyclerView.setAdapter(_recyclerAdapter);
    }

    @Override
    public void onFillUI(TimeCardDayGroupedItemsDataHolder<TimeCardItem> dataHolder) {
        super.onFillUI(dataHolder);
        // All header values and the read-only flag come from the week summary nested in the day
        // holder.
        final TimeCardWeekSummaryDataHolder<TimeCardItem> timeCardWeekSummaryDataHolder = dataHolder.getTimeCardWeekSummaryDataHolder();

        _currentDate.setLabel(DateTools.formatDateFull(timeCardWeekSummaryDataHolder.getDate()));

        _totalTime.setValue(DateTools.formatDurationUnrolled(
                timeCardWeekSummaryDataHolder.getTotalTime()));
        // The listener is null when total time is not positive, so an empty day gets no navigation
        // to the labor code breakdown.
        _totalTime.setOnClickListenerAndArrow(getTotalClickListener(timeCardWeekSummaryDataHolder));

        // Visibility is worked out again on each fill, while the value is set in both cases.
        _totalAllowanceQuantity.setVisibility(TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(getMibetroContext()) ? View.VISIBLE : View.GONE);
        _totalAllowanceQuantity.setValue(LS.formatDecimalQuantity(timeCardWeekSummaryDataHolder.getTotalAllowanceQuantity()));

        _totalWoTime.setValue(DateTools.formatDurationUnrolled(
                timeCardWeekSummaryDataHolder.getTotalWoTime()));
        _totalWoTime.setOnClickListenerAndArrow(getWoTotalClickListener(timeCardWeekSummaryDataHolder));

        // The button listeners are replaced on each fill and capture the summary just loaded, so
        // each press steps one day from the date shown, for example the day before the current
        // date for previous.
        _prevBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                final long previousDate = DateTools.getPrevDate(timeCardWeekSummaryDataHolder.getDate());
                loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(previousDate));
            }
        });
        _nextBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                final long nextDate = DateTools.getNextDate(timeCardWeekSummaryDataHolder.getDate());
                loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(nextDate));
            }
        });
        _upBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onUpBtnClick(timeCardWeekSummaryDataHolder);
            }
        });

        // Shown only after every header value has been set.
        _headerViewsContainer.setVisibility(View.VISIBLE);

        // The whole list is replaced and rebound; no per-row change notifications are used.
        _recyclerAdapter.setList(dataHolder.getRecords());
        _recyclerAdapter.setNoDataText(null);
        _recyclerAdapter.setShowNoDataOnEmptyList(false);
        _recyclerAdapter.notifyDataSetChanged();

        // Applied only after the rows exist, then cleared so later fills (another day, or a reload
        // after a delete) do not jump back to the old position.
        if (_lastListState != null) {
            _layoutManager.onRestoreInstanceState(_lastListState);
            _lastListState = null;
        }
    }

    /**
     * Returns a listener opening the work-order labor list for the shown date when work-order time
     * is positive; zero or a negative total yields null.
     */
    private View.OnClickListener getWoTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardItem> weekSummaryDataHolder) {
        if (weekSummaryDataHolder.getTotalWoTime() > 0) {
            return new SafeClickListener() {
                @Override
                public void handle() {
                    applyCompoundNavigation(new TimeCardDayWoLaborListActivity.ShowSelfNavigation(weekSummaryDataHolder.getDate()));
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Same pattern as the work-order listener, but a positive total time opens the breakdown by
     * labor code for the shown date.
     */
    public View.OnClickListener getTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardItem> weekSummaryDataHolder) {
        if (weekSummaryDataHolder.getTotalTime() > 0) {
            return new SafeClickListener() {
                @Override
                public void handle() {
                    applyCompoundNavigation(new TimeCardDayByLaborCodeActivity.ShowSelfNavigation(weekSummaryDataHolder.getDate()));
                }
            };
        } else {
            return null;
        }
    }

    /**
     * Text for the week button, read once in createUI.
     */
    public LS getUpBtnLabel() {
       return LS.fromResId(R.string.Time_Card_Week);
    }

    /**
     * Opens the week screen at the date of the currently loaded data holder.
     */
    public void onUpBtnClick(TimeCardWeekSummaryDataHolder<TimeCardItem> weekSummaryDataHolder) {
        TimeCardWeekActivity.show(this, getDataHolder().getTimeCardWeekSummaryDataHolder().getDate());
    }

    @Override
    public Drawable getItemRippleDrawable(View itemView , AbstractListItem<?> listItem, int position) {
        // Every row, section headers included, gets the platform's selectable background as its
        // ripple.
        return UITools.fetchSelectableItemBackground(this);
    }

    /**
     * Two view types only; createItemView must accept exactly these IDs.
     */
    @Override
    public int getItemViewTypeId(AbstractListItem<?> listItem, int position) {
        return listItem.isHeader() ?
                R.id.recycler_view_type_section_header : R.id.recycler_view_type_item;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int typeViewId) {
        // Only the two IDs from getItemViewTypeId can reach this method; any other value fails
        // loudly.
        if (R.id.recycler_view_type_section_header == typeViewId) {
            return inflater.inflate(R.layout.time_card_day_header, parent, false);
        } else if (R.id.recycler_view_type_item == typeViewId) {
            return inflater.inflate(R.layout.time_card_day_item, parent, false);
        } else {
            throw new IllegalArgumentException("Unknown view type ID: " + typeViewId);
        }
    }

    @Override
    public void fillItemView(View itemView, AbstractListItem<?> listItem, int position) {
        // Rows are dispatched three ways: section header, allowance entry or time entry;
        // non-header rows must carry TimeCardDayItemData or the cast fails.
        if (listItem.isHeader()) {
            fillHeaderItem(itemView, (HeaderItem<?>) listItem);
        } else {
            final TimeCardDayItemData timeCardDayItemData = (TimeCardDayItemData) listItem.getDataItem();
            if (timeCardDayItemData.getItem().isAllowance()) {
                fillAllowanceTimeCardItem(itemView, timeCardDayItemData);
            } else {
                fillTimeCardItem(itemView, timeCardDayItemData);
            }
        }
    }

    /**
     * Binds a section header: its name, an optional add button for that section, and a no-data
     * label.
     */
    private void fillHeaderItem(View itemView, final HeaderItem<?> headerItem) {
        final TimeCardDayHeaderData headerData = (TimeCardDayHeaderData) headerItem.getDataItem();

        HeaderView headerView = itemView.findViewById(R.id.time_card_day_header);
        headerView.setText(headerItem.getDisplayableName());

        ImageButton addBtn = itemView.findViewById(R.id.time_card_day_header_add_btn);
        // The add button needs both the section's own permission and a week that is not read-only.
        addBtn.setVisibility(headerData.isAddEnabled() && !getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly()? View.VISIBLE : View.GONE);
        addBtn.setBackgroundDrawable(null);
        addBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                final long date = getDataHolder().getTimeCardWeekSummaryDataHolder().getDate();
                // The date is read from the current data holder at click time, not captured at
                // bind time, so it follows the day on screen.
                new AddTimeCardItemAction(date, headerData.isAllowance()).onAction(TimeCardDayActivity.this);
            }
        });

        TextView noItemsLabel = itemView.findViewById(R.id.time_card_day_header_no_data);
        // The label is shown only when the section is empty and the text is non-empty; an empty
        // section with blank text shows nothing.
        final String noDataText = getString(headerItem.getNoDataText());
        noItemsLabel.setText(noDataText);
        noItemsLabel.setVisibility(headerItem.isEmpty() && !StringTools.isEmpty(noDataText) ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds a time entry: the start-end interval, labor code, duration or running state, shortened
     * comment, type icon and edit arrow.
     */
    private void fillTimeCardItem(View itemView, TimeCardDayItemData timeCardDayItemData) {
        final StaticData laborCode = timeCardDayItemData.getLaborCode();
        final TimeCardItem timeCardItem = timeCardDayItemData.getItem();

        TextView time = itemView.findViewById(R.id.time_card_day_item_time);
        TextView labor = itemView.findViewById(R.id.time_card_day_item_labor_code);
        TextView duration = itemView.findViewById(R.id.time_card_day_item_duration);
        TextView comment = itemView.findViewById(R.id.time_card_day_item_comment);
        ImageView icon = itemView.findViewById(R.id.time_card_day_item_icon);
        ImageView arrow = itemView.findViewById(R.id.time_card_day_item_arrow);

        time.setText(getString(DateTools.formatTimeInterval(timeCardItem.getStartDateTime(), timeCardItem.getEndDateTime())));
        labor.setText(getString(laborCode.getDisplayableName()));
        labor.setVisibility(timeCardItem.isAllowance() ? View.GONE : View.VISIBLE);
        // A pending entry is still running, so a fixed text replaces a duration that is not final.
        if (timeCardItem.isPending()) {
            duration.setText(R.string.Time_is_running_);
        } else {
            duration.setText(getString(DateTools.formatDurationUnrolled(timeCardItem.getDuration())));
        }
        // Truncation is to TIME_CARD_ITEM_COMMENT_MAX_LENGTH characters; visibility is decided
        // from the untruncated comment.
        comment.setText(StringTools.truncateCharSequenceSmart(timeCardItem.getComment(), TIME_CARD_ITEM_COMMENT_MAX_LENGTH));
        comment.setVisibility(StringTools.isEmpty(timeCardItem.getComment()) ? View.GONE : View.VISIBLE);
        icon.setImageResource(getIconDrawableResId(timeCardItem));
        // The arrow is hidden in read-only weeks because onClick then ignores taps on entries.
        arrow.setVisibility(getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly() ? View.GONE : View.VISIBLE);
    }

    /**
     * Allowance entries reuse the entry layout with other meanings: the time view shows the labor
     * code name and the duration view shows the quantity, while the labor view is hidden.
     */
    private void fillAllowanceTimeCardItem(View itemView, TimeCardDayItemData timeCardDayItemData) {
        final StaticData laborCode = timeCardDayItemData.getLaborCode();
        final TimeCardItem timeCardItem = timeCardDayItemData.getItem();

        TextView time = itemView.findViewById(R.id.time_card_day_item_time);
        TextView labor = itemView.findViewById(R.id.time_card_day_item_labor_code);
        TextView quantity = itemView.findViewById(R.id.time_card_day_item_duration);
        TextView comment = itemView.findViewById(R.id.time_card_day_item_comment);
        ImageView icon = itemView.findViewById(R.id.time_card_day_item_icon);
        ImageView arrow = itemView.findViewById(R.id.time_card_day_item_arrow);

        time.setText(getString(laborCode.getDisplayableName()));
        quantity.setText(getString(LS.formatDecimalQuantity(timeCardItem.getQuantity())));
        labor.setVisibility(View.GONE);
        comment.setText(StringTools.truncateCharSequenceSmart(timeCardItem.getComment(), TIME_CARD_ITEM_COMMENT_MAX_LENGTH));
        comment.setVisibility(StringTools.isEmpty(timeCardItem.getComment()) ? View.GONE : View.VISIBLE);
        icon.setImageResource(getIconDrawableResId(timeCardItem));
        arrow.setVisibility(getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly() ? View.GONE : View.VISIBLE);
    }

    /**
     * The checks run in a fixed priority, so an item that is both work-order labor and manual gets
     * the labor icon. A clock in/out item turns orange when either its start or its end was
     * changed, for example an entry with only its end edited; an item of none of the four kinds
     * throws.
     */
    private int getIconDrawableResId(TimeCardItem timeCardItem) {
        if (timeCardItem.isWoLabor()) {
            return R.drawable.tc_labor_record;
        } else if (timeCardItem.isManual()) {
            return R.drawable.tc_manual_record;
        } else if (timeCardItem.isClockInOut()) {
            return timeCardItem.isStartDateTimeChanged() || timeCardItem.isEndDateTimeChanged() ?
                    R.drawable.tc_automatic_record_orange : R.drawable.tc_automatic_record_blue;
        } else if (timeCardItem.isAllowance()) {
            return R.drawable.tc_allowance_record;
        } else {
            throw new RuntimeException("Unexpected time card item type");
        }
    }

    /**
     * Taps are ignored on section headers and on any entry of a read-only week.
     */
    @Override
    public void onClick(AbstractListItem<?> listItem, int position) {
        if (listItem.isHeader()) {
            return;
        }

        if (getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly()) {
            return;
        }

        final TimeCardItem timeCardItem = ((TimeCardDayItemData) listItem.getDataItem()).getItem();

        final ActionListDialogBuilder dialogBuilder = new ActionListDialogBuilder<>();
        // Edit is offered unless the item is work-order labor with a cost ID of 0; such an item
        // gets only Delete, while every other entry gets both.
        if (!timeCardItem.isWoLabor() || timeCardItem.getWoLaborCostId() != 0) {
            dialogBuilder.add(R.string.Edit, new EditTimeCardItemAction(timeCardItem));
        }
        dialogBuilder.add(R.string.Delete, new OnDeleteSelectedAction(timeCardItem));
        dialogBuilder.setAddDismissChoice(true);
        dialogBuilder.setTitle(R.string.Actions);
        dialogBuilder.showDialogOrAction(this);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        // Rebuilt on each menu creation so it holds only the items of the current menu.
        _actionBarMenuItems = new ArrayList<>();

        _menuItemClockInOut = menuBuilder.addTimeCardClockInOutMenuItem();
        _actionBarMenuItems.add(_menuItemClockInOut);

        // Adding opens a type chooser; the allowance choice is listed only when allowances are
        // supported and available.
        _menuItemAddTime = menuBuilder.addToActionBar(R.string.Add_Time_, R.drawable.ic_menu_add_time, new ActivityAction<TimeCardDayActivity>() {
            @Override
            public void onAction(final TimeCardDayActivity uiContext) {
                // The date comes from the data holder at tap time, so it matches the day currently
                // shown.
                final long date = uiContext.getDataHolder().getTimeCardWeekSummaryDataHolder().getDate();
                ActionListDialogBuilder itemTypes = new ActionListDialogBuilder<MibetroUiContext>();
                itemTypes.add(R.string.Add_Time_, new AddTimeCardItemAction(date, false));
                if (TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(uiContext.getMibetroContext())) {
                    itemTypes.add(R.string.Add_Allowance, new AddTimeCardItemAction(date, true));
                }
                itemTypes.setAddDismissChoice(true);
                itemTypes.setTitle(R.string.Actions);
                itemTypes.showDialogOrAction(uiContext);
            }
        });

        // Each action bar item is wrapped with a red variant of its icon for the second state.
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(this, _menuItemAddTime, R.drawable.ic_menu_add_time_red));
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(this, menuBuilder.addRefreshMenuItem(), R.drawable.ic_menu_refresh_red));
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(this, menuBuilder.addToActionBar(R.string.Select_Date, R.drawable.ic_menu_calendar, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity uiContext) {
                // The picker starts at the date shown; OnDateSetListener is a static nested class
                // with no reference to this activity, which gets the activity back as an argument
                // in onDateSet.
                TimeCardDayActivity.this.showDialog(PersistentDateTimeDialog.createDateDialog(getDataHolder().getTimeCardWeekSummaryDataHolder().getDate(), true, new OnDateSetListener()));
            }
        }), R.drawable.ic_menu_calendar_red));
    }

    @Override
    public void onPrepareOptionsMenu(TimeCardDayGroupedItemsDataHolder<TimeCardItem> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // The clock in/out item is prepared together with the whole list of two-state items.
        MenuBuilder.prepareTimeCardClockInOutMenuItem(getMibetroContext(), _menuItemClockInOut, _actionBarMenuItems);
        // Add Time is hidden whenever the loaded week is read-only.
        _menuItemAddTime.setVisible(!dataHolder.getTimeCardWeekSummaryDataHolder().isReadOnly());
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(IntentHelper.getNotNullExtras(intent));
    }

    @Override
    public final boolean isSafeForNotifications() {
        return true;
    }

    /**
     * Supplies only the empty holder type; the grouping and loading come from
     * TimeCardDayGroupedItemsDataSource, built either from intent extras or from a parcel.
     */
    public static class DataSource extends TimeCardDayGroupedItemsDataSource<TimeCardDayGroupedItemsDataHolder<TimeCardItem>> {

        public DataSource(Bundle args) {
            super(args);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public TimeCardDayGroupedItemsDataHolder<TimeCardItem> createEmptyDataHolder() {
            return new TimeCardDayGroupedItemsDataHolder<>();
        }
    }

    /**
     * Stores the loaded list directly as the week summary's records, with no grouping.
     */
    public static class TimeCardDayDataSource extends BaseTimeCardDayDataSource<TimeCardItem> {

        public TimeCardDayDataSource(Bundle args) {
            super(args);
        }

        private TimeCardDayDataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onHandleResponseImpl(List<TimeCardItem> response,
                                            TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder, DataSourceLoadingContext context) {
            dataHolder.setRecords(response);
        }
    }

    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<TimeCardDayActivity> {
        /**
         * The constructor is private, so instances are created only inside this activity, as in
         * the date menu action.
         */
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(TimeCardDayActivity activity, long date) {
            // The time of day is stripped before loading, so the loader receives only the date
            // part of the picked value.
            activity.loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(DateTools.getDatePart(date)));
        }
    }


    /**
     * Work-order labor entries go to the labor editor; every other entry opens the time card item
     * editor.
     */
    public static class EditTimeCardItemAction extends BaseTimeCardItemAction {

        public EditTimeCardItemAction(TimeCardItem item) {
            super(item);
        }

        private EditTimeCardItemAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext uiContext, TimeCardItem item) {
            if (item.isWoLabor()) {
                new ShowEditLaborFromTimeCardDayAction(item).onAction(uiContext);
            } else {
                TimeCardItemActivity.showEdit(uiContext, item);
            }
        }
    }

    /**
     * Chooses a confirmation message and shows an OK/Cancel dialog whose OK runs
     * DeleteTimeCardItemAction with the same item.
     */
    public static class OnDeleteSelectedAction extends BaseTimeCardItemAction {

        public OnDeleteSelectedAction(TimeCardItem item) {
            super(item);
        }

        private OnDeleteSelectedAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(MibetroUiContext uiContext, TimeCardItem item) {
            final LS message;
            // The labor message is used only in work-order based mode for work-order labor;
            // otherwise a pending entry's message includes its start time.
            if (uiContext.getMibetroContext().getSession().isTimeCardWoBasedMode() && item.isWoLabor()) {
                message = LS.fromResId(R.string.Do_you_want_to_delete_this_Labor_record);
            } else {
                message = item.isPending() ?
                        LS.fromResId(R.string.Do_you_want_to_delete_pending_entry_, DateTools.formatTime(item.getStartDateTime())) :
                        LS.fromResId(R.string.Do_you_want_to_delete_this_entry);
            }
            final OkDialog dialog = new OkCancelDialog<>(message, new DeleteTimeCardItemAction(item));
            dialog.setOkName(R.string.Delete);
            uiContext.showDialog(dialog);
        }
    }

    /**
     * Sends a DELETE update for the item online in a background save task, then reloads the
     * screen.
     */
    public static class DeleteTimeCardItemAction extends BaseTimeCardItemAction {

        public DeleteTimeCardItemAction(TimeCardItem item) {
            super(item);
        }

        private DeleteTimeCardItemAction(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void onAction(final MibetroUiContext uiContext, final TimeCardItem item) {
            uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    uiContext.getMibetroContext().getMessageManager().sendMessageOnline(new TimeCardItemUpdateMessage(Operation.DELETE, item));
                }

                @Override
                public void handleResult(MibetroUiContext uiContext) {
                    // Uses the context passed to handleResult rather than the one captured by
                    // onAction.
                    uiContext.loadDataAndUpdateUI();
                }
            });
        }
    }

    /**
     * Opens the add screen for a given date, as either a time entry or an allowance.
     */
    public static class AddTimeCardItemAction extends SimpleActivityAction<MibetroUiContext> {

        private final long _date;
        private final boolean _isAllowance;

        public AddTimeCardItemAction(long date, boolean isAllowance) {
            _date = date;
            _isAllowance = isAllowance;
        }

        /**
         * Fields are read in the order writeToParcel writes them: superclass data first, then the
         * date, then the allowance flag.
         */
        public AddTimeCardItemAction(ParcelReader reader) {
            super(reader);
            _date = reader.readLong();
            _isAllowance = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeLong(_date);
            writer.writeBool(_isAllowance);
        }

        @Override
        public void onAction(MibetroUiContext uiContext) {
            TimeCardItemActivity.showAdd(uiContext, _date, _isAllowance);
        }
    }

    /**
     * Holds one time card item through parcelling and passes it to the subclass's two-argument
     * onAction.
     */
    public static abstract class BaseTimeCardItemAction extends SimpleActivityAction<MibetroUiContext> {

        private final TimeCardItem _item;

        public BaseTimeCardItemAction(TimeCardItem item) {
            _item = item;
        }

        public BaseTimeCardItemAction(ParcelReader reader) {
            super(reader);
            // The cast assumes the parcel holds a TimeCardItem, which writeToParcel guarantees for
            // parcels it wrote.
            _item = (TimeCardItem) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_item);
        }

        @Override
        public final void onAction(MibetroUiContext uiContext) {
            // Final, so every subclass receives the stored item and overrides only the
            // two-argument form.
            onAction(uiContext, _item);
        }

        public abstract void onAction(MibetroUiContext uiContext, TimeCardItem item);
    }
}
