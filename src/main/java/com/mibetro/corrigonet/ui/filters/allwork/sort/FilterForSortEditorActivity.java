/*
 * Lets the user pick one work-order sort field and one sort direction from two toggle-button
 * groups, and returns the chosen SortOrder as the activity result. createEditIntent puts the
 * starting SortOrder into the intent, and DataHolder.createDataHolder reads it back into a
 * UIDataHolder. The DataSource supplies the option lists, and onFillUI turns each list into
 * buttons whose ids equal their list positions. Each check listener maps the checked id back to a
 * list entry, installs an updated clone of the UI holder and redraws the check marks. save sends
 * the current SortOrder back under the same key, and getData reads it there.
 */
package com.mibetro.corrigonet.ui.filters.allwork.sort;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.sorting.SortOrder;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterForSortEditorActivity extends ActivityWithDataHolder<FilterForSortEditorActivity.UIDataHolder,
        FilterForSortEditorActivity.DataHolder, FilterForSortEditorActivity.DataSource> {
    private static final String INTENT_TITLE = "title";
    /**
     * One key serves both the launching intent and the result intent, so createEditIntent,
     * createDataHolder, save and getData must all use it.
     */
    private static final String INTENT_SORT_ORDER = "sortOrder";

    /**
     * The sort order placed here seeds the editor, because DataHolder.createDataHolder reads it
     * from the launching intent.
     */
    public static Intent createEditIntent(MibetroUiContext context, LS title, SortOrder<WoListSortBy> sortOrder) {
        Intent intent = context.createIntent(FilterForSortEditorActivity.class);
        intent.putExtra(INTENT_TITLE, title);
        IntentHelper.putExtra(intent, INTENT_SORT_ORDER, sortOrder);
        return intent;
    }

    /**
     * Reads the intent built by save, so it gives the SortOrder the user confirmed.
     */
    public static SortOrder<WoListSortBy> getData(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_SORT_ORDER);
    }

    private SectionHeaderView _sortDirectionHeaderView;
    private SectionHeaderView _sortByHeaderView;
    private MaterialButtonToggleGroup _sortDirectionGroupView;
    private MaterialButtonToggleGroup _sortByGroupView;
    /**
     * Each listener lives in a field so the same instance can be removed and added again around
     * the programmatic selection updates.
     */
    private SortDirectionChangeListener _sortDirectionChangeListener = new SortDirectionChangeListener();
    private SortByChangeListener _sortByChangeListener = new SortByChangeListener();

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.filter_editor_activity_title);
    }

    @Override
    public void createUI() {
        setContentView(R.layout.activity_sort_filter);
        _sortDirectionHeaderView = (SectionHeaderView)findViewById(R.id.sort_filter_header_sort_direction);
        _sortByHeaderView = (SectionHeaderView)findViewById(R.id.sort_filter_header_sort_by);
        _sortDirectionGroupView = (MaterialButtonToggleGroup)findViewById(R.id.sort_filter_sort_direction);
        _sortByGroupView = (MaterialButtonToggleGroup)findViewById(R.id.sort_filter_sort_by);
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        fillSortDirectionSection();
        fillSortBySection();
    }

    private void fillSortDirectionSection() {
        _sortDirectionHeaderView.setText(getStringFromResId(R.string.filter_sort_by_sort_direction_header));
        _sortDirectionGroupView.setDividerDrawable(createDividerDrawable());
        _sortDirectionGroupView.setShowDividers(MaterialButtonToggleGroup.SHOW_DIVIDER_MIDDLE);
        // Clearing first means that filling the UI again replaces the buttons instead of adding a
        // second set.
        _sortDirectionGroupView.removeAllViews();
        List<SortDirection> sortDirectionRecords = getDataHolder().getSortDirectionRecords();
        for (int i = 0, len = sortDirectionRecords.size(); i < len; i++) {
            SortDirection sortDirection = sortDirectionRecords.get(i);
            MaterialButton button = (MaterialButton)LayoutInflaterWrapper.getInstance(_sortDirectionGroupView).inflate(R.layout.component_toggle_button_vertical, _sortDirectionGroupView, false);
            // The button id is the list index, for example DESC at index 1 gets id 1, and both the
            // listener and updateGroupViewSelection depend on this mapping.
            button.setId(i);
            button.setText(getString(sortDirection.getDisplayableName()));
            _sortDirectionGroupView.addView(button);
        }
        updateSortDirectionSelection();
    }

    private void updateSortDirectionSelection() {
        List<SortDirection> sortDirectionRecords = getDataHolder().getSortDirectionRecords();
        // indexOf returns -1 when the current direction is not in the list, and then no button
        // carries the check icon.
        int currentSortDirectionIdx = sortDirectionRecords.indexOf(getUiDataHolder().getSortDirection());
        // The listener is detached while the selection is set in code, so that groupView.check
        // does not call back into the listener and start another clone, store and redraw cycle.
        _sortDirectionGroupView.removeOnButtonCheckedListener(_sortDirectionChangeListener);
        updateGroupViewSelection(_sortDirectionGroupView, currentSortDirectionIdx);
        _sortDirectionGroupView.addOnButtonCheckedListener(_sortDirectionChangeListener);
    }

    private void fillSortBySection() {
        _sortByHeaderView.setText(getStringFromResId(R.string.filter_sort_by_sort_by_header));
        _sortByGroupView.setDividerDrawable(createDividerDrawable());
        _sortByGroupView.setShowDividers(MaterialButtonToggleGroup.SHOW_DIVIDER_MIDDLE);
        _sortByGroupView.removeAllViews();
        List<WoListSortBy> sortByRecords = getDataHolder().getSortByRecords();
        for (int i = 0; i < sortByRecords.size(); i++) {
            WoListSortBy sortBy = sortByRecords.get(i);
            MaterialButton button = (MaterialButton) LayoutInflaterWrapper.getInstance(_sortByGroupView).inflate(R.layout.component_toggle_button_vertical, _sortByGroupView, false);
            button.setId(i);
            button.setText(getString(sortBy.getDisplayableName()));
            _sortByGroupView.addView(button);
        }
        updateSortBySelection();
    }

    private void updateSortBySelection() {
        List<WoListSortBy> sortByRecords = getDataHolder().getSortByRecords();
        // Same lookup as for the direction; an unknown sort field gives -1 and no check icon.
        int currentSortByIdx = sortByRecords.indexOf(getUiDataHolder().getSortBy());
        _sortByGroupView.removeOnButtonCheckedListener(_sortByChangeListener);
        updateGroupViewSelection(_sortByGroupView, currentSortByIdx);
        _sortByGroupView.addOnButtonCheckedListener(_sortByChangeListener);
    }

    /**
     * Puts the check icon on the end side of the button whose id equals checkedIndex, removes it
     * from the others, and then marks that button checked in the group.
     */
    private void updateGroupViewSelection(MaterialButtonToggleGroup groupView, int checkedIndex) {
        for (int i = 0; i < groupView.getChildCount(); i++) {
            MaterialButton button = (MaterialButton)groupView.getChildAt(i);
            // The arguments are start, top, end and bottom resource ids, and 0 means no drawable
            // on that side.
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    button.getId() == checkedIndex ? R.drawable.svg_ic_action_check : 0,
                    0);
        }
        groupView.check(checkedIndex);
    }


    /**
     * Layers the padded line divider over a fill in the card background colour, so the padding
     * around the line shows that colour.
     */
    private Drawable createDividerDrawable() {
        Drawable[] drawables = new Drawable[] {
                new ColorDrawable(
                        ContextCompat
                                .getColor(this, R.color.cardBackground)),
                ContextCompat.getDrawable(this, R.drawable.pin_line_divider_padded)};
        return new LayerDrawable(drawables);
    }

    @Override
    public void save(UIDataHolder dataObject) {
        // Wraps the edited SortOrder in a result intent under the same key that getData reads.
        finishWithOk(IntentHelper.createWithExtra(INTENT_SORT_ORDER, dataObject.getSortOrder()));
    }

    @Override
    public DataSource createDataSource(Intent intent) { return new DataSource(); }

    @Override
    public void fillDataHolderImpl(UIDataHolder dataObject) { }

    /**
     * Holds the SortOrder being edited. The setters never change it in place: each one builds a
     * new SortOrder from the changed part and the part it keeps.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private SortOrder<WoListSortBy> _sortOrder;

        public UIDataHolder(SortOrder<WoListSortBy> sortOrder) { _sortOrder = sortOrder; }

        /**
         * Must read in the order writeToParcel writes: base state first, then the sort order.
         */
        public UIDataHolder(ParcelReader parser) {
            super(parser);
            _sortOrder = (SortOrder<WoListSortBy>)parser.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_sortOrder);
        }

        public WoListSortBy getSortBy() { return _sortOrder.getSortBy(); }
        /**
         * For example, (DUE_BY, ASC) followed by setSortBy(PRIORITY) becomes (PRIORITY, ASC).
         */
        public void setSortBy(WoListSortBy sortBy) { _sortOrder = new SortOrder<>(sortBy, _sortOrder.getSortDirection()); }
        public SortDirection getSortDirection() {  return _sortOrder.getSortDirection(); }
        public void setSortDirection(SortDirection sortDirection) { _sortOrder = new SortOrder<>(_sortOrder.getSortBy(), sortDirection); }

        public SortOrder<WoListSortBy> getSortOrder() { return _sortOrder; }
    }

    /**
     * Holds the option lists shown as buttons. A position in a list is the id of the matching
     * button.
     */
    public static class DataHolder extends AbstractDataHolder implements IEditDataHolder<UIDataHolder> {
        private List<WoListSortBy> _sortByRecords;
        private List<SortDirection> _sortDirectionRecords;

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
            // The lists are copied so the new holder does not share them with the source. If the
            // source lists are null, the ArrayList constructor throws NullPointerException.
            _sortByRecords = new ArrayList<>(source._sortByRecords);
            _sortDirectionRecords = new ArrayList<>(source._sortDirectionRecords);
        }

        /**
         * The option lists are not read from the parcel and stay null until loadDataImpl sets
         * them.
         */
        public DataHolder(ParcelReader parser) { super(parser); }

        public List<WoListSortBy> getSortByRecords() { return _sortByRecords; }
        public void setSortByRecords(List<WoListSortBy> sortByRecords) { _sortByRecords = sortByRecords; }
        public List<SortDirection> getSortDirectionRecords() { return _sortDirectionRecords; }
        public void setSortDirectionRecords(List<SortDirection> sortDirectionRecords) { _sortDirectionRecords = sortDirectionRecords; }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent intent) {
            SortOrder<WoListSortBy> sortOrder = IntentHelper.getParcelableExtra(intent, INTENT_SORT_ORDER);
            return new UIDataHolder(sortOrder);
        }
    }

    public static class DataSource  extends AbstractDataSource<DataHolder> {
        public DataSource() { super(PersistIsLoadedState.ReLoadAfterRestore); }

        public DataSource(ParcelReader parser) { super(parser); }

        @Override
        public DataHolder createEmptyDataHolder() { return new DataHolder(); }

        @Override
        public DataHolder loadDataImpl(DataHolder curData, boolean isPullToRefresh, DataSourceLoadingContext context) throws Exception {
            // Rebuilds both option lists on every load, whether or not it is a pull-to-refresh.
            DataHolder newData = createDataHolder(curData);
            // values() returns the constants in declaration order, so the sort-field button ids
            // run from 0 to 8 in that order.
            newData.setSortByRecords(Arrays.asList(WoListSortBy.values()));
            // Only two directions are offered: ASC gets button id 0 and DESC gets id 1.
            newData.setSortDirectionRecords(Arrays.asList(SortDirection.ASC, SortDirection.DESC));
            return newData;
        }
    }

    public class SortDirectionChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
        private SortDirectionChangeListener() { }

        @Override
        public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            // Acts only on check events with a real id. Uncheck events and an id of -1 are
            // ignored, so the stored direction never becomes empty.
            if(isChecked && checkedId != -1) {
                // The holder is cloned and changed, and the clone is then stored, so the current
                // holder object is never changed in place.
                UIDataHolder uiDataHolder = getUiDataHolderClone();
                uiDataHolder.setSortDirection(getDataHolder().getSortDirectionRecords().get(checkedId));
                setDataHolder(uiDataHolder);
                // Redraws the check icon with the listener detached, so this change does not fire
                // the listener again.
                updateSortDirectionSelection();
            }
        }
    }

    public class SortByChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
        private SortByChangeListener() { }

        @Override
        public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            // Same flow as the direction listener, but it looks up and stores the sort field.
            if(isChecked && checkedId != -1) {
                UIDataHolder uiDataHolder = getUiDataHolderClone();
                uiDataHolder.setSortBy(getDataHolder().getSortByRecords().get(checkedId));
                setDataHolder(uiDataHolder);
                updateSortBySelection();
            }
        }
    }
}
