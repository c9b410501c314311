/*
 * Shows the saved filter sets for one list screen, lets the user pick one to apply, and lets the
 * user check several to delete. DataSource builds the rows from the FiltersUiState registered
 * under the settings key and from the wrapped filtered list source, and describes each row by its
 * filters' names. Two ids are kept apart: DataHolder holds the filter set that was current when
 * the data was loaded, and UIDataHolder holds the row the user has picked, and rows are styled by
 * both. Saving writes the pick back to FiltersUiState only when it differs from the loaded one, or
 * when the loaded item is marked ignore-on-save, and then applies the back navigation; otherwise
 * the screen finishes with OK. Deleting removes the checked sets, moves the pick to whatever set
 * FiltersUiState now selects, and reloads.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.PaddingItemDecoration;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.VerticalCheckboxLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.BaseFilteredListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.fragments.BaseListFragmentWithDataHolder;
import com.mibetro.common.ui.state.UiStateRegistry;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class FilterSetsListFragment extends BaseListFragmentWithDataHolder<FilterSetsListFragment.UIDataHolder, FilterSetListItem,
        FilterSetsListFragment.DataSource, FilterSetsListFragment.DataHolder> {
    /**
     * Key for UiStateRegistry that finds the FiltersUiState holding these filter sets; init reads
     * it from the arguments, and it is also handed to DataSource and to both background tasks.
     */
    private String _userSettingsKey;
    /**
     * Found in createUI; onFillUI hides it when there are no records and sets its label and click
     * handler on every fill.
     */
    private Button _saveButton;
    /**
     * Checkbox listener for action-mode selection; the checkbox tag holds the adapter position set
     * in fillItemView, so the Integer cast relies on that tag being set before the listener is
     * attached.
     */
    private CompoundButton.OnCheckedChangeListener _listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (Integer) buttonView.getTag();
            FilterSetsListFragment.this.toggleSelected(position);
        }
    };

    /**
     * Applied after a save that changed the filter set; restored from the arguments in init.
     */
    private CompoundNavigation _backToListNavigation;

    /**
     * Kept so onPrepareActionModeMenu can show delete only while rows are checked; assigned when
     * the action mode menu is built.
     */
    private MenuItem _deleteMenuItem;


    public FilterSetsListFragment() {
        super(R.layout.activity_filter_sets_list);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820864);
    }

    /**
     * Packs everything into the fragment arguments under fixed keys; init and createDataSource
     * read "settingsKey", "backToListNavigation" and "listDataSource" back, so these keys must
     * stay in step.
     */
    public static FilterSetsListFragment createFragment(UIDataHolder uiDataHolder,
                                                        FilteredListDataSource<?, ?> listDataSource,
                                                        CompoundNavigation backToListNavigation,
                                                        String userSettingsKey) {

        final FilterSetsListFragment result = new FilterSetsListFragment();

        final Bundle arguments = new Bundle();
        BundleHelper.putMibetroParcelable(arguments, "uiDataHolder", uiDataHolder);
        BundleHelper.putMibetroParcelable(arguments, "listDataSource", listDataSource);
        BundleHelper.putMibetroParcelable(arguments, "backToListNavigation", backToListNavigation);
        arguments.putString("settingsKey", userSettingsKey);

        result.setArguments(arguments);

        return result;
    }

    @Override
    public void init(Bundle arguments) {
        super.init(arguments);

        _userSettingsKey = arguments.getString("settingsKey");
        _backToListNavigation = (CompoundNavigation) BundleHelper.getMibetroParcelable(arguments, "backToListNavigation");
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup parent) {
        final View fragmentView = super.createUI(inflater, parent);

        // Padding is added here by hand, and addDefaultDecorations returns false.
        addItemDecoration(new PaddingItemDecoration(getWrappedContext()));
        _saveButton = fragmentView.findViewById(R.id.filter_views_save_btn);
        return fragmentView;
    }

    @Override
    public boolean addDefaultDecorations() {
        return false;
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Only the first persistent fill copies the loaded current id into the UI holder; later
        // fills keep the row the user picked, so a reload does not undo the choice.
        if (isFirstFillUIPersistent())
            getUiDataHolder().setCurrentFilterSetId(dataHolder.getCurrentFilterSetId());
        // With no records there is nothing to save, and getSelectedListItem would throw because no
        // row could match.
        _saveButton.setVisibility(dataHolder.getRecords().isEmpty() ? View.GONE : View.VISIBLE);
        _saveButton.setText(getStringFromResId(2131820720));

        _saveButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void handle() {
                onSave();
            }
        });
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        return false;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        // fillItemView casts this view to VerticalCheckboxLabelValueIconLayout, so the factory
        // must keep returning that type.
        final View itemView = FieldFactory.getVerticalCheckboxLabelValueArrowLayout(parent);
        itemView.setClickable(true);
        itemView.setFocusable(false);
        itemView.setFocusableInTouchMode(false);

        return itemView;
    }

    @Override
    public void fillItemView(View itemView, FilterSetListItem data, int position) {
        // isCurrent means the set active when the data was loaded, and isSelected means the user's
        // pick; the pick wins, so a row that is both gets the selected background and text style.
        boolean isCurrent = getDataHolder().isCurrent(data);
        boolean isSelected = getUiDataHolder().isCurrent(data);

        itemView.setSelected(isSelected);
        itemView.setBackground(ContextCompat.getDrawable(getWrappedContext(), isSelected ?
                R.drawable.bg_filters_view_item_selected : isCurrent ?
                R.drawable.bg_filters_view_item_current : R.drawable.bg_filters_view_item_default));

        VerticalCheckboxLabelValueIconLayout layout = ((VerticalCheckboxLabelValueIconLayout) itemView);
        //it's needed to avoid OnCheckedChangeListener notification during recycle operation
        layout.removeOnCheckedChangeListener(_listener);
        // The tag is refreshed on each bind so a recycled view's listener toggles the row that
        // view now shows.
        layout.setCheckboxTag(position);
        layout.setChecked(getSelectedPositions().contains(position));
        layout.addOnCheckedChangeListener(_listener);
        // Checkboxes appear only in action mode and never on non-selectable rows, which matches
        // the guard in onSelect.
        layout.setCheckboxVisible(isInActionMode() && data.isSelectable());
        layout.setLabel(data.getDisplayableName());
        // Non-selectable rows get the locked icon; selectable rows pass 0 instead.
        layout.setLabelStartDrawable(data.isSelectable() ? 0 : R.drawable.svg_ic_info_locked);
        layout.setLabelTextAppearance(isSelected ? R.style.TextAppearance_Title3_ActiveBlue :
                isCurrent ? R.style.TextAppearance_Title3_SecBlue : R.style.TextAppearance_Title3_Bold);
        layout.setValue(data.getDescription());
        layout.setValueTextAppearance(R.style.TextAppearance_Subhead_SecondaryLabel);
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return false;
    }

    @Override
    public boolean isActionModeSupported() {
        return true;
    }

    @Override
    public void onClick(FilterSetListItem item, int position) {
        // The old position must be read before the id changes, or it would find the new row. Both
        // rows are redrawn. If no record matches the previous id, only the new row is redrawn.
        int oldPosition = -1;
        for (FilterSetListItem record : getDataHolder().getRecords()) {
            if (getUiDataHolder().isCurrent(record)) {
                oldPosition = getUiDataHolder().getSelectedPosition(getDataHolder().getRecords());
                break;
            }
        }
        getUiDataHolder().setCurrentFilterSetId(item.getFilterSet().getId());
        if (oldPosition >= 0)
            notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }

    @Override
    public void onSelect(FilterSetListItem item, int position) {
        // Locked rows are ignored here, so they can never join the multi-selection that delete
        // works on.
        if (item.isSelectable())
            super.onSelect(item, position);
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return false;
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        // The job returns whether anything was written, and handleResult picks the exit from that
        // flag.
        executeTask(new MibetroAsyncTask<MibetroUiContext, Boolean>(AsyncTaskKind.SAVE) {
            @Override
            public Boolean makeBackgroundJob() throws Exception {
                final FiltersUiState uiStateManager = (FiltersUiState) UiStateRegistry.getUiStateManagerById(_userSettingsKey);
                FilterSet filterSet = getSelectedListItem().getFilterSet();
                FilterSetListItem initiallySelected = getDataHolder().getInitiallySelectedListItem();
                // Example: the loaded current set is A and the user picks B, so the ids differ, B
                // is written, and the back navigation runs. If the user picks A again, nothing is
                // written and the screen finishes with OK, unless A's item is marked
                // ignore-on-save, which forces the write.
                if (initiallySelected.isIgnoreOnSave() ||
                        !Objects.equals(initiallySelected.getFilterSet().getId(), filterSet.getId())) {
                    // Custom sets and other sets go through different FiltersUiState updates.
                    if (filterSet.isCustom())
                        uiStateManager.updateCustomFilterSet(getContext(), filterSet);
                    else
                        uiStateManager.updateSelectedFilterSet(getContext(), filterSet);
                    return true;
                }
                return false;
            }

            @Override
            public void handleResult(Boolean result, MibetroUiContext context) {
                if (result)
                    context.applyCompoundNavigation(_backToListNavigation);
                else
                    context.finishWithOk();
            }
        });
    }

    /**
     * Returns the first record matching the UI holder's id; throws IllegalStateException when none
     * does, for example if the picked set is not among the records.
     */
    private FilterSetListItem getSelectedListItem() {
        for (FilterSetListItem listItem : getDataHolder().getRecords()) {
            if (getUiDataHolder().isCurrent(listItem))
                return listItem;
        }
        throw new IllegalStateException("At least one view must be selected.");
    }

    @SuppressWarnings("unchecked")
    public void onDeleteSelectedFilters() {
        // Positions index the current records, so they are turned into ids before the removal
        // changes the list.
        final List<String> selectedFilterSetIds = getSelectedPositions()
                .stream()
                .map(selectedPosition ->
                    ((FilterSetListItem)getDataHolder().getRecords().get(selectedPosition)).getFilterSet().getId()
                )
                .collect(Collectors.toList());
        cancelActionMode();
        executeTask(new MibetroAsyncTask<FilterSetsListFragment, String>(AsyncTaskKind.LOAD) {

            @Override
            public String makeBackgroundJob() throws Exception {
                FiltersUiState uiStateManager = (FiltersUiState) UiStateRegistry.getUiStateManagerById(_userSettingsKey);
                uiStateManager.removeFilterSets(getContext(), selectedFilterSetIds);
                // The state is read again after the removal to learn which set FiltersUiState now
                // marks as selected; the id is null when none is.
                FilterSet filterSet = uiStateManager.getUiState(getContext(), false).getSelectedFilterSet();
                return filterSet == null ? null : filterSet.getId();
            }

            @Override
            public void handleResult(String newSelectedFilterSetId, FilterSetsListFragment context) {
                // A clone of the UI holder gets the new id and replaces the current one before the
                // reload, so the highlight moves to the set FiltersUiState now selects instead of
                // staying on a removed id.
                final UIDataHolder uiDataHolderClone = getUiDataHolderClone();
                uiDataHolderClone.setCurrentFilterSetId(newSelectedFilterSetId);
                context.setDataHolder(uiDataHolderClone);
                context.loadDataAndUpdateUI();
            }
        });
    }

    @Override
    public boolean onCreateActionModeMenu(MenuBuilder builder) {
        _deleteMenuItem = builder.add(2131820728, R.drawable.svg_ic_action_delete, true, new ActivityAction<FilterSetsListFragment>() {
            @Override
            public void onAction(FilterSetsListFragment context) {
                context.onDeleteSelectedFilters();
            }
        });
        return true;
    }

    @Override
    public void onPrepareActionModeMenu(List<Integer> selectedPositions) {
        super.onPrepareActionModeMenu(selectedPositions);
        _deleteMenuItem.setVisible(selectedPositions.size() > 0);
    }

    @Override
    public LS getActionModeTitle(List<Integer> selectedItems) {
        // The selection count is passed as a text argument; three checked rows give "3".
        return LS.fromResId(2131820871, String.valueOf(selectedItems.size()));
    }

    @Override
    public DataSource createDataSource(Bundle arguments) {
        // Uses the _userSettingsKey that init read from these same arguments, so init must run
        // before this.
        final BaseFilteredListDataSource<?,?,?> listDataSource = (BaseFilteredListDataSource<?, ?, ?>) BundleHelper.getMibetroParcelable(arguments, "listDataSource");
        return new DataSource(listDataSource, _userSettingsKey);
    }

    /**
     * Holds the user's picked filter set id and carries it through parcelling; rows are matched
     * with Objects.equals, so a null id matches a row whose set id is null.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private String _currentFilterSetId;

        public UIDataHolder(String currentFilterSetId) {
            _currentFilterSetId = currentFilterSetId;
        }

        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _currentFilterSetId = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            // The base state is written first, then the id; the ParcelReader constructor reads
            // them in that same order.
            super.writeToParcel(writer);
            writer.writeString(_currentFilterSetId);
        }

        public void setCurrentFilterSetId(String currentFilterSetId) {
            _currentFilterSetId = currentFilterSetId;
        }

        public boolean isCurrent(FilterSetListItem item) {
            return Objects.equals(_currentFilterSetId, item.getFilterSet().getId());
        }

        /**
         * Returns the index of the first matching row and throws when none matches; onClick calls
         * it only after a matching record has been found.
         */
        public int getSelectedPosition(List<FilterSetListItem> records) {
            for (int i = 0; i < records.size(); i++) {
                if (isCurrent(records.get(i)))
                    return i;
            }
            throw new IllegalStateException("At least one view must be selected.");
        }
    }

    /**
     * Loads the rows for the fragment; it keeps the wrapped list source and the settings key and
     * parcels both after the base state, in the order its reader constructor reads them.
     */
    public static class DataSource extends NonParcelableListDataSource<FilterSetListItem, DataHolder> {

        private final BaseFilteredListDataSource<?,?,?> _listDataSource;
        private final String _userSettingsKey;

        public DataSource(BaseFilteredListDataSource<?,?,?> listDataSource, String userSettingsKey) {
            _listDataSource = listDataSource;
            _userSettingsKey = userSettingsKey;
        }

        public DataSource(ParcelReader reader) {
            super(reader);
            _listDataSource = (BaseFilteredListDataSource<?, ?, ?>) reader.readMibetroParcelable();
            _userSettingsKey = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_listDataSource);
            writer.writeString(_userSettingsKey);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataList(DataHolder listDataHolder, boolean forceRefresh, DataSourceLoadingContext loadingContext) throws Exception {
            final FiltersUiState uiStateManager = (FiltersUiState) UiStateRegistry.getUiStateManagerById(_userSettingsKey);
            FilterSetList filterSetList = new FilterSetList(uiStateManager.getUiState(loadingContext, false), _listDataSource.getDefaultFilterSet(loadingContext),
                    _listDataSource.getCurrentFilterSet(loadingContext), _listDataSource.getDataFilters(), _listDataSource.isFilterSetApplied());
            List<FilterSetListItem> filterSetListItems = filterSetList.getRecords(loadingContext);
            fillDescriptions(loadingContext, filterSetListItems);
            DataHolder dataHolder = createDataHolder(listDataHolder);
            dataHolder.setRecords(filterSetListItems);
            // getCurrentFilterSet must be non-null here, or getId fails.
            dataHolder.setCurrentFilterSetId(filterSetList.getCurrentFilterSet().getId());
            return dataHolder;
        }

        private void fillDescriptions(final BaseContext context,
                                      final List<FilterSetListItem> filterSetListItems) {
            // Each item gets its own fresh clone, so filters applied for one item do not carry
            // into the next item's description.
            for (FilterSetListItem filterSetListItem : filterSetListItems) {
                //do not modify _listDataSource
                BaseFilteredListDataSource<?, ?, ?> listDataSource =
                        SerializationUtils.cloneViaParcel(_listDataSource);
                filterSetListItem.setDescription(getFilterSetDescription(context, listDataSource,
                        filterSetListItem.getFilterSet()));
            }
        }

        private String getFilterSetDescription(final BaseContext context,
                                               BaseFilteredListDataSource<?, ?, ?> listDataSource,
                                               FilterSet filterSet) {
            // Example: filter names "Status" and "Owner" give "Status, Owner"; no names, or a set
            // that cannot be applied, give the fixed fallback string.
            final LS[] filterDisplayNames = fillFiltersDisplayableNames(listDataSource, filterSet);
            if (filterDisplayNames.length <= 0)
                return context.getStringFromResId(2131821337);
            return StringTools.joinList(Arrays.asList(filterDisplayNames), ", ", new StringTools.StringGetter<LS>() {
                @Override
                public String getString(LS ls) {
                    return context.getString(ls);
                }
            });
        }

        private LS[] fillFiltersDisplayableNames(BaseFilteredListDataSource<?, ?, ?> listDataSource,
                                                 FilterSet filterSet) {
            final DataFiltersContainer filters = listDataSource.getDataFilters();
            // The restored-state flag is reset before the filter set is applied to this clone's
            // filters.
            filters.resetStateRestored();
            // When applyFilterSet returns false the result is an empty array, which the caller
            // turns into the fallback text.
            return listDataSource.applyFilterSet(filterSet) ? filters.getFiltersDisplayableNames() : new LS[0];
        }
    }

    /**
     * Holds the loaded records plus the id of the filter set that was current at load time; the
     * copy constructor and the parcel constructor both carry the id along.
     */
    public static class DataHolder extends NonParcelableListDataHolder<FilterSetListItem> implements IEditDataHolder<UIDataHolder> {
        private String _currentFilterSetId;

        public DataHolder() {
        }

        public DataHolder(DataHolder src) {
            super(src);
            _currentFilterSetId = src._currentFilterSetId;
        }

        private DataHolder(ParcelReader reader) {
            super(reader);
            _currentFilterSetId = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_currentFilterSetId);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext context, Intent args) {
            UIDataHolder uiDataHolder = (UIDataHolder) IntentHelper.getParcelableExtra(args, "uiDataHolder");
            return uiDataHolder == null ? new UIDataHolder(_currentFilterSetId) : uiDataHolder;
        }

        public boolean isCurrent(FilterSetListItem item) {
            return Objects.equals(_currentFilterSetId, item.getFilterSet().getId());
        }

        /**
         * Returns any record matching the loaded id and throws when none matches; save compares
         * the pick against this baseline.
         */
        public FilterSetListItem getInitiallySelectedListItem() {
            return (FilterSetListItem) getRecords().stream()
                    .filter(this::isCurrent)
                    .findAny()
                    .orElseThrow(() -> new IllegalStateException("At least one view must be selected."));
        }

        public String getCurrentFilterSetId() {
            return _currentFilterSetId;
        }

        public void setCurrentFilterSetId(String currentFilterSetId) {
            _currentFilterSetId = currentFilterSetId;
        }
    }
}
