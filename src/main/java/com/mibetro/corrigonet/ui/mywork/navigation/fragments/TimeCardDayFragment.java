/*
 * Shows one day of time card entries as a grouped list, under a summary header with the date,
 * total time, allowance quantity and work order time, plus buttons to step to the previous or next
 * day or open the week view. createUI builds the header rows and keeps them hidden. After each
 * load, onFillUI fills them from the week summary holder, binds the navigation buttons and reveals
 * the header. List rows are filled according to the item kind, and tapping a row offers edit or
 * delete unless the day is read-only. The options menu adds clock in/out, add time, refresh and
 * go-to-date items, and the date dialog reloads the day through a specific-date loader.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseGroupedListFragment;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.HeaderView;
import com.mibetro.common.ui.controls.LinearListView;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.TwoStateMenuItem;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.dialogs.ActionListDialogBuilder;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.StaticData;
import com.mibetro.corrigonet.timecard.TimeCardItem;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayByLaborCodeActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayGroupedItemsDataHolder;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayGroupedItemsDataSource;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayHeaderData;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayItemData;
import com.mibetro.corrigonet.ui.timecard.TimeCardDaySpecificDateLoader;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayWoLaborListActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardUIHelper;
import com.mibetro.corrigonet.ui.timecard.TimeCardWeekActivity;
import com.mibetro.corrigonet.ui.timecard.TimeCardWeekSummaryDataHolder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The three type parameters tie the base grouped-list machinery to the nested UIDataHolder,
 * DataSource and DataHolder classes defined at the end of this class.
 */
