/*
 * Screen that lets the user reorder navigation tabs by dragging and then save the order.
 * DataSource loads the current layout from TabsUiState, wrapping bottom-bar tabs as highlighted
 * and overflow tabs as not, and DataHolder turns those records into the editable UIDataHolder.
 * Each drag replaces the UI holder with a clone carrying the new order. save compares the loaded
 * order with the edited one and asks for confirmation when Dashboard leaves the bottom-bar
 * positions. Otherwise it runs SaveBottomTabsAction at once, which writes the tabs in a background
 * task and then navigates back one step.
 */
package com.mibetro.corrigonet.ui.mywork.navigation;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.lists.BaseListActivityWithDataHolder;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelDragHandleLayout;
import com.mibetro.common.ui.core.BaseListUiDataHolder;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.util.LinkedList;
import java.util.List;

public class EditBottomNavigationItemsActivity extends BaseListActivityWithDataHolder<EditBottomNavigationItemsActivity.UIDataHolder,
        EditBottomNavigationItemsActivity.BottomTabWrapper,
        EditBottomNavigationItemsActivity.DataSource,
        EditBottomNavigationItemsActivity.DataHolder> {

    public EditBottomNavigationItemsActivity() {
        super(R.layout.activity_edit_navigation);
    }

    /**
     * Starts the activity with a plain intent and passes no extras; DataSource ignores the intent.
     */
    public static void show(MibetroUiContext ctx) {
        ctx.startActivity(ctx.createIntent(EditBottomNavigationItemsActivity.class));
    }

    @Override
    public TitleProvider<? super NonParcelableListDataHolder<BottomTabWrapper>> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.edit_navigation);
    }

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return BackButtonStyle.CLOSE;
    }

    /**
     * Rows come from the edited UI holder, not from the passed data holder, so the list shows
     * drags that have not been saved yet.
     */
    @Override
    public List<BottomTabWrapper> getListItems(DataHolder dataHolder) {
        return getUiDataHolder().getItems();
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getLabelDragHandleLayout(parent);
    }

    /**
     * The highlight flag was fixed when the list was loaded, so a dragged row keeps the blue or
     * default text style it had at load time.
     */
    @Override
    public void fillItemView(View v, BottomTabWrapper tabWrapper, int position) {
        final LabelDragHandleLayout layout = (LabelDragHandleLayout) v;
        final Drawable startDrawable = ContextCompat.getDrawable(this, tabWrapper.getBottomTab().getDrawableResId());
        layout.setLabelStartDrawable(startDrawable);
        layout.setLabel(tabWrapper.getBottomTab().getTitle());
        layout.setLabelTextAppearance(tabWrapper.isHighlighted() ? R.style.TextAppearance_ActiveBlue : R.style.TextAppearance_Default);
        setDefaultListItemBackground(layout);
    }

    @Override
    public void onClick(BottomTabWrapper bottomTabWrapper, int position) {
        // do nothing
    }

    /**
     * Builds a clone of the UI holder with the new order and installs it with setDataHolder,
     * instead of changing the current holder in place.
     */
    @Override
    public void onListItemsOrderChanged(List<BottomTabWrapper> items) {
        super.onListItemsOrderChanged(items);
        UIDataHolder uiDataHolder = getUiDataHolderClone();
        uiDataHolder.setItems(items);
        setDataHolder(uiDataHolder);
    }

    /**
     * Compares the order loaded from TabsUiState with the edited order. Example: Dashboard sat at
     * a bottom-bar index when loaded and was dragged to an index that isBottomNavPosition rejects.
     * The dialog is then shown with the action attached, and saving happens only if the user
     * proceeds. Any other change saves at once.
     */
    @Override
    public void save(UIDataHolder uiDataHolder) {
        final List<BottomTab> oldTabs = BottomTabWrapper.unwrap(getDataHolder().getRecords());
        final List<BottomTab> newTabs = BottomTabWrapper.unwrap(getUiDataHolder().getItems());

        final SaveBottomTabsAction action = new SaveBottomTabsAction(newTabs);

        if (isDashboardInBottomTabs(oldTabs) && !isDashboardInBottomTabs(newTabs)) {
            final OkCancelDialog<MibetroUiContext> dialog = new OkCancelDialog<>(R.string.dashboard_hidden_confirm, R.string.dashboard_hidden_warning, action);
            dialog.setProceedCancelStyle();
            showDialog(dialog);
        } else {
            action.onAction(this);
        }
    }

    /**
     * Returns false only when Dashboard is found at an index that
     * TabsUiStateType.isBottomNavPosition rejects. A list with Dashboard in a bottom-bar slot, or
     * with no Dashboard at all, yields true.
     */
    private boolean isDashboardInBottomTabs(List<BottomTab> bottomTabs) {
        for (int i = 0; i < bottomTabs.size(); i++) {
            final BottomTab tab = bottomTabs.get(i);
            if (BottomTabId.DASHBOARD.getId() == tab.getId()
                    && !TabsUiStateType.isBottomNavPosition(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.unsaved_changes_warning);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource();
    }

    /**
     * save reads the edited order straight from the UI holder, so nothing is filled here.
     */
    @Override
    public void fillDataHolderImpl(UIDataHolder uiDataHolder) {
        // do nothing
    }

    /**
     * Parcelable pair of a tab and the flag that chooses its row text style. The tab is written
     * before the flag and read back in that order.
     */
    public static class BottomTabWrapper implements MibetroParcelable {
        private final BottomTab _bottomTab;
        private final boolean _highlighted;

        public BottomTabWrapper(BottomTab bottomTab, boolean highlighted) {
            _bottomTab = bottomTab;
            _highlighted = highlighted;
        }

        public BottomTabWrapper(ParcelReader in) {
            _bottomTab = (BottomTab) in.readMibetroParcelable();
            _highlighted = in.readBool();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            out.writeMibetroParcelable(_bottomTab);
            out.writeBool(_highlighted);
        }

        public BottomTab getBottomTab() {
            return _bottomTab;
        }

        public boolean isHighlighted() {
            return _highlighted;
        }

        /**
         * Returns a new list in the wrappers' order, so the order dragged in the UI carries over
         * to the saved tab order.
         */
        public static List<BottomTab> unwrap(List<BottomTabWrapper> wrappers) {
            final List<BottomTab> res = new LinkedList<>();
            for (BottomTabWrapper wrapper : wrappers) {
                res.add(wrapper.getBottomTab());
            }
            return res;
        }
    }

    /**
     * Parcelable action that saves a tab order. It can run directly or be handed to OkCancelDialog
     * to run after confirmation.
     */
    public static class SaveBottomTabsAction extends SimpleActivityAction<MibetroUiContext> {
        private final List<BottomTab> _bottomTabs;

        public SaveBottomTabsAction(List<BottomTab> bottomTabs) {
            _bottomTabs = bottomTabs;
        }

        /**
         * Mirrors writeToParcel: base action state first, then the tab list.
         */
        public SaveBottomTabsAction(ParcelReader in) {
            super(in);
            _bottomTabs = in.readTypedList();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeTypedList(_bottomTabs);
        }

        @Override
        public void onAction(MibetroUiContext ctx) {
            // Saving runs in a background task of the SAVE kind. handleResult then goes back one
            // step, only after the write has completed.
            ctx.executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    // A fresh TabsUiState is used for the write, in the same way that DataSource
                    // creates one to read.
                    TabsUiState tabsUiState = new TabsUiState();
                    tabsUiState.saveTabs(getContext(), _bottomTabs);
                }

                @Override
                public void handleResult(MibetroUiContext ctx) {
                    ctx.applyCompoundNavigation(CompoundNavigationTarget.createGoOneBackTarget().createNavigation(null));
                }
            });
        }
    }

    public static class UIDataHolder extends BaseListUiDataHolder<BottomTabWrapper> {

        public UIDataHolder(List<BottomTabWrapper> items) {
            super(items);
        }

        public UIDataHolder(ParcelReader in) {
            super(in);
        }
    }

    /**
     * Holds the loaded wrappers. createDataHolder builds the editable UIDataHolder from those
     * records, and save later reads them as the old order.
     */
    public static class DataHolder extends NonParcelableListDataHolder<BottomTabWrapper> implements IEditDataHolder<UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(DataHolder other) {
            super(other);
        }

        public DataHolder(ParcelReader in) {
            super(in);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext ctx, Intent intent) {
            return new UIDataHolder(getRecords());
        }
    }

    public static class DataSource extends NonParcelableListDataSource<BottomTabWrapper, DataHolder> {

        public DataSource() {
            // do nothing.
        }

        public DataSource(ParcelReader in) {
            super(in);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        /**
         * Bottom-bar tabs come first and are highlighted, followed by overflow tabs that are not.
         * For example, three bottom tabs and two overflow tabs give five rows, with the first
         * three in blue.
         */
        @Override
        public DataHolder loadDataList(DataHolder oldDataHolder, boolean refreshMode, DataSourceLoadingContext ctx) throws Exception {
            final TabsUiState tabsUiState = new TabsUiState();
            final TabsUiStateType uiStateType = tabsUiState.getUiState(ctx, false);
            final List<BottomTabWrapper> newData = new LinkedList<>();
            for (BottomTab item : uiStateType.getBottomTabs(ctx, false)) {
                newData.add(new BottomTabWrapper(item, true));
            }
            for (BottomTab item : uiStateType.getMoreTabs(ctx)) {
                newData.add(new BottomTabWrapper(item, false));
            }
            // Builds the result from the previous holder, then replaces its records with the
            // loaded list.
            final DataHolder newDataHolder = createDataHolder(oldDataHolder);
            newDataHolder.setRecords(newData);
            return newDataHolder;
        }
    }
}
