/*
 * Shows a checkable list of static data records with an extra "All" item at position 0 and returns
 * the chosen server ids to the caller. Callers build the launch intent with createEditIntent and
 * read the result with getData, and init reads the same extras back. Because the "All" item sits
 * at position 0, record i is shown at position i + 1 and every mapping between positions and
 * records uses that offset. Checking a row goes through _checkListener, which toggles the
 * selection and then keeps the "All" item in step with the records. When saved, a selected "All"
 * item becomes an empty id list, and an empty incoming list is read back as every record selected.
 */
package com.mibetro.common.ui.filters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivityWithDataHolder;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelCheckboxLayout;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.ui.datasources.list.BaseDbListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.staticdata.StaticData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The nested DataSource loads the records, DataHolder keeps them, and UIDataHolder is the edit
 * data holder, which declares no fields of its own.
 */
public class FilterByStaticDataListEditorActivity<T extends StaticData> extends BaseListActivityWithDataHolder<FilterByStaticDataListEditorActivity.UIDataHolder, T,
        FilterByStaticDataListEditorActivity.DataSource<T>, FilterByStaticDataListEditorActivity.DataHolder<T>> {

    /**
     * These keys are shared by createEditIntent, init and DataSource; INTENT_SELECTED_IDS also
     * names the list in the result intent that save writes and getData reads.
     */
    private static final String INTENT_SELECTED_IDS = "selectedIds";
    private static final String INTENT_IS_ADD_SCENARIO = "isAddScenario";
    private static final String INTENT_STATIC_DATA_MODEL = "filterModel";
    private static final String INTENT_TITLE = "title";
    /**
     * This is the position of the header item from getAlwaysHeaderItems, so every record position
     * is its list index plus one.
     */
    private static final int ALL_ITEM_POSITION = 0;
    private LS _title;
    /**
     * These are the server ids passed in; outside the add scenario an empty list means every
     * record.
     */
    private List<Integer> _selectedIds;
    private StaticDataFilterModel<T> _filterModel;
    private boolean _isAddScenario;

    /**
     * The ids are copied into an ArrayList because the intent only stores integer lists as
     * ArrayList. The model goes through IntentHelper and the title through the Serializable
     * overload, which matches how init reads them back.
     */
    public static <T extends StaticData> Intent createEditIntent(MibetroUiContext context,
            StaticDataFilterModel<T> filterModel, LS title, List<Integer> selectedIds, boolean isAddScenario) {
        Intent intent = context.createIntent(FilterByStaticDataListEditorActivity.class);
        IntentHelper.putExtra(intent, INTENT_STATIC_DATA_MODEL, filterModel);
        intent.putExtra(INTENT_TITLE, title);
        intent.putIntegerArrayListExtra(INTENT_SELECTED_IDS, new ArrayList<>(selectedIds));
        intent.putExtra(INTENT_IS_ADD_SCENARIO, isAddScenario);
        return intent;
    }

    /**
     * This reads the list written by save, where an empty list stands for "All" being selected.
     */
    public static List<Integer> getData(Intent intent) {
        return intent.getIntegerArrayListExtra(INTENT_SELECTED_IDS);
    }

    @Override
    public void init(Intent intent) {
        super.init(intent);
        // The title is cast back to LS from the Serializable extra that createEditIntent stored.
        _title = (LS) intent.getSerializableExtra(INTENT_TITLE);
        _filterModel = IntentHelper.getParcelableExtra(intent, INTENT_STATIC_DATA_MODEL);
        _selectedIds = intent.getIntegerArrayListExtra(INTENT_SELECTED_IDS);
        _isAddScenario = intent.getBooleanExtra(INTENT_IS_ADD_SCENARIO, false);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromLS(_title);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isListItemsCheckable() {
        return true;
    }

    @Override
    public void onFillUI(DataHolder<T> dataHolderLsc, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolderLsc, uiDataHolder);
        // The initial selection is applied only when isFirstFillUIPersistent is true, so later
        // refills keep the user's changes.
        if (isFirstFillUIPersistent()) {
            setSelected(getInitialSelectedPositions());
        }
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return false;
    }

    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
    }

    /**
     * Everything is selected when no ids were passed outside of the add scenario.
     * Otherwise the passed ids are selected, and the "All" item too if every record is selected.
     */
    private List<Integer> getInitialSelectedPositions() {
        // With records A (id 5), B (id 7) and C (id 9), the ids [7] select position 2 only, and
        // the ids [5, 7, 9] select [1, 2, 3] plus 0 for "All". In the add scenario an empty list
        // selects nothing.
        if (_selectedIds.isEmpty() && !_isAddScenario) {
            return getAllPositions();
        } else {
            List<T> records = getDataHolder().getRecords();
            List<Integer> selected = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                StaticData record = records.get(i);
                // Matching is by server id, so ids with no loaded record are ignored.
                if (_selectedIds.contains(record.getServerId())) {
                    selected.add(i + ALL_ITEM_POSITION + 1);
                }
            }
            // If there are zero records and zero matches, the sizes are equal and "All" is still
            // added.
            if (selected.size() == records.size()) {
                selected.add(ALL_ITEM_POSITION);
            }
            return selected;
        }
    }

    @Override
    public void onClick(T activity, int position) {
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, ViewGroup parent, int position) {
        return FieldFactory.getLabelCheckboxLayout(parent);
    }

    @Override
    public void fillItemView(View view, final T activity, final int position) {
        // The listener is removed while the tag and checked state are set. This way, restoring the
        // state of a reused row does not call toggleSelected, and the listener is attached again
        // afterwards.
        final LabelCheckboxLayout field = (LabelCheckboxLayout) view;
        field.setLabel(activity.getDisplayableName());
        field.removeOnCheckedChangeListener(_checkListener);
        // The tag is the position that _checkListener reads to know which row changed.
        field.setCheckboxTag(position);
        field.setChecked(getSelected().contains(position));
        field.addOnCheckedChangeListener(_checkListener);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row flips the checkbox, and that change then reaches
                // _checkListener.
                field.setChecked(!field.isChecked());
            }
        });
    }

    @Override
    public void onSelect(T activity, int position) {
        // After the base class records the selection, the "All" item is reconciled with the
        // records.
        super.onSelect(activity, position);
        onItemSelectionChanged(position);
    }

    /**
     * Toggling "All" selects or clears every position, and toggling a record sets "All" to whether
     * every record is now selected. For example, with three records all selected plus "All",
     * unchecking position 2 leaves a count of 2, which is not 3, so "All" is unselected.
     */
    private void onItemSelectionChanged(int position) {
        boolean selected = isSelected(position);
        if (position == ALL_ITEM_POSITION) {
            setAllItemsSelected(selected);
        } else {
            setAllItemSelected(isAllRecordsSelected());
        }
    }

    private void setAllItemsSelected(boolean isSelected) {
        if (isSelected) {
            // Selecting "All" replaces the selection with getAllPositions, and clearing it empties
            // the selection, records included.
            setSelected(getAllPositions());
        } else {
            clearSelected();
        }
    }

    private void setAllItemSelected(boolean isSelected) {
        setSelected(ALL_ITEM_POSITION, isSelected);
    }

    /**
     * This returns 0 followed by 1 to n for n records, for example [0, 1, 2, 3] for three records.
     */
    private List<Integer> getAllPositions() {
        List<Integer> allPositions = new ArrayList<>();
        allPositions.add(ALL_ITEM_POSITION);
        for (int i = 0; i < getDataHolder().getRecords().size(); i++) {
            allPositions.add(i + 1);
        }
        return allPositions;
    }

    /**
     * It counts selected positions other than "All" and compares the count with the number of
     * records. With no records and nothing selected, it returns true.
     */
    private boolean isAllRecordsSelected() {
        int selectedCounter = 0;
        for (Integer selected : getSelected()) {
            if (selected != ALL_ITEM_POSITION) {
                selectedCounter++;
            }
        }
        return getDataHolder().getRecords().size() == selectedCounter;
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolder uiDataHolder, ValidationMessageBuilder messageBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder, messageBuilder);
        // The warning is added only when no position at all is selected, "All" included.
        if (getSelected().isEmpty()) {
            messageBuilder.addWarning(2131820805);
        }
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        List<Integer> selectedIds;
        List<Integer> selected = getSelected();
        // If "All" is selected, an empty list is returned, which reopening outside the add
        // scenario reads as every record selected.
        if (selected.contains(ALL_ITEM_POSITION)) {
            selectedIds = Collections.emptyList();
        } else {
            // Each position is turned back into record position - 1 and that record's server id,
            // so positions [1, 3] give the ids of records 0 and 2.
            selectedIds = selected.stream()
                    .map(position -> getDataHolder().getRecords().get(position - 1).getServerId())
                    .collect(Collectors.toList());
        }
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra(INTENT_SELECTED_IDS, new ArrayList<>(selectedIds));
        finishWithOk(intent);
    }

    @Override
    public List<T> getAlwaysHeaderItems() {
        // The model's empty item fills position 0, and its displayable name becomes the label of
        // the "All" row.
        return Collections.singletonList(_filterModel.getEmptyItem(getMibetroContext()));
    }

    @Override
    public DataSource<T> createDataSource(Intent intent) {
        return new DataSource<>(intent);
    }

    /**
     * The filter model is read from the same intent extra the activity uses. When parcelled it is
     * written after the base state, so the ParcelReader constructor reads it back in that order.
     */
    @SuppressWarnings("NonFinalClassInitWithParcelableMethods")
    public static class DataSource<T extends StaticData> extends BaseDbListDataSource<T, DataHolder<T>> {
        private final StaticDataFilterModel<T> _model;

        public DataSource(Intent intent) {
            _model = IntentHelper.getParcelableExtra(intent, INTENT_STATIC_DATA_MODEL);
        }

        public DataSource(ParcelReader in) {
            super(in);
            _model = (StaticDataFilterModel) in.readMibetroParcelable();
        }

        @Override
        public void writeToParcelBeforeFilter(ParcelWriter out) {
            super.writeToParcelBeforeFilter(out);
            out.writeMibetroParcelable(_model);
        }

        @Override
        public DataHolder<T> createEmptyDataHolder() {
            return new DataHolder<>();
        }

        @Override
        public List<T> loadDataList(DataSourceLoadingContext loadingContext, boolean forceRequest) throws Exception {
            // Loading is delegated to the model, together with every active filter of this data
            // source.
            return _model.loadStaticDataList(loadingContext, getDataFilters().getAllActiveFilters());
        }
    }

    /**
     * Holds the loaded records and supplies a new UIDataHolder as its edit data holder.
     */
    public static class DataHolder<T extends StaticData> extends NonParcelableListDataHolder<T>
            implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
            super();
        }

        public DataHolder(ParcelReader in) {
            super(in);
        }

        public DataHolder(DataHolder<T> source) {
            super(source);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent intent) {
            return new UIDataHolder();
        }
    }

    public static class UIDataHolder extends BaseDataHolder {

        public UIDataHolder() {
        }

        public UIDataHolder(ParcelReader in) {
            super(in);
        }
    }

    private final CompoundButton.OnCheckedChangeListener _checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag set in fillItemView, and without it the changed row
            // cannot be identified.
            Integer position = (Integer) buttonView.getTag();
            if (position == null) {
                throw new IllegalStateException("Tag must be assigned to this view in fillUi().");
            }
            toggleSelected(position);
            onItemSelectionChanged(position);
        }
    };
}
