/*
 * Shows the active filters of a filtered list as editable rows. A header shows the current filter
 * set name and the sort filter, and a footer button adds filters. DataSource wraps a
 * BaseFilteredListDataSource and rebuilds its UiFilter list from the active main filters whenever
 * that list source is set, then loadDataList sorts them by display name into the DataHolder.
 * UIDataHolder carries the list data source and two flags that every edit path sets. save() reads
 * those flags to decide whether to update the custom filter set and navigate back, or to finish
 * with OK. Fragments must be built through createFragment, because init and createDataSource read
 * the argument keys it writes.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.ActionModeAwareClickListener;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.controls.layout.HorizontalCheckboxContainerLayout;
import com.mibetro.common.ui.controls.layout.VerticalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.list.BaseFilteredListDataSource;
import com.mibetro.common.ui.datasources.list.DataFiltersContainer;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.dialogs.PersistentPromptDialog;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterWithEditor;
import com.mibetro.common.ui.fragments.BaseListFragmentWithDataHolder;
import com.mibetro.common.ui.state.UiStateRegistry;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.DisplayableComparator;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.filters.allwork.sort.UiFilterForSort;
import com.mibetro.enterprise.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class FiltersListFragment extends BaseListFragmentWithDataHolder<FiltersListFragment.UIDataHolder, UiFilter,
            FiltersListFragment.DataSource, FiltersListFragment.DataHolder> implements FilteredListUiContext<UiFilter, FiltersListFragment.DataHolder> {

    /**
     * Navigation that save() applies when its background job reports that the list must be
     * reopened with the new filters.
     */
    private CompoundNavigation _backToListNavigation;
    /**
     * State manager found by the "settingsKey" argument; it backs name-uniqueness checks, saving a
     * named filter set and updating the custom filter set.
     */
    private FiltersUiState<?> _filtersUiState;
    /**
     * Found in createUI and wired in onFillUI, so createUI must run before any fill.
     */
    private Button _saveButton;

    private Button _clearButton;
    /**
     * Created in onCreateActionModeMenu; onPrepareActionModeMenu dereferences it, so the
     * action-mode menu must be built before it is prepared.
     */
    private MenuItem _deleteMenuItem;

    public FiltersListFragment() {
        super(R.layout.activity_filters_list);
    }

    /**
     * The three keys written here are the ones init and createDataSource read back; the data
     * holder is only used there to obtain its list data source.
     */
    public static FiltersListFragment createFragment(UIDataHolder dataHolder, CompoundNavigation backToListNavigation, String filtersStateTypeId) {
        FiltersListFragment fragment = new FiltersListFragment();
        Bundle args = new Bundle();
        BundleHelper.putMibetroParcelable(args, "uiDataHolder", dataHolder);
        BundleHelper.putMibetroParcelable(args, "backToListNavigation", backToListNavigation);
        args.putString("settingsKey", filtersStateTypeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.filters);
    }

    @Override
    public void init(Bundle arguments) {
        super.init(arguments);
        // The manager registered under the settings key must be a FiltersUiState, otherwise this
        // cast throws ClassCastException.
        _filtersUiState = (FiltersUiState<?>) UiStateRegistry.getUiStateManagerById(arguments.getString("settingsKey"));
        _backToListNavigation = (CompoundNavigation) BundleHelper.getMibetroParcelable(arguments, "backToListNavigation");
    }

    @Override
    public View createUI(LayoutInflaterWrapper inflater, ViewGroup container) {
        View contentView = super.createUI(inflater, container);
        _saveButton = (Button) contentView.findViewById(R.id.filter_views_save_btn);
        _clearButton = (Button) contentView.findViewById(R.id.filters_clear_btn);

        return contentView;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        final DataSource dataSource = getDataSource();

        // Listeners are reattached on every fill, so each fill replaces the previous listener
        // instead of keeping a stale one.
        _saveButton.setText(getStringFromResId(R.string.save));
        _saveButton.setOnClickListener(new ActionModeAwareClickListener(this, false) {
            @Override
            public void handleImpl() {
                onSave();
            }
        });

        _clearButton.setText(getStringFromResId(R.string.clear_title));
        _clearButton.setOnClickListener(new ActionModeAwareClickListener(this, false) {
            @Override
            public void handleImpl() {
                onClearFilters();
            }
        });


        fillListHeaderUi();

        // Footers are cleared before adding so that repeated fills do not stack several add-filter
        // buttons.
        clearListFooterViewHelpers();
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.component_filters_add_btn, parent, false);
            }

            @Override
            public void fillItemView(View contentView) {
                Button addFilterBtn = (Button) contentView.findViewById(R.id.filters_add_btn);
                // The button is hidden when canAddFilters is false, i.e. when every main filter is
                // already active.
                addFilterBtn.setVisibility(dataSource.canAddFilters() ? View.VISIBLE : View.GONE);
                addFilterBtn.setText(getStringFromResId(R.string.add_filter));
                addFilterBtn.setOnClickListener(new ActionModeAwareClickListener(FiltersListFragment.this, true) {
                    @Override
                    public void handleImpl() {
                        // The current list data source is handed over; the edited one comes back
                        // through onOkResult with ADD_LIST_FILTER.
                        AddFilterActivity.show(FiltersListFragment.this, dataSource.getListDataSource());
                    }
                });
            }
        });
    }

    private void fillListHeaderUi() {
        final DataSource dataSource = getDataSource();
        final DataHolder dataHolder = getDataHolder();
        final UIDataHolder uiDataHolder = getUiDataHolder();

        // Clearing first lets validateFiltersAndLoadData call this again and replace the header
        // instead of adding a second one.
        clearListHeaderViewHelpers();
        addListHeaderViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.component_filters_current_view, parent, false);
            }

            @Override
            public void fillItemView(View contentView) {
                SectionHeaderView currentFilterViewHeader = (SectionHeaderView) contentView.findViewById(R.id.filters_current_view_header);
                // Any edit makes the header show the unsaved label; otherwise it shows the set
                // name stored by the last loadDataList.
                currentFilterViewHeader.setText(uiDataHolder.isCurrentFilterSetModified() ? getStringFromResId(R.string.unsaved_filter) : getString(dataHolder.getCurrentFilterSetName()));

                Button saveBtn = (Button) contentView.findViewById(R.id.filters_current_view_save_btn);
                saveBtn.setText(getStringFromResId(R.string.save_as_dots));
                saveBtn.setOnClickListener(new ActionModeAwareClickListener(FiltersListFragment.this, true) {
                    @Override
                    public void handleImpl() {
                        FiltersListFragment.this.showDialog(new SaveAsDialog());
                    }
                });

                VerticalLabelValueIconLayout sortFilterView = (VerticalLabelValueIconLayout) contentView.findViewById(R.id.filters_sort_filter);
                sortFilterView.setLabel(dataSource.getSortUiFilter().getDisplayableName());
                sortFilterView.setValue(dataSource.getSortUiFilter().getValue());

                sortFilterView.setOnClickListenerAndArrow(new SafeClickListener() {
                    @Override
                    public void handle() {
                        // The editor's result returns through onOkResult, where the sort filter's
                        // branch marks the set as modified.
                        dataSource.getSortUiFilter().showFilterEditor(FiltersListFragment.this, false);
                    }
                });

                // Bottom spacing is added only when the list has rows; with an empty list the
                // padding stays 0.
                contentView.setPadding(0, 0, 0, getListItems(dataHolder).isEmpty() ? 0 : getResources().getDimensionPixelOffset(R.dimen.section_header_margin_top));
            }
        });
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int position) {
        // Each row is a checkbox container whose inner container receives the filter's own views
        // in fillItemView.
        final View view = FieldFactory.getHorizontalCheckboxContainerLayout(parent);
        view.setClickable(true);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        return view;
    }

    @Override
    public void fillItemView(View contentView, UiFilter item, int position) {
        final HorizontalCheckboxContainerLayout view = (HorizontalCheckboxContainerLayout) contentView;
        // The listener is detached while the recycled row's checked state is restored, so
        // setChecked does not call toggleSelected and flip the selection; it is reattached
        // afterwards.
        view.removeOnCheckedChangeListener(_listener);
        // The position is stored as the checkbox tag because the shared _listener reads it from
        // there.
        view.setCheckboxTag(position);
        view.setChecked(getSelectedPositions().contains(position));
        view.addOnCheckedChangeListener(_listener);
        // Checkboxes are shown only while action mode is on.
        view.setCheckboxVisible(isInActionMode());

        final ViewGroup container = view.getContainerView();
        // Rows are reused, so the previous filter's views are removed before the new filter builds
        // its UI into the container.
        container.removeAllViews();
        item.createUI(this, LayoutInflaterWrapper.getInstance(container.getContext()), container, true);
        item.fillUI(this, false);
    }

    @Override
    public Drawable getItemRippleDrawable(View itemView, UiFilter item, int position) {
        // Only filters that have an editor get a ripple; the others return null and show no touch
        // feedback.
        return item instanceof UiFilterWithEditor ? super.getItemRippleDrawable(itemView, item, position) : null;
    }

    @Override
    public void onClick(UiFilter item, int position) {
        // A filter may supply no click listener, in which case tapping its row does nothing.
        final UiFilter.ListItemClickListener clickListener = item.getListItemClickListener(this);
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    /**
     * One listener is shared by all rows; it relies on fillItemView having set the row position as
     * the checkbox tag.
     */
    private CompoundButton.OnCheckedChangeListener _listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            toggleSelected((Integer) compoundButton.getTag());
        }
    };

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // Values typed into the filter editors are read back first, so the list data source stored
        // in the holder carries them.
        getDataSource().getUiFilters().readFromUI();
        uiDataHolder.setListDataSource(getDataSource().getListDataSource());
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder gen) {
        super.fillValidationMessageBuilder(uiDataHolder, gen);
        // Per-filter messages are appended after the base class messages.
        getDataSource().getUiFilters().validate(gen);
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        executeTask(new MibetroAsyncTask<MibetroUiContext, Boolean>(AsyncTaskKind.SAVE) {
            @Override
            public Boolean makeBackgroundJob() throws Exception {
                // A modified set is written as the custom filter set and the list is reopened.
                // With no edits, the list is reopened only if another saved set was applied,
                // otherwise the fragment just finishes with OK.
                if (uiDataHolder.isCurrentFilterSetModified()) {
                    _filtersUiState.updateCustomFilterSet(getContext(), getDataSource().getListDataSource().getDataFilters());
                    return true;
                } else {
                    return uiDataHolder.isDifferentFilterSetApplied();
                }
            }

            @Override
            public void handleResult(Boolean navigateBack, final MibetroUiContext ui) {
                if (navigateBack) {
                    ui.applyCompoundNavigation(_backToListNavigation);
                } else {
                    ui.finishWithOk();
                }
            }
        });
    }

    public void onClearFilters() {
        // The set is marked modified before clearing so that the header shows the unsaved label
        // after the reload.
        getUiDataHolder().markCurrentFilterSetModified();
        getDataSource().clearAllFilters();
        loadDataAndUpdateUI();
    }

    // actions

    public void onDeleteSelectedFilters() {
        // Selected positions index the records of the last loaded DataHolder, which are in sorted
        // order; action mode is ended after the reload.
        getUiDataHolder().markCurrentFilterSetModified();
        getDataSource().deleteFilters(getSelectedPositions());
        loadDataAndUpdateUI();
        cancelActionMode();
    }

    /**
     * The ParcelReader constructor lets the dialog be recreated from saved state; the default one
     * sets its title, prompt and submit callback.
     */
    public static class SaveAsDialog extends PersistentPromptDialog<FiltersListFragment> {
        public SaveAsDialog() {
            super(LS.fromResId(R.string.save_as_dots), LS.fromResId(R.string.enter_name_of_filter), new OnSaveAsDialogSubmit());
        }

        public SaveAsDialog(ParcelReader reader) {
            super(reader);
        }
    }

    public static class OnSaveAsDialogSubmit implements PersistentPromptDialog.PromptDialogCallback<FiltersListFragment> {

        @Override
        public boolean validate(FiltersListFragment fragment, TextInputLayout textInputLayout, String value) {
            // Each key is a message and its value is true when that message applies; the
            // LinkedHashMap keeps the empty-name entry before the uniqueness entry.
            return ValidationMessageBuilder.checkInputLayoutValid(textInputLayout, new LinkedHashMap<String, Boolean>() {
                {
                    put(fragment.getStringFromResId(R.string.field_cannot_be_empty), StringTools.isEmpty(value));
                    put(fragment.getStringFromResId(R.string.filter_name_must_be_unique, value), !fragment.isUniqueFilterSetName(value));
                }
            });
        }

        @Override
        public void onSubmit(FiltersListFragment fragment, String value) {
            fragment.onSaveAsSubmit(value);
        }
    }

    /**
     * Saves the current filters as a STORED set named by the user, then applies it to the list
     * data source. Afterwards the different-set flag is set and the modified flag cleared, and the
     * reload makes the header show the new name instead of the unsaved label.
     */
    private void onSaveAsSubmit(final String value) {
        executeTask(new MibetroAsyncTask<FiltersListFragment, Void>(AsyncTaskKind.SAVE) {
            @Override
            public Void makeBackgroundJob() throws Exception {
                final FilterSet filterSet = new FilterSet(FilterSetType.STORED);
                filterSet.setDisplayableName(value);
                filterSet.setDataAndDataHolders(getDataSource().getListDataSource().getDataFilters());
                _filtersUiState.saveFilterSet(getContext(), filterSet);
                getDataSource().getListDataSource().applyFilterSet(filterSet);
                return null;
            }

            @Override
            public void handleResult(Void aVoid, FiltersListFragment ui) {
                getUiDataHolder().markDifferentFilterSetApplied();
                ui.loadDataAndUpdateUI();
            }
        });
    }

    @Override
    public void onOkResult(int requestCode, Intent data) {
        super.onOkResult(requestCode, data);
        // The add-filter result replaces the list data source, which rebuilds the UI filters. Any
        // other code is offered first to the UI filters and then to the sort filter; whichever
        // handles it marks the set modified, and unhandled codes change nothing.
        if (CommonRequestCodes.ADD_LIST_FILTER == requestCode) {
            BaseFilteredListDataSource newDataSource = AddFilterActivity.getData(data);
            getDataSource().setListDataSource(newDataSource);
            getUiDataHolder().markCurrentFilterSetModified();
        } else if (getDataSource().getUiFilters().handleEditResult(requestCode, data)) {
            getUiDataHolder().markCurrentFilterSetModified();
        } else if (getDataSource().getSortUiFilter().handleEditResult(requestCode, data)) {
            getUiDataHolder().markCurrentFilterSetModified();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The data source or its UI filters may be missing here, so both are checked before
        // detaching.
        if (getDataSource() != null && getDataSource().getUiFilters() != null) {
            getDataSource().getUiFilters().detachUI();
        }
    }

    @Override
    public void validateFiltersAndLoadData(FilterMode mode) {
        // No data is loaded here and mode is not used; the set is marked modified and only the
        // header is rebuilt so that it shows the unsaved label.
        getUiDataHolder().markCurrentFilterSetModified();
        fillListHeaderUi();
    }

    // action-mode

    @Override
    public boolean onCreateActionModeMenu(MenuBuilder builder) {
        // The delete action is always added; onPrepareActionModeMenu decides whether it is
        // visible.
        _deleteMenuItem = builder.add(R.string.delete_filter, R.drawable.svg_ic_action_delete, true, new ActivityAction<FiltersListFragment>() {
            @Override
            public void onAction(FiltersListFragment activity) {
                activity.onDeleteSelectedFilters();
            }
        });
        return true;
    }

    @Override
    public void onPrepareActionModeMenu(List<Integer> selectedPositions) {
        super.onPrepareActionModeMenu(selectedPositions);
        // Delete is hidden while nothing is selected.
        _deleteMenuItem.setVisible(selectedPositions.size() > 0);
    }

    @Override
    public LS getActionModeTitle(List<Integer> selectedPositions) {
        // The selection count is passed as text, for example 3 selected rows give "3".
        return LS.fromResId(R.string.selected_count, String.valueOf(selectedPositions.size()));
    }

    @Override
    public boolean isActionModeSupported() {
        return true;
    }


    /**
     * Both reserved labels, in the current language, are rejected before the state manager checks
     * the saved names; for example, entering the unsaved-filter label returns false without any
     * lookup.
     */
    public boolean isUniqueFilterSetName(String filterSetNameToValidate) {
        final BaseContext context = getMibetroContext();
        if (context.getStringFromResId(R.string.unsaved_filter).equals(filterSetNameToValidate)) {
            return false;
        }
        if (context.getStringFromResId(R.string.default_unsaved_filter_name).equals(filterSetNameToValidate)) {
            return false;
        }
        return _filtersUiState.isUniqueFilterSetName(context, filterSetNameToValidate);
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolder dataHolder) {
        // Saving goes through the save button, not the menu.
        return false;
    }

    @Override
    public DataSource createDataSource(Bundle arguments) {
        String filtersStateTypeId = arguments.getString("settingsKey");
        // The list data source comes from the UIDataHolder that createFragment stored under
        // "uiDataHolder".
        UIDataHolder uiDataHolder = (UIDataHolder) BundleHelper.getMibetroParcelable(arguments, "uiDataHolder");
        return new DataSource(filtersStateTypeId, uiDataHolder.getListDataSource());
    }

    @Override
    public boolean showsCustomNoDataInList() {
        return true;
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return false;
    }

    @Override
    public void toggleMainFiltersVisibility() {

    }

    /**
     * Exposes the active filters of a wrapped list data source as list rows and keeps the UI
     * filters, the sort filter and canAddFilters derived from it.
     */
    public static class DataSource extends NonParcelableListDataSource<UiFilter, DataHolder> {

        /**
         * Not final: setListDataSource replaces it after a filter is added, and the derived fields
         * are rebuilt then.
         */
        private BaseFilteredListDataSource<?, ?, ?> _listDataSource;

        private final String _uiStateTypeId;

        private UIFiltersList _uiFilters;
        private UiFilterForSort _sortUiFilter;
        /**
         * Cached result of updateCanAddFilters, recomputed on every rebuild.
         */
        private boolean _canAddFilters;

        public DataSource(String filtersStateTypeId, BaseFilteredListDataSource<?, ?, ?> listDataSource) {
            _uiStateTypeId = filtersStateTypeId;
            _listDataSource = listDataSource;
            updateUiFilters();
        }

        /**
         * The read order (base state, type id, list data source) must match writeToParcel.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _uiStateTypeId = reader.readString();
            _listDataSource = (BaseFilteredListDataSource<?, ?, ?>) reader.readMibetroParcelable();
            // UI filters are not parcelled; they are rebuilt from the restored list data source.
            updateUiFilters();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeString(_uiStateTypeId);
            writer.writeMibetroParcelable(_listDataSource);
        }
        
        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public void loadDataBeforeList(boolean polling, DataSourceLoadingContext ctx) throws Exception {
            super.loadDataBeforeList(polling, ctx);
            // The data filters load their own data before loadDataList builds the rows from them.
            _listDataSource.getDataFilters().loadData(polling, ctx);
        }

        @Override
        public DataHolder loadDataList(DataHolder dataHolderToFill, boolean polling, DataSourceLoadingContext ctx) throws Exception {

            // The UI state is fetched on every load rather than cached in this object.
            final FiltersUiStateType uiState = ((FiltersUiState<?>) UiStateRegistry.getUiStateManagerById(_uiStateTypeId)).getUiState(ctx, false);
            // Only the current filter set's display name from this list is used below.
            final FilterSetList filterSetList = new FilterSetList(uiState, _listDataSource.getDefaultFilterSet(ctx),
                    _listDataSource.getCurrentFilterSet(ctx), _listDataSource.getDataFilters(), _listDataSource.isFilterSetApplied());

            // Rows are sorted by display name, so record positions, and therefore selection
            // positions, follow this order and not the container's order.
            final List<UiFilter> items = _uiFilters.getFilters().stream()
                    .sorted(new DisplayableComparator<>(ctx))
                    .collect(Collectors.toList());

            DataHolder filtersDataHolder = createDataHolder(dataHolderToFill);
            filtersDataHolder.setRecords(items);
            filtersDataHolder.setCurrentFilterSetName(filterSetList.getCurrentFilterSet().getDisplayableName());
            return filtersDataHolder;
        }

        public BaseFilteredListDataSource<?, ?, ?> getListDataSource() {
            return _listDataSource;
        }

        public void setListDataSource(BaseFilteredListDataSource<?, ?, ?> listDataSource) {
            _listDataSource = listDataSource;
            updateUiFilters();
        }

        public UIFiltersList getUiFilters() {
            return _uiFilters;
        }

        public UiFilterForSort getSortUiFilter() {
            return _sortUiFilter;
        }

        public boolean canAddFilters() {
            return _canAddFilters;
        }

        /**
         * Rebuilds the UI filter list from scratch, taking only active main filters; each must be
         * a DataFilterImpl for the cast to succeed. The sort filter and canAddFilters are
         * refreshed in the same pass.
         */
        private void updateUiFilters() {
            final DataFiltersContainer dataFiltersContainer = _listDataSource.getDataFilters();
            _uiFilters = new UIFiltersList();
            dataFiltersContainer.getMainFilters().stream()
                    .filter(DataFilter::isActive)
                    .forEach(f -> _uiFilters.addFilter(((DataFilterImpl<?>) f).createUIFilter()));
            _sortUiFilter = dataFiltersContainer.getSortFilter().createUIFilter();
            updateCanAddFilters();
        }

        public void clearAllFilters() {
            // The current UI filters are cleared before the list is rebuilt from the data filters.
            _uiFilters.clear();
            updateUiFilters();
        }

        /**
         * Positions index the last loaded records; for example records [A, B, C] with positions
         * [0, 2] clear and disable A and C. The rebuild then drops disabled filters if they are no
         * longer active.
         */
        public void deleteFilters(List<Integer> positions) {
            for (Integer position : positions) {
                final UiFilter uiFilter = getDataHolder().getRecords().get(position);
                uiFilter.clear();
                uiFilter.setEnabledFromUi(false);
            }
            updateUiFilters();
        }

        private void updateCanAddFilters() {
            // True when at least one main filter is inactive; for example, five main filters that
            // are all active give false and the add button is hidden.
            _canAddFilters = _listDataSource.getDataFilters().getMainFilters().stream()
                    .anyMatch(f -> !f.isActive());
        }
    }

    /**
     * Holds the sorted filter rows plus the display name of the current filter set for the header.
     */
    public static class DataHolder extends NonParcelableListDataHolder<UiFilter> implements IEditDataHolder<UIDataHolder> {
        private LS _currentFilterSetName;

        public DataHolder() {
        }

        public DataHolder(DataHolder from) {
            super(from);
        }

        private DataHolder(ParcelReader reader) {
            super(reader);
        }

        public LS getCurrentFilterSetName() {
            return _currentFilterSetName;
        }

        public void setCurrentFilterSetName(LS currentFilterSetName) {
            _currentFilterSetName = currentFilterSetName;
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent data) {
            // The edit result is read back from the "uiDataHolder" intent extra.
            return (UIDataHolder) IntentHelper.getParcelableExtra(data, "uiDataHolder");
        }
    }

    /**
     * Carries the edited list data source and the two flags that save() uses to choose where to go
     * next.
     */
    public static class UIDataHolder extends BaseDataHolder {
        private BaseFilteredListDataSource<?, ?, ?> _listDataSource;
        /**
         * Set by both mark methods and never cleared; save() uses it when the set itself was not
         * modified.
         */
        private boolean _differentFilterSetApplied = false;
        /**
         * True after any edit that has not been saved as a named set yet.
         */
        private boolean _currentFilterSetModified = false;

        public UIDataHolder() {

        }

        /**
         * The read order (list data source, different-set flag, modified flag) must match
         * writeToParcel.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _listDataSource = (BaseFilteredListDataSource<?, ?, ?>) reader.readMibetroParcelable();
            _differentFilterSetApplied = reader.readBool();
            _currentFilterSetModified = reader.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            writer.writeMibetroParcelable(_listDataSource);
            writer.writeBool(_differentFilterSetApplied);
            writer.writeBool(_currentFilterSetModified);
        }

        public BaseFilteredListDataSource<?, ?, ?> getListDataSource() {
            return _listDataSource;
        }

        public void setListDataSource(BaseFilteredListDataSource<?, ?, ?> listDataSource) {
            _listDataSource = listDataSource;
        }

        /**
         * A modified set also counts as a different set, so both flags are set.
         */
        public void markCurrentFilterSetModified() {
            _differentFilterSetApplied = true;
            _currentFilterSetModified = true;
        }

        /**
         * Applying a saved set clears the modified flag, so the header shows that set's name
         * again.
         */
        public void markDifferentFilterSetApplied() {
            _differentFilterSetApplied = true;
            _currentFilterSetModified = false;
        }

        public boolean isCurrentFilterSetModified() {
            return _currentFilterSetModified;
        }

        public boolean isDifferentFilterSetApplied() {
            return _differentFilterSetApplied;
        }
    }
}