public class TimeCardDayFragment extends BaseGroupedListFragment<TimeCardDayFragment.UIDataHolder,
        TimeCardDayFragment.DataSource, TimeCardDayFragment.DataHolder> {
    /**
     * Limit passed to truncateCharSequenceSmart for row comments; whether the comment view is
     * shown still depends on the untruncated comment.
     */
    private static final int TIME_CARD_ITEM_COMMENT_MAX_LENGTH = 80;
    /**
     * Kept so onPrepareOptionsMenu can hide the add-time action whenever the data holder is
     * read-only.
     */
    private MenuItem _menuItemAddTime;
    /**
     * Kept separately because prepareTimeCardClockInOutMenuItem receives it alongside the whole
     * action bar list.
     */
    private TwoStateMenuItem _menuItemClockInOut;
    private Button _prevBtn;
    private Button _nextBtn;
    private Button _upBtn;

    /**
     * Holds the date and total rows; stays GONE from createUI until the end of the first onFillUI.
     */
    private LinearListView _headerViewsContainer;
    private LabelIconLayout _currentDate;
    private HorizontalLabelValueIconLayout _totalTime;
    private HorizontalLabelValueIconLayout _totalWoTime;
    private HorizontalLabelValueIconLayout _totalAllowanceQuantity;
    /**
     * Rebuilt on every onCreateOptionsMenu call, so it only ever holds the items of the current
     * menu.
     */
    private List<TwoStateMenuItem> _actionBarMenuItems;

    public TimeCardDayFragment() {
        super(R.layout.time_card_day);
    }

    /**
     * Passing 0 means no "date" argument is stored, because only positive values are written into
     * the bundle.
     */
    public static Fragment createFragment() {
        return createFragment(0);
    }

    public static Fragment createFragment(long selectedDate) {
        Fragment res = new TimeCardDayFragment();
        Bundle args = new Bundle();
        // Only positive dates go into the bundle; with 0 or a negative value the arguments stay
        // empty and the data source receives no "date" key.
        if (selectedDate > 0) {
            args.putLong("date", selectedDate);
        }
        res.setArguments(args);
        return res;
    }

    @Override
    public TitleProvider<TimeCardDayGroupedItemsDataHolder<TimeCardItem>> getTitleProvider() {
        // The title is built once per call, and both overloads below return it unchanged whatever
        // context or data holder they receive.
        final CompositeTitle title = new CompositeTitle(LS.fromResId(R.string.timecard_day_view_title),
                TimeCardUIHelper.getTitleColor(getMibetroContext()));
        return new TitleProvider<TimeCardDayGroupedItemsDataHolder<TimeCardItem>>() {
            @Override
            public CompositeTitle getScreenTitle(MibetroContext cc) {
                return title;
            }

            @Override
            public CompositeTitle getScreenTitle(MibetroContext appCtx,
                    TimeCardDayGroupedItemsDataHolder<TimeCardItem> dataHolder) {
                return title;
            }
        };
    }

    @Override
    public View createUI(LayoutInflaterWrapper wrapper, ViewGroup container) {
        // The base class inflates the layout, which must exist before findViewById can be used on
        // res.
        final View res = super.createUI(wrapper, container);

        _headerViewsContainer = (LinearListView) res.findViewById(R.id.time_card_list_header);
        // Hidden until onFillUI has real values, so the rows never appear with blank labels before
        // data arrives.
        _headerViewsContainer.setVisibility(View.GONE);

        _prevBtn = (Button) res.findViewById(R.id.time_card_previous_day);
        _nextBtn = (Button) res.findViewById(R.id.time_card_next_day);
        _upBtn = (Button) res.findViewById(R.id.time_card_week);

        // getUpBtnLabel and onUpBtnClick are public and not final, so a subclass can change this
        // button's label and target.
        _upBtn.setText(getString(getUpBtnLabel()));

        // The container is only passed to the factory here; the rows are attached explicitly
        // below.
        _currentDate = FieldFactory.getLabelArrowLayout(_headerViewsContainer);

        _totalTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalTime.setLabel(R.string.timecard_total);
        _totalTime.setLabelAndSmallValueWeights();
        _totalTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        _totalAllowanceQuantity = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalAllowanceQuantity.setLabel(R.string.timecard_total_allowance_quantity);
        _totalAllowanceQuantity.setLabelAndSmallValueWeights();
        _totalAllowanceQuantity.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        _totalWoTime = FieldFactory.getHorizontalLabelValueArrowLayout(_headerViewsContainer);
        _totalWoTime.setLabel(R.string.timecard_wo_total);
        _totalWoTime.setLabelAndSmallValueWeights();
        _totalWoTime.setLabelAndValueTextAppearance(R.style.TextAppearance_Default_Bold);

        // The order of these addView calls fixes the display order: date, total time, allowance
        // quantity, then work order total.
        _headerViewsContainer.addView(_currentDate);
        _headerViewsContainer.addView(_totalTime);
        _headerViewsContainer.addView(_totalAllowanceQuantity);
        _headerViewsContainer.addView(_totalWoTime);

        return res;
    }

    @Override
    public void onFillUI(final DataHolder dataHolder, UIDataHolder uiDataHolder) {
        // The base class fills the list first; the header rows below are filled afterwards from
        // the same data holder.
        super.onFillUI(dataHolder, uiDataHolder);
        // Captured once per fill. The button listeners close over it, so they act on the date that
        // was loaded, and a reload calls onFillUI again, which rebinds them to the new holder.
        final TimeCardWeekSummaryDataHolder<TimeCardItem> timeCardWeekSummaryDataHolder =
                dataHolder.getTimeCardWeekSummaryDataHolder();
        _currentDate.setLabel(DateTools.formatDateFull(timeCardWeekSummaryDataHolder.getDate()));
        _totalTime.setValue(DateTools.formatDurationUnrolled(timeCardWeekSummaryDataHolder.getTotalTime()));
        // The listener is null when the total is zero or less, so the row can only navigate when
        // time has been recorded.
        _totalTime.setOnClickListenerAndArrow(getTotalClickListener(timeCardWeekSummaryDataHolder));
        // The allowance row is hidden unless allowances are supported and available, but its value
        // is set either way.
        _totalAllowanceQuantity.setVisibility(
                TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(getMibetroContext())
                        ? View.VISIBLE : View.GONE);
        _totalAllowanceQuantity.setValue(LS.formatDecimalQuantity(
                timeCardWeekSummaryDataHolder.getTotalAllowanceQuantity()));
        _totalWoTime.setValue(DateTools.formatDurationUnrolled(timeCardWeekSummaryDataHolder.getTotalWoTime()));
        _totalWoTime.setOnClickListenerAndArrow(getWoTotalClickListener(timeCardWeekSummaryDataHolder));

        _prevBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Steps back one day from the shown date. The loader fetches that day, and the
                // following onFillUI rebinds all three buttons.
                long prev = DateTools.getPrevDate(timeCardWeekSummaryDataHolder.getDate());
                loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(prev));
            }
        });

        _nextBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // Same as the previous-day button, but moves forward one day from the shown date.
                long next = DateTools.getNextDate(timeCardWeekSummaryDataHolder.getDate());
                loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(next));
            }
        });

        _upBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onUpBtnClick(timeCardWeekSummaryDataHolder);
            }
        });

        // Reveals the header that createUI hid, now that every row has a value.
        _headerViewsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when total time is 0 or less. For example, an empty day gets no listener, while
     * a day with 90 minutes recorded opens the by-labor-code screen for that date.
     */
    public View.OnClickListener getTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder) {
        if (dataHolder.getTotalTime() > 0) {
            return new SafeClickListener() {
                @Override
                public void handle() {
                    applyCompoundNavigation(
                            new TimeCardDayByLaborCodeActivity.ShowSelfNavigation(dataHolder.getDate()));
                }
            };
        }
        return null;
    }

    /**
     * Same rule as getTotalClickListener, but it checks work order time and opens the work order
     * labor list instead.
     */
    private View.OnClickListener getWoTotalClickListener(final TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder) {
        if (dataHolder.getTotalWoTime() > 0) {
            return new SafeClickListener() {
                @Override
                public void handle() {
                    applyCompoundNavigation(
                            new TimeCardDayWoLaborListActivity.ShowSelfNavigation(dataHolder.getDate()));
                }
            };
        }
        return null;
    }

    public LS getUpBtnLabel() {
        return LS.fromResId(R.string.Time_Card_Week);
    }

    /**
     * Opens the week view at the date of the day currently shown.
     */
    public void onUpBtnClick(final TimeCardWeekSummaryDataHolder<TimeCardItem> dataHolder) {
        final long selectedDateMillis = dataHolder.getDate();
        TimeCardWeekActivity.show(this, selectedDateMillis);
    }

    @Override
    public View createHeaderView(LayoutInflaterWrapper wrapper, ViewGroup viewGroup) {
        return wrapper.inflate(R.layout.time_card_day_header, viewGroup, false);
    }

    @Override
    public View createItemViewImpl(LayoutInflaterWrapper wrapper, ViewGroup viewGroup, int i) {
        return wrapper.inflate(R.layout.time_card_day_item, viewGroup, false);
    }

    @Override
    public void fillHeaderView(View convertView, final HeaderItem<?> headerItem) {
        // The header's data item must be a TimeCardDayHeaderData, or this cast fails.
        final TimeCardDayHeaderData headerData = (TimeCardDayHeaderData)headerItem.getDataItem();
        ((HeaderView) convertView.findViewById(R.id.time_card_day_header)).setText(headerItem.getDisplayableName());

        final View addBtn = (ImageButton) convertView.findViewById(R.id.time_card_day_header_add_btn);
        // The add button appears only when this group allows adding and the week summary is not
        // read-only.
        addBtn.setVisibility(headerData.isAddEnabled() &&
                !getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly() ? View.VISIBLE : View.GONE);
        addBtn.setBackgroundDrawable(null);
        addBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                // The date is read from the current data holder at click time, not captured when
                // the header is filled, so a recycled header view still adds to the shown day.
                final long date = getDataHolder().getTimeCardWeekSummaryDataHolder().getDate();
                // isAllowance of the header decides whether the new entry is an allowance or a
                // normal time entry.
                new TimeCardDayActivity.AddTimeCardItemAction(date, headerData.isAllowance())
                        .onAction(TimeCardDayFragment.this);
            }
        });

        TextView noDataTextView = (TextView) convertView.findViewById(R.id.time_card_day_header_no_data);
        final String noDataText = getString(headerItem.getNoDataText());
        noDataTextView.setText(noDataText);
        // The per-group no-data text is shown only for an empty group, and only when its resolved
        // text is non-empty.
        noDataTextView.setVisibility(headerItem.isEmpty() && !StringTools.isEmpty(noDataText) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fillItemView(View convertView, ListItem<?> listItem) {
        final TimeCardDayItemData timeCardDayItemData = (TimeCardDayItemData) listItem.getDataItem();
        // Allowance items use a different row layout mapping (name and quantity); all other items
        // show a time interval and a duration.
        if (timeCardDayItemData.getItem().isAllowance()) {
            fillAllowanceTimeCardItem(convertView, timeCardDayItemData);
        }
        else {
            fillTimeCardItem(convertView, timeCardDayItemData);
        }
    }

    private void fillTimeCardItem(View convertView, TimeCardDayItemData timeCardDayItemData) {
        final StaticData laborCode = timeCardDayItemData.getLaborCode();
        final TimeCardItem timeCardItem = timeCardDayItemData.getItem();
        final TextView timeTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_time);
        final TextView laborCodeTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_labor_code);
        final TextView durationTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_duration);
        final TextView commentTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_comment);
        final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.time_card_day_item_icon);
        final ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.time_card_day_item_arrow);
        timeTextView.setText(getString(DateTools.formatTimeInterval(timeCardItem.getStartDateTime(),
                timeCardItem.getEndDateTime())));
        laborCodeTextView.setText(getString(laborCode.getDisplayableName()));
        laborCodeTextView.setVisibility(timeCardItem.isAllowance() ? View.GONE : View.VISIBLE);
        // Pending items show the pending label instead of a duration.
        if (timeCardItem.isPending()) {
            durationTextView.setText(R.string.common_pending);
        } else {
            durationTextView.setText(getString(DateTools.formatDurationUnrolled(timeCardItem.getDuration())));
        }
        // The comment is cut to at most TIME_CARD_ITEM_COMMENT_MAX_LENGTH characters, and the view
        // is hidden when the original comment is empty.
        commentTextView.setText(StringTools.truncateCharSequenceSmart(timeCardItem.getComment(),
                TIME_CARD_ITEM_COMMENT_MAX_LENGTH));
        commentTextView.setVisibility(StringTools.isEmpty(timeCardItem.getComment()) ? View.GONE : View.VISIBLE);
        iconImageView.setImageResource(getIconDrawableResId(timeCardItem));
        // The arrow is hidden for read-only weeks, matching onClick, which ignores taps in that
        // state.
        arrowImageView.setVisibility(getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly() ? View.GONE : View.VISIBLE);
    }

    private void fillAllowanceTimeCardItem(View convertView, TimeCardDayItemData timeCardDayItemData) {
        final StaticData laborCode = timeCardDayItemData.getLaborCode();
        final TimeCardItem timeCardItem = timeCardDayItemData.getItem();
        final TextView timeTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_time);
        final TextView laborCodeTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_labor_code);
        final TextView durationTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_duration);
        final TextView commentTextView = (TextView) convertView.findViewById(R.id.time_card_day_item_comment);
        final ImageView iconImageView = (ImageView) convertView.findViewById(R.id.time_card_day_item_icon);
        final ImageView arrowImageView = (ImageView) convertView.findViewById(R.id.time_card_day_item_arrow);
        // For allowances, the time field shows the labor code name, the duration field shows the
        // quantity, and the separate labor code field is hidden.
        timeTextView.setText(getString(laborCode.getDisplayableName()));
        durationTextView.setText(getString(LS.formatDecimalQuantity(timeCardItem.getQuantity())));
        laborCodeTextView.setVisibility(View.GONE);
        commentTextView.setText(StringTools.truncateCharSequenceSmart(timeCardItem.getComment(),
                TIME_CARD_ITEM_COMMENT_MAX_LENGTH));
        commentTextView.setVisibility(StringTools.isEmpty(timeCardItem.getComment()) ? View.GONE : View.VISIBLE);
        iconImageView.setImageResource(getIconDrawableResId(timeCardItem));
        arrowImageView.setVisibility(getDataHolder().getTimeCardWeekSummaryDataHolder().isReadOnly()
                ? View.GONE : View.VISIBLE);
    }

    /**
     * The checks run in a fixed order and the first match wins. An item flagged as both work order
     * labor and manual gets the labor icon. Clock in/out items turn orange when either the start
     * or the end time was changed, and blue otherwise.
     */
    private int getIconDrawableResId(TimeCardItem timeCardItem) {
        if (timeCardItem.isWoLabor()) {
            return R.drawable.tc_labor_record;
        }
        if (timeCardItem.isManual()) {
            return R.drawable.tc_manual_record;
        }
        if (timeCardItem.isClockInOut()) {
            return (timeCardItem.isStartDateTimeChanged() || timeCardItem.isEndDateTimeChanged()) 
                    ? R.drawable.tc_automatic_record_orange : R.drawable.tc_automatic_record_blue;
        }
        if (timeCardItem.isAllowance()) {
            return R.drawable.tc_allowance_record;
        }
        // Any item that matches none of the four kinds stops row filling with an exception.
        throw new RuntimeException("Unexpected time card item type");
    }

    @Override
    public void onClick(AbstractListItem<?> listItem, final int position) {
        // Taps on headers are ignored here; adding an item goes through each header's own add
        // button.
        if (listItem.isHeader()) return;
        final TimeCardWeekSummaryDataHolder<TimeCardItem> weekSummaryDataHolder =
                (TimeCardWeekSummaryDataHolder<TimeCardItem>)getDataHolder().getTimeCardWeekSummaryDataHolder();
        // Read-only weeks offer no actions at all.
        if (weekSummaryDataHolder.isReadOnly()) return;
        final TimeCardItem timeCardItem = ((TimeCardDayItemData) listItem.getDataItem()).getItem();
        final ActionListDialogBuilder<MibetroUiContext> dialogBuilder =
                new ActionListDialogBuilder<MibetroUiContext>();
        // Edit is offered unless the item is work order labor with a cost id of 0. Such an item
        // gets only delete and dismiss; any other item gets edit, delete and dismiss.
        if (!timeCardItem.isWoLabor() || timeCardItem.getWoLaborCostId() != 0) {
            dialogBuilder.add(R.string.common_edit, new TimeCardDayActivity.EditTimeCardItemAction(timeCardItem));
        }
        dialogBuilder.add(R.string.common_delete, new TimeCardDayActivity.OnDeleteSelectedAction(timeCardItem));
        dialogBuilder.setAddDismissChoice(true);
        dialogBuilder.setTitle(R.string.common_choice_action);
        dialogBuilder.showDialogOrAction(this);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        _actionBarMenuItems = new ArrayList<TwoStateMenuItem>();
        _menuItemClockInOut = menuBuilder.addTimeCardClockInOutMenuItem();
        _actionBarMenuItems.add(_menuItemClockInOut);
        // The add-time action always offers a normal time entry for the shown date, and adds the
        // allowance choice only when allowances are supported and available.
        _menuItemAddTime = menuBuilder.addToActionBar(R.string.timecard_add, R.drawable.ic_menu_add_time,
                new ActivityAction<TimeCardDayFragment>() {
            @Override
            public void onAction(TimeCardDayFragment uiContext) {
                // Uses the fragment passed to the action rather than this instance, and reads the
                // date when the action runs.
                final long date = uiContext.getDataHolder().getTimeCardWeekSummaryDataHolder().getDate();
                final ActionListDialogBuilder<MibetroUiContext> dialogBuilder =
                        new ActionListDialogBuilder<MibetroUiContext>();
                dialogBuilder.add(R.string.timecard_add,
                        new TimeCardDayActivity.AddTimeCardItemAction(date, false));
                if (TimeCardUIHelper.isTimeCardAllowancesSupportedAndAvailable(uiContext.getMibetroContext())) {
                    dialogBuilder.add(R.string.timecard_add_allowance,
                            new TimeCardDayActivity.AddTimeCardItemAction(date, true));
                }
                dialogBuilder.setAddDismissChoice(true);
                dialogBuilder.setTitle(R.string.common_choice_action);
                dialogBuilder.showDialogOrAction(uiContext);
            }
        });
        // Each action bar item is wrapped with a red variant drawable, and the wrapped list goes
        // to prepareTimeCardClockInOutMenuItem.
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(getWrappedContext(),
                _menuItemAddTime, R.drawable.ic_menu_add_time_red));
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(getWrappedContext(), menuBuilder.addRefreshMenuItem(),
                R.drawable.ic_menu_refresh_red));
        _actionBarMenuItems.add(TwoStateMenuItem.wrap(getWrappedContext(),
                menuBuilder.addToActionBar(R.string.common_go_on_date, R.drawable.ic_menu_calendar,
                new ActivityAction<MibetroUiContext>() {
            @Override
            public void onAction(MibetroUiContext context) {
                // The date picker opens on the shown date. Its listener keeps no fragment
                // reference and gets the fragment as an argument in onDateSet.
                showDialog(PersistentDateTimeDialog.createDateDialog(
                        getDataHolder().getTimeCardWeekSummaryDataHolder().getDate(), true, new OnDateSetListener()));
            }
        }), R.drawable.ic_menu_calendar_red));
    }

    @Override
    public void onPrepareOptionsMenu(DataHolder dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);
        // Runs on every prepare pass, so the clock in/out state and the wrapped items are
        // refreshed each time the menu is prepared.
        MenuBuilder.prepareTimeCardClockInOutMenuItem(getMibetroContext(), _menuItemClockInOut, _actionBarMenuItems);
        // Checks read-only state on the data holder itself, while rows and headers check the week
        // summary holder.
        _menuItemAddTime.setVisible(!dataHolder.isReadOnly());
    }

    /**
     * Empty groups are handled inside the list through each header's no-data text in
     * fillHeaderView, so no list-wide text is supplied.
     */
    @Override
    public final boolean showsCustomNoDataInList() {
        return true;
    }

    @Override
    public final LS getNoDataText() {
        return null;
    }

    /**
     * The screen has no editable form fields. The save item is hidden, and fillDataHolderImpl and
     * save do nothing; changes go through the add, edit and delete actions.
     */
    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    @Override
    public DataSource createDataSource(Bundle arguments) {
        // Receives the fragment arguments, which hold the optional "date" set by createFragment.
        return new DataSource(arguments);
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder newDataHolder) {
        //nothing
    }

    @Override
    public void save(UIDataHolder oldDataHolder) {
        //nothing
    }

    /**
     * Supports empty creation, restoring from a ParcelReader and copying from a previous holder.
     * Its edit counterpart is always a fresh, empty UIDataHolder.
     */
    public static class DataHolder extends TimeCardDayGroupedItemsDataHolder<TimeCardItem> implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
        }

        public DataHolder(ParcelReader reader) {
            super(reader);
        }
        
        public DataHolder(DataHolder prev) {
            super(prev);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent navigationArgs) {
            return new UIDataHolder();
        }
    }

    /**
     * Plugs this fragment's DataHolder into the grouped day data source, which is built either
     * from fragment arguments or from a ParcelReader.
     */
    public static class DataSource extends TimeCardDayGroupedItemsDataSource<DataHolder> {
        public DataSource(Bundle arguments) {
            super(arguments);
        }

        public DataSource(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    /**
     * The private constructor means only code in this fragment creates the listener, as the
     * go-to-date menu action does.
     */
    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<TimeCardDayFragment> {
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(TimeCardDayFragment dayFragment, long newDate) {
            // Only the date part of the picked value, named dayStartTime, is handed to the loader,
            // so a picked time of day has no effect on which day is loaded.
            long dayStartTime = DateTools.getDatePart(newDate);
            dayFragment.loadDataAndUpdateUI(new TimeCardDaySpecificDateLoader(dayStartTime));
        }
    }
    
    /**
     * Adds no state of its own, matching fillDataHolderImpl and save, which do nothing.
     */
    public static class UIDataHolder extends BaseDataHolder {
        public UIDataHolder() {
        }

        public UIDataHolder(ParcelReader reader) {
            super(reader);
        }
    }
}
