/*
 * Builds the folders tab: a list of the widget's selected categories followed by the remaining
 * available ones, topped by a required name field. BaseDataSource takes the widget from the
 * fragment arguments and loads the widget's own data source. It then lays out two headed sections,
 * with selected items flagged true and available items flagged false. BaseDataHolder reuses a UI
 * holder passed under INTENT_UI_DATA_HOLDER or creates one from the loaded records. The typed name
 * is stored in that UI holder, while saving and the back warning are left to the host activity.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleHelper;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseEditListFragment;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.controls.TextInputLayout;
import com.mibetro.common.ui.core.MibetroUiWithDataHolder;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.BaseListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;
import com.mibetro.enterprise.R;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class BaseEditWoCountWidgetFoldersFragment<CategoryT extends WoCategory, UIDataHolderT extends BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT>, DataSourceT extends BaseEditWoCountWidgetFoldersFragment.BaseDataSource<CategoryT, DataHolderT>, DataHolderT extends BaseEditWoCountWidgetFoldersFragment.BaseDataHolder<CategoryT, UIDataHolderT>>
        extends BaseEditListFragment<EditWoCountWidgetFolderItem<CategoryT>, UIDataHolderT, DataSourceT, DataHolderT> {

    /**
     * Keys written by setFragmentArgs and read back by BaseDataSource and BaseDataHolder; the
     * values must stay the same in all three places.
     */
    private static final String INTENT_WIDGET = "widget";
    private static final String INTENT_UI_DATA_HOLDER = "uiDataHolder";

    /**
     * Assigned when the name header view is created. fillValidationUi and fillDataHolderImpl read
     * it, so both depend on that header having been inflated.
     */
    private TextInputLayout _editDisplayableNameLayout;

    /**
     * Stores the widget and an existing UI holder in the fragment arguments. Passing an existing
     * holder lets BaseDataHolder reuse it instead of building a new one.
     */
    public static <CategoryT extends WoCategory> void setFragmentArgs(BaseEditWoCountWidgetFoldersFragment<CategoryT, ?, ?, ?> fragment,
                                                                      BaseWoCountWidget<CategoryT, ?, ?, ? extends BaseWoCountWidgetSettings<CategoryT>> widget, BaseUIDataHolder<CategoryT> dataHolder) {
        final Bundle args = new Bundle();
        BundleHelper.putMibetroParcelable(args, INTENT_WIDGET, widget);
        BundleHelper.putMibetroParcelable(args, INTENT_UI_DATA_HOLDER, dataHolder);
        fragment.setArguments(args);
    }


    @Override
    public TitleProvider<? super DataHolderT> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.screen_name_widget_settings);
    }

    @Override
    public void onFillUI(DataHolderT dataHolder, UIDataHolderT uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);
        // Clearing first keeps repeated onFillUI calls from stacking several name headers above
        // the list.
        clearListHeaderViewHelpers();
        addListHeaderViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                // Replaces the stored field each time the header view is created, so validation
                // and fill always use the current view.
                _editDisplayableNameLayout = (TextInputLayout) inflater.inflate(R.layout.component_dashboard_widget_name, parent, false);
                _editDisplayableNameLayout.setRequiredBehaviorEnabled(true);
                return _editDisplayableNameLayout;
            }

            @Override
            public void fillItemView(View itemView) {
                TextInputLayout textInputLayout = (TextInputLayout)itemView;
                textInputLayout.setHint(getStringFromResId(R.string.label_label));
                // Shows the name stored in the UI holder, which fillDataHolderImpl keeps in step
                // with what the user typed.
                textInputLayout.setText(uiDataHolder.getDisplayableName());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        menuBuilder.addSaveMenuItem(dataHolder -> {
            onSave();
        });
    }

    @Override
    public boolean fillValidationUi(UIDataHolderT uiDataHolder) {
        // Hides the keyboard, then passes an "is empty" flag for the stored name. An empty name
        // marks the field with the compulsory-field error and gives the check's result.
        getMibetroActivity().hideKeyboard();
        return ValidationMessageBuilder.checkInputLayoutValid(_editDisplayableNameLayout, getStringFromResId(R.string.error_for_compulsory_fld), StringTools.isEmpty(uiDataHolder.getDisplayableName()));
    }

    @Override
    public void fillDataHolderImpl(UIDataHolderT uiDataHolder) {
        super.fillDataHolderImpl(uiDataHolder);
        // The base class fills its state first, then the typed name is copied from the field into
        // the holder.
        uiDataHolder.setDisplayableName(_editDisplayableNameLayout.getStringValue());
    }

    /**
     * Saving is handed to the host activity, which validates and saves both tabs together. If the
     * host does not implement MibetroUiWithDataHolder, nothing happens.
     */
    @Override
    public void save(UIDataHolderT uiDataHolder) {
        if (getMibetroActivity() instanceof MibetroUiWithDataHolder) {
            ((MibetroUiWithDataHolder) getMibetroActivity()).onSave();
        }
    }

    @Override
    public boolean shouldShowSaveMenuItem(DataHolderT dataHolder) {
        return false;
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return false;
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
    }

    /**
     * Holds the widget from the arguments or the parcel, and persists it in writeToParcel. Before
     * the list is built, it loads the widget's own list data source with the same forceReload flag
     * and loading context.
     */
    public static abstract class BaseDataSource<CategoryT extends WoCategory, DataHolderT extends BaseEditWoCountWidgetFoldersFragment.BaseDataHolder<CategoryT, ?>>
            extends NonParcelableListDataSource<AbstractListItem<?>, DataHolderT> {

        private final BaseWoCountWidget<CategoryT, ?, ?, ? extends BaseWoCountWidgetSettings<CategoryT>> _widget;

        public BaseDataSource(Bundle args) {
            super();
            _widget = BundleHelper.getMibetroParcelable(args, INTENT_WIDGET);
        }

        public BaseDataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _widget = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_widget);
        }

        public DataSource<?> getWidgetDataSource() {
            return _widget.getDataSource();
        }

        @Override
        public void loadDataBeforeList(boolean forceReload, DataSourceLoadingContext lc) throws Exception {
            super.loadDataBeforeList(forceReload, lc);
            BaseListDataSource<?, ?> widgetDataSource = (BaseListDataSource<?, ?>) _widget.getDataSource();
            widgetDataSource.loadData(forceReload, lc);
        }

        @Override
        public DataHolderT loadDataList(DataHolderT prevResult, boolean forceReload, DataSourceLoadingContext lc) throws Exception {
            // The list always has two headers, each flagged when its section is empty. For
            // example, with selected [A] and all available [A, B, C] the list is: selected header,
            // A(true), available header, B(false), C(false).
            List<CategoryT> selectedCategories = _widget.getSettings().getCategories();

            List<AbstractListItem<?>> listItems = new LinkedList<>();

            List<ListItem<EditWoCountWidgetFolderItem<CategoryT>>> selectedFolders = ListItem.wrapDataItems(EditWoCountWidgetFolderItem.<CategoryT>wrapCategories(selectedCategories, true));
            listItems.add(new HeaderItem(LS.fromResId(R.string.tab_name_selected_folders), LS.fromResId(R.string.empty_folders_selected), selectedFolders.isEmpty()));
            listItems.addAll(selectedFolders);

            List<ListItem<EditWoCountWidgetFolderItem<CategoryT>>> availableFolders = getAvailableFolders(lc, selectedCategories);
            listItems.add(new HeaderItem(LS.fromResId(R.string.tab_name_available_folders), LS.fromResId(R.string.empty_folders_am), availableFolders.isEmpty()));
            listItems.addAll(availableFolders);

            DataHolderT dataHolder = createDataHolder(prevResult);
            dataHolder.setRecords(listItems);
            return dataHolder;
        }

        private List<ListItem<EditWoCountWidgetFolderItem<CategoryT>>> getAvailableFolders(DataSourceLoadingContext lc, List<CategoryT> selectedCategories) {
            // Uses contains, so equals on the category decides what counts as selected. Duplicates
            // in the available list are kept, and their order follows getAllAvailableCategories.
            final Stream<CategoryT> categoriesStream = _widget.getAllAvailableCategories(lc).stream();
            return categoriesStream
                    .filter(category -> !selectedCategories.contains(category))
                    .map(category -> new ListItem<>(new EditWoCountWidgetFolderItem<>(category, false)))
                    .collect(Collectors.toList());
        }
    }

    public static abstract class BaseDataHolder<CategoryT extends WoCategory, UIDataHolderT extends BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT>>
            extends NonParcelableListDataHolder<AbstractListItem<?>>
            implements IEditDataHolder<UIDataHolderT> {

        public BaseDataHolder() {
        }

        public BaseDataHolder(BaseDataHolder<CategoryT, UIDataHolderT> other) {
            super(other);
        }

        public BaseDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Prefers a UI holder passed under INTENT_UI_DATA_HOLDER, keeping earlier edits. Only when
         * it is null is a new one built from the loaded records and the widget.
         */
        @Override
        public UIDataHolderT createDataHolder(MibetroContext mibetroContext, Intent intent) {
            BaseWoCountWidget<CategoryT, ?, ?, ? extends BaseWoCountWidgetSettings<CategoryT>> widget = IntentHelper.getParcelableExtra(intent, INTENT_WIDGET);
            UIDataHolderT uiDataHolder = IntentHelper.getParcelableExtra(intent, INTENT_UI_DATA_HOLDER);
            if (uiDataHolder == null) {
                uiDataHolder = createDataHolder(mibetroContext, getRecords(), widget);
            }
            return uiDataHolder;
        }

        public abstract UIDataHolderT createDataHolder(MibetroContext mibetroContext, List<AbstractListItem<?>> listItems, BaseWoCountWidget<CategoryT, ?, ?, ? extends BaseWoCountWidgetSettings<CategoryT>> widget);
    }

    /**
     * Adds the widget's name to the base list UI state; the name is parcelled after the base state
     * in both directions.
     */
    public static abstract class BaseUIDataHolder<CategoryT extends WoCategory>
            extends BaseEditListFragment.UIDataHolder<EditWoCountWidgetFolderItem<CategoryT>> {

        private String _displayableName;

        public BaseUIDataHolder(List<AbstractListItem<?>> records, boolean isEditing, String displayableName) {
            super(records, isEditing);
            _displayableName = displayableName;
        }

        public BaseUIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _displayableName = parcelReader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeString(_displayableName);
        }

        public String getDisplayableName() {
            return _displayableName;
        }

        public void setDisplayableName(String displayableName) {
            _displayableName = displayableName;
        }
    }
}
