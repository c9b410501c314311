/*
 * Lets the user pick which work-order list fields are shown, and in what order, for each of the
 * two view modes (tile and list), with a mode toggle above the list and a restore-defaults button
 * below it. DataSource.loadDataList reads the stored UI state for the list type and builds a
 * "selected" section and an "available" section for both modes into a DataHolder. DataHolder then
 * turns that into a UIDataHolder, which shows the current mode's items and keeps the other mode's
 * items in a field. Switching mode or resetting changes a holder clone and rebuilds the UI. Saving
 * writes the mode plus the selected fields of both modes in the background, then navigates back
 * with a refresh. The list type comes from the fragment arguments, so init must run before
 * createDataSource.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.lists.BaseEditListFragment;
import com.mibetro.common.ui.activities.lists.EditableListItemsWrapper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.SectionHeaderView;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.utils.tools.ImageTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class EditWoListFragment extends BaseEditListFragment<EditWoListItem, EditWoListFragment.UIDataHolder, EditWoListFragment.DataSource, EditWoListFragment.DataHolder> {
    /**
     * Bundle key shared by createFragment (writer) and init (reader).
     */
    private static final String LIST_TYPE_ARGUMENT_KEY = "listType";

    /**
     * Set in init from the arguments. The data source, reset and save all depend on it, so nothing
     * that uses it may run before init.
     */
    private WoListType _listType;

    /**
     * Both views are assigned in the header's createItemView. fillItemView uses the toggle group,
     * so it relies on createItemView having run first.
     */
    private SectionHeaderView _viewSectionHeaderView;
    private MaterialButtonToggleGroup _viewSectionToggleGroupView;

    /**
     * One shared instance so that fillItemView can remove exactly the object it added earlier; a
     * fresh instance each time would never match the registered one and listeners would pile up.
     */
    private ViewModeChangeListener _viewModeChangeListener = new ViewModeChangeListener();

    /**
     * The list type travels as a Serializable in the arguments bundle, so it is available again
     * when init reads the same key.
     */
    public static EditWoListFragment createFragment(WoListType listType) {
        EditWoListFragment fragment = new EditWoListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST_TYPE_ARGUMENT_KEY, listType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(Bundle bundle) {
        super.init(bundle);

        // Yields null if the fragment was built without createFragment, and later uses of
        // _listType then receive null.
        _listType = (WoListType) bundle.getSerializable(LIST_TYPE_ARGUMENT_KEY);
    }

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.activity_title_customize_wo_list_screen);
    }

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return BackButtonStyle.CLOSE;
    }

    @Override
    public void onFillUI(DataHolder dataHolder, UIDataHolder uiDataHolder) {
        super.onFillUI(dataHolder, uiDataHolder);

        // Helpers are cleared before being added because onFillUI can run more than once; without
        // the clear, each fill would add another header.
        clearListHeaderViewHelpers();
        addListHeaderViewHelper(new ListItemViewHelper() {

            @Override
            public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
                LinearLayout itemLayout = (LinearLayout) layoutInflaterWrapper.inflate(R.layout.activity_edit_wo_list_view_section, parent, false);

                _viewSectionHeaderView = itemLayout.findViewById(R.id.edit_wo_list_view_section_header);
                _viewSectionHeaderView.setText(getStringFromResId(R.string.wo_list_view_section_title));

                _viewSectionToggleGroupView = itemLayout.findViewById(R.id.edit_wo_list_view_section_toggle_group);
                // One toggle button per WoListViewMode constant. The button id is the mode's id,
                // which lets ViewModeChangeListener map the checked id back with
                // WoListViewMode.fromId, so these ids must be distinct.
                for (WoListViewMode viewMode : WoListViewMode.values()) {
                    MaterialButton buttonView = (MaterialButton) LayoutInflaterWrapper.getInstance(_viewSectionToggleGroupView)
                            .inflate(R.layout.component_toggle_button, _viewSectionToggleGroupView, false);
                    buttonView.setId(viewMode.getId());
                    buttonView.setText(getStringFromResId(viewMode.getTitleResId()));
                    buttonView.setIcon(buildViewStyleIconDrawable(viewMode));
                    _viewSectionToggleGroupView.addView(buttonView);
                }

                return itemLayout;
            }

            @Override
            public void fillItemView(View view) {
                // уберем listener, чтобы не обрабатывать программные изменения
                _viewSectionToggleGroupView.removeOnButtonCheckedListener(_viewModeChangeListener);
                // Programmatically checks the button for the holder's current mode; with the
                // listener detached, this does not trigger another rebuild.
                _viewSectionToggleGroupView.check(uiDataHolder.getViewMode().getId());
                _viewSectionToggleGroupView.addOnButtonCheckedListener(_viewModeChangeListener);
            }

            // Builds an icon that turns blue when its button is checked. The checked state is
            // added first because StateListDrawable uses the first matching entry, and the empty
            // state set matches every state; if it came first, the tinted icon would never show.
            private Drawable buildViewStyleIconDrawable(WoListViewMode viewMode) {
                Drawable unselectedDrawable = ContextCompat.getDrawable(getWrappedContext(), viewMode.getIconResId());
                Drawable selectedDrawable = ImageTools.getTintedDrawable(getWrappedContext(), viewMode.getIconResId(), R.color.activeBlue);
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[] {android.R.attr.state_checked}, selectedDrawable);
                drawable.addState(new int[] {}, unselectedDrawable);
                return drawable;
            }

        });

        // Footer holds a single restore-defaults button and needs no per-fill work.
        clearListFooterViewHelpers();
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper layoutInflaterWrapper, ViewGroup parent) {
                LinearLayout itemLayout = (LinearLayout) layoutInflaterWrapper.inflate(R.layout.activity_edit_wo_list_reset_to_default_button, parent, false);
                Button buttonView = itemLayout.findViewById(R.id.edit_wo_list_reset_to_default_button);
                buttonView.setText(getStringFromResId(R.string.restore_defaults));
                buttonView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        onResetToDefaultButtonClicked();
                    }
                });
                return itemLayout;
            }

            @Override
            public void fillItemView(View view) {
                // ничего не делаем
            }

        });
    }

    /**
     * Restores the default fields only for the mode on screen. setItems replaces the visible list,
     * and the other mode's stored list is left as edited; for example, resetting in TILE keeps any
     * pending LIST changes.
     */
    private void onResetToDefaultButtonClicked() {
        WoListUiStateType defaultUiState = WoListUiState.getInstance(_listType).createDefaultState(getMibetroContext());
        UIDataHolder uiDataHolderClone = getUiDataHolderClone();
        // The view mode itself is kept; only the items are rebuilt from the default state, using
        // the same section layout as the initial load.
        uiDataHolderClone.setItems(DataSource.createViewModeItems(_listType, uiDataHolderClone.getViewMode(), defaultUiState));
        setDataHolderAndRebuildUI(uiDataHolderClone);
    }

    /**
     * The background job reads the fragment's current holder through getUiDataHolder, not the
     * parameter, and saves the view mode, then the tile selection, then the list selection. On
     * success it navigates back to WoListFragment with a list-state refresh.
     */
    @Override
    public void save(UIDataHolder dataHolder) {
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                WoListUiState woListUiState = WoListUiState.getInstance(_listType);
                UIDataHolder dataHolder = getUiDataHolder();
                // Each getSelected...DataItems call returns EditWoListItem objects, which are
                // unwrapped into plain WoListField lists before saving.
                woListUiState.saveWoListUiState(getContext(),
                        dataHolder.getViewMode(),
                        EditWoListItem.unwrapWoListFields(dataHolder.getSelectedTileViewModeDataItems()),
                        EditWoListItem.unwrapWoListFields(dataHolder.getSelectedListViewModeDataItems()));
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.applyCompoundNavigation(new WoListFragment.BackToSelfWithListUiStateRefreshNavigation());
            }

        });
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.questionAreYouSureToLeaveCustomizeWoListScreen);
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return false;
    }

    @Override
    public DataSource createDataSource(Bundle bundle) {
        return new DataSource(_listType);
    }

    /**
     * Reacts to the user picking a view mode in the toggle group. The private constructor means
     * only the enclosing fragment creates it.
     */
    public class ViewModeChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
        private ViewModeChangeListener() {
        }

        @Override
        public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            // In single selection, MaterialButtonToggleGroup reports both the button being
            // unchecked and the one being checked. Going from TILE to LIST gives (TILE, false)
            // then (LIST, true); only the second passes this test and rebuilds.
            if (isChecked && checkedId != View.NO_ID) {
                UIDataHolder uiDataHolderClone = getUiDataHolderClone();
                // setViewMode swaps the visible items for the new mode's stored items, and
                // rebuilding shows them.
                uiDataHolderClone.setViewMode(WoListViewMode.fromId(checkedId));
                setDataHolderAndRebuildUI(uiDataHolderClone);
            }
        }
    }

    /**
     * Invariant: getItems() holds the current mode's items, the other mode's items sit in its own
     * field, and the current mode's field is null.
     */
    public static class UIDataHolder extends BaseEditListFragment.UIDataHolder<EditWoListItem> {
        // текущий выбранный режим отображения
        private WoListViewMode _viewMode;

        // выбранные и невыбранные опции для режима отображения Tile
        private List<AbstractListItem<?>> _tileViewModeItems;
        // выбранные и невыбранные опции для режима отображения List
        private List<AbstractListItem<?>> _listViewModeItems;

        public UIDataHolder(WoListViewMode viewMode,
                            List<AbstractListItem<?>> tileViewModeItems,
                            List<AbstractListItem<?>> listViewModeItems) {
            // The base class receives only the current mode's list, with dragging allowed in LIST
            // mode but not in TILE mode.
            super(getViewModeItemsFromArgs(viewMode, tileViewModeItems, listViewModeItems),
                    isDragEnabled(viewMode));
            _viewMode = viewMode;
            // сэкономим память и не будем хранить лишние значения
            _tileViewModeItems = viewMode == WoListViewMode.TILE ? null : tileViewModeItems;
            _listViewModeItems = viewMode == WoListViewMode.LIST ? null : listViewModeItems;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them: base state, mode, tile
         * items, list items. Changing one side without the other corrupts restored state.
         */
        public UIDataHolder(ParcelReader reader) {
            super(reader);
            _viewMode = (WoListViewMode) reader.readSerializable();
            _tileViewModeItems = reader.readTypedList();
            _listViewModeItems = reader.readTypedList();
        }

        @Override
        public void writeToParcel(ParcelWriter destination) {
            super.writeToParcel(destination);
            destination.writeSerializable(_viewMode);
            destination.writeTypedList(_tileViewModeItems);
            destination.writeTypedList(_listViewModeItems);
        }

        /**
         * Any mode other than TILE or LIST throws AssertionError, so a new WoListViewMode constant
         * needs every switch in this file updated.
         */
        private static boolean isDragEnabled(WoListViewMode viewMode) {
            switch (viewMode) {
                case TILE:
                    return false;
                case LIST:
                    return true;
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Picks the list that belongs to the given mode; a null mode makes the switch throw
         * NullPointerException.
         */
        private static List<AbstractListItem<?>> getViewModeItemsFromArgs(WoListViewMode viewMode,
                                                                          List<AbstractListItem<?>> tileViewModeItems,
                                                                          List<AbstractListItem<?>> listViewModeItems) {
            switch (viewMode) {
                case TILE:
                    return tileViewModeItems;
                case LIST:
                    return listViewModeItems;
                default:
                    throw new AssertionError();
            }
        }

        @Override
        public boolean isDragEnabled() {
            // Recomputed from the current mode, so the drag setting follows mode switches.
            return isDragEnabled(getViewMode());
        }

        public WoListViewMode getViewMode() {
            return _viewMode;
        }

        public void setViewMode(WoListViewMode viewMode) {
            if (viewMode == _viewMode) {
                return;
            }
            // запомним значение полей выбранного отображения, чтобы в случае возврата можно было восстановить состояние
            setViewModeItemsFieldValue(_viewMode, getItems());
            // Example: in TILE with visible items T and stored list items L, switching to LIST
            // gives _tileViewModeItems = T, then items = L, then _listViewModeItems = null.
            _viewMode = viewMode;
            // в поле при смене режима отображения лежат как раз поля для выбранного режима отображения
            // нет смысла их запоминать в _tileViewModeItems/_listViewModeItems нового режима отображения (только зря памяти
            // будем жрать) - сбросим
            setItems(getViewModeItemsFieldValue(viewMode));
            setViewModeItemsFieldValue(viewMode, null);
        }

        private List<AbstractListItem<?>> getViewModeItemsFieldValue(WoListViewMode viewMode) {
            return getViewModeItemsFromArgs(viewMode, _tileViewModeItems, _listViewModeItems);
        }

        private void setViewModeItemsFieldValue(WoListViewMode viewMode, List<AbstractListItem<?>> viewModeItems) {
            switch (viewMode) {
                case TILE:
                    _tileViewModeItems = viewModeItems;
                    break;
                case LIST:
                    _listViewModeItems = viewModeItems;
                    break;
                default:
                    throw new AssertionError();
            }
        }

        /**
         * Uses the live items if TILE is the current mode, otherwise the stored tile list. The
         * wrapper gets TILE's drag flag (false) and extracts the selected data items.
         */
        public List<EditWoListItem> getSelectedTileViewModeDataItems() {
            List<AbstractListItem<?>> viewModeItems = getViewMode() == WoListViewMode.TILE ? getItems() : _tileViewModeItems;
            return new EditableListItemsWrapper<EditWoListItem>(viewModeItems, isDragEnabled(WoListViewMode.TILE)).getSelectedDataItems();
        }

        /**
         * Same as the tile variant, for LIST and with dragging enabled.
         */
        public List<EditWoListItem> getSelectedListViewModeDataItems() {
            List<AbstractListItem<?>> viewModeItems = getViewMode() == WoListViewMode.LIST ? getItems() : _listViewModeItems;
            return new EditableListItemsWrapper<EditWoListItem>(viewModeItems, isDragEnabled(WoListViewMode.LIST)).getSelectedDataItems();
        }

    }

    /**
     * Carries the loaded view mode and both modes' item lists from loadDataList to
     * createDataHolder. The constructors only pass to the base class; loadDataList fills these
     * fields with the setters afterwards.
     */
    public static class DataHolder extends NonParcelableListDataHolder<AbstractListItem<?>> implements IEditDataHolder<UIDataHolder> {
        // выбранные и невыбранные опции для режима отображения Tile
        private List<AbstractListItem<?>> _tileViewModeItems;
        // выбранные и невыбранные опции для режима отображения List
        private List<AbstractListItem<?>> _listViewModeItems;
        // текущий режим отображения
        private WoListViewMode _viewMode;

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);
        }

        public DataHolder(ParcelReader source) {
            super(source);
        }

        public void setViewMode(WoListViewMode viewMode) {
            _viewMode = viewMode;
        }

        public void setTileViewModeItems(List<AbstractListItem<?>> tileViewModeItems) {
            _tileViewModeItems = tileViewModeItems;
        }

        public void setListViewModeItems(List<AbstractListItem<?>> listViewModeItems) {
            _listViewModeItems = listViewModeItems;
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext correctContext, Intent intent) {
            // The UIDataHolder constructor switches on _viewMode, so it must be set to TILE or
            // LIST before this is called.
            return new UIDataHolder(_viewMode, _tileViewModeItems, _listViewModeItems);
        }

    }

    /**
     * Loads the editing state for one list type; the type is written to and read from the parcel
     * after the base state.
     */
    public static class DataSource extends NonParcelableListDataSource<AbstractListItem<?>, DataHolder> {
        private WoListType _listType;

        public DataSource(WoListType listType) {
            _listType = listType;
        }

        public DataSource(ParcelReader source) {
            super(source);
            _listType = (WoListType) source.readSerializable();
        }

        /**
         * Builds a flat list: a "selected" header, the selected fields marked selected, an
         * "available" header, then the remaining fields unselected. Each header also gets whether
         * its section is empty. Example: if all fields are [A, B, C] and the state selects [B],
         * the result is SelectedHeader, B, AvailableHeader, A, C.
         */
        public static List<AbstractListItem<?>> createViewModeItems(WoListType listType, WoListViewMode viewMode, WoListUiStateType woListUiState) {
            List<AbstractListItem<?>> viewModeItems = new LinkedList<>();
            List<WoListField> selectedWoListFields = getSelectedFields(viewMode, woListUiState);
            // Available fields exclude anything already selected, so no field appears in both
            // sections.
            List<WoListField> availableWoListFields = getAvailableFields(listType, viewMode, selectedWoListFields);
            {
                List<ListItem<EditWoListItem>> selectedWoListFieldDataItems = ListItem.wrapDataItems(EditWoListItem.wrapWoListFields(viewMode, selectedWoListFields, true));
                viewModeItems.add(new HeaderItem(LS.fromResId(R.string.selected_items_section_title), LS.fromResId(R.string.selected_items_section_requirements), selectedWoListFieldDataItems.isEmpty()));
                viewModeItems.addAll(selectedWoListFieldDataItems);
            }
            {
                List<ListItem<EditWoListItem>> availableWoListFieldDataItems = ListItem.wrapDataItems(EditWoListItem.wrapWoListFields(viewMode, availableWoListFields, false));
                viewModeItems.add(new HeaderItem(LS.fromResId(R.string.available_items_section_title), LS.fromResId(R.string.available_items_section_requirements), availableWoListFieldDataItems.isEmpty()));
                viewModeItems.addAll(availableWoListFieldDataItems);
            }
            return viewModeItems;
        }

        private static List<WoListField> getSelectedFields(WoListViewMode viewMode, WoListUiStateType woListUiState) {
            switch (viewMode) {
                case TILE:
                    return woListUiState.getTileFields();
                case LIST:
                    return woListUiState.getListFields();
                default:
                    throw new AssertionError();
            }
        }

        private static List<WoListField> getAvailableFields(WoListType woListType, WoListViewMode viewMode, List<WoListField> selectedWoListFields) {
            // Keeps the order returned by getAllFields and drops fields whose equals matches a
            // selected one.
            return WoListField.getAllFields(woListType, viewMode)
                    .stream()
                    .filter(f -> !selectedWoListFields.contains(f))
                    .collect(Collectors.toList());
        }

        @Override
        public void writeToParcel(ParcelWriter destination) {
            super.writeToParcel(destination);
            destination.writeSerializable(_listType);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataList(DataHolder prevDataHolder, boolean async, DataSourceLoadingContext loadingContext) throws Exception {
            // The stored state is read once, and both modes' lists are built from it, so switching
            // modes later needs no reload.
            WoListUiStateType woListUiState = WoListUiState.getInstance(_listType).getUiState(loadingContext, false);
            DataHolder dataHolder = createDataHolder(prevDataHolder);
            dataHolder.setViewMode(woListUiState.getViewMode());
            dataHolder.setTileViewModeItems(createViewModeItems(_listType, WoListViewMode.TILE, woListUiState));
            dataHolder.setListViewModeItems(createViewModeItems(_listType, WoListViewMode.LIST, woListUiState));
            return dataHolder;
        }

    }

}
