/*
 * A fragment for editing which widgets the dashboard shows and in what order. DataSource loads one
 * record list with two header-led sections: widgets already on the dashboard (selected) and
 * widgets that can still be added (available). DataHolder wraps these records in a UIDataHolder,
 * which the base edit-list fragment edits. Adding and removing append extra checks to the base
 * check lists: a cap of 20 selected widgets, and warnings for unsaved or My Work widgets. Each add
 * or remove is logged to analytics, and a new widget that needs settings is only placed in the
 * list when its settings screen returns through onOkResult. Saving stores the selected widgets
 * through DashboardUiState in a background task, then navigates one step back, and asks for
 * confirmation first if a configurable widget was removed.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;
import android.os.Bundle;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.lists.BaseEditListFragment;
import com.mibetro.common.ui.activities.lists.items.AbstractListItem;
import com.mibetro.common.ui.activities.lists.items.HeaderItem;
import com.mibetro.common.ui.activities.lists.items.ListItem;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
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
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.checks.BaseCheckResult;
import com.mibetro.corrigonet.ui.checks.BaseWarningData;
import com.mibetro.corrigonet.ui.checks.Check;
import com.mibetro.corrigonet.ui.checks.CheckList;
import com.mibetro.corrigonet.ui.checks.FailureCheckResult;
import com.mibetro.corrigonet.ui.checks.SuccessCheckResult;
import com.mibetro.corrigonet.ui.checks.WarningCheckResult;
import com.mibetro.corrigonet.ui.mywork.widgets.AbstractWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetData;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetFactory;
import com.mibetro.corrigonet.ui.mywork.widgets.WidgetType;

import mibetro.enterprise.feature.dashboard.platform.EditDashboardAddWidgetEvent;
import mibetro.enterprise.feature.dashboard.platform.EditDashboardRemoveWidgetEvent;
import mibetro.enterprise.library.analytics.platform.Analytics;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@AndroidEntryPoint
public class EditDashboardWidgetsFragment extends Hilt_EditDashboardWidgetsFragment {
    /**
     * Upper bound on selected widgets. MaxWidgetsCountCheck fails when the selected count is
     * already at or above this value, so with 19 selected one more can be added, and at 20 the
     * next add is refused.
     */
    private static final int MAX_WIDGETS_COUNT = 20;

    /**
     * Field-injected by Hilt before use, and used only by logWidgetAction.
     */
    @Inject
    protected Analytics _analytics;

    @Override
    public TitleProvider<? super DataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.のEdit_dashboard);
    }

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return BackButtonStyle.CLOSE;
    }

    @Override
    public void fillAddItemChecks(CheckList<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>> checkList, EditDashboardWidgetItem editedItem, int insertIndex) {
        super.fillAddItemChecks(checkList, editedItem, insertIndex);
        checkList.addCheck(new MaxWidgetsCountCheck(getUiDataHolder()));
    }

    @Override
    public void fillRemoveItemChecks(CheckList<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>> checkList, EditDashboardWidgetItem editedItem, int removeIndex) {
        super.fillRemoveItemChecks(checkList, editedItem, removeIndex);
        checkList.addCheck(new UnsavedWidgetCheck(editedItem));
        checkList.addCheck(new MyWorkWidgetCheck(editedItem));
    }

    @Override
    public void onRemoveItem(UIDataHolder uiDataHolder, EditDashboardWidgetItem editedItem, int removeIndex) {
        super.onRemoveItem(uiDataHolder, editedItem, removeIndex);
        logWidgetAction(WidgetAction.REMOVED, editedItem.getWidget().getWidgetType());
        if (editedItem.getWidget().getSettings() != null) { //if widget is configurable (should have settings)
            // The flag is written in writeToParcel, so save() still asks for confirmation after
            // the fragment is rebuilt from a parcel.
            uiDataHolder.setConfigurableWidgetRemoved(true);
        }
    }

    @Override
    public void onAddItem(UIDataHolder uiDataHolder, EditDashboardWidgetItem editedItem, int insertIndex) {
        AbstractWidget<?, ?> widget = editedItem.getWidget();
        logWidgetAction(WidgetAction.ADDED, widget.getWidgetType());
        if (widget.shouldShowEditSettingsScreenForNewWidget()) {
            widget.showEditSettingsScreenForNewWidget(this);
        } else {
            super.onAddItem(uiDataHolder, editedItem, insertIndex);
        }
    }

    /**
     * Sends the event that matches the action, keyed by the widget type's UI state id. The switch
     * covers both WidgetAction values.
     */
    private void logWidgetAction(WidgetAction widgetAction, WidgetType widgetType) {
        switch (widgetAction) {
            case ADDED:
                _analytics.trackEvent(new EditDashboardAddWidgetEvent(widgetType.getUiStateId()));
                break;
            case REMOVED:
                _analytics.trackEvent(new EditDashboardRemoveWidgetEvent(widgetType.getUiStateId()));
                break;
        }
    }

    @Override
    public void save(UIDataHolder uiDataHolder) {
        SaveAction saveAction = new SaveAction();
        if (uiDataHolder.isConfigurableWidgetRemoved()) {
            final OkCancelDialog<EditDashboardWidgetsFragment> dialog = new OkCancelDialog<>(R.string.のWarning, R.string.のAll_unsaved_configurable_data_will_be_lost, saveAction);
            // The OK button is relabelled to Continue, and SaveAction is the action given to the
            // dialog.
            dialog.setOkName(R.string.のContinue);
            showDialog(dialog);
        } else {
            saveAction.onAction(this);
        }
    }

    /**
     * Calls onSaveImpl on the fragment it receives. The ParcelReader constructor lets it be
     * rebuilt from a parcel as well as created directly.
     */
    public static class SaveAction extends SimpleActivityAction<EditDashboardWidgetsFragment> {
        public SaveAction() {
        }

        public SaveAction(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public void onAction(EditDashboardWidgetsFragment fragment) {
            fragment.onSaveImpl();
        }
    }

    private void onSaveImpl() {
        // Runs as a SAVE task. The background step stores the widgets, and handleResult navigates
        // one screen back once that step has finished.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                // Only selected items are stored; the available section is rebuilt from defaults
                // on the next load.
                new DashboardUiState().saveWidgets(getContext(), EditDashboardWidgetItem.unwrapWidgets(getUiDataHolder().getSelectedDataItems()));
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.applyCompoundNavigation(CompoundNavigationTarget.createGoOneBackTarget().createNavigation(null));
            }
        });
    }

    @Override
    public void onOkResult(int resID, Intent data) {
        super.onOkResult(resID, data);
        AbstractWidget<?, ?> extraWidget = IntentHelper.getParcelableExtra(data, "widget");
        UIDataHolder cloneUiDataHolder = getUiDataHolderClone();
        // Finds an available entry of the same widget type; null means no such entry is listed.
        ListItem<EditDashboardWidgetItem> listItem = cloneUiDataHolder.getAvailableDataItems().stream()
                .filter(dataItem -> dataItem.getDataItem().getWidget().getWidgetType() == extraWidget.getWidgetType())
                .findAny()
                .orElse(null);
        if (listItem != null) {
            // A single-instance type leaves the available section once added. Any other type gets
            // its entry replaced by a fresh default widget of that type, so the type can be added
            // again with clean settings.
            if (listItem.getDataItem().isSingleInstanceOnly()) {
                cloneUiDataHolder.removeAvailable(listItem);
            } else {
                WidgetData widgetData = WidgetFactory.createDefaultWidgetData(getMibetroContext(), extraWidget.getWidgetType());
                AbstractWidget<?, ?> widget = WidgetFactory.createWidget(widgetData);
                cloneUiDataHolder.replaceAvailable(listItem, new ListItem<>(new EditDashboardWidgetItem(widget, false)));
            }
        }
        // The true flag marks selected items, matching the flag loadDataList uses when wrapping
        // the saved widgets.
        cloneUiDataHolder.addSelected(getMibetroContext(), new EditDashboardWidgetItem(extraWidget, true));
        setDataHolder(cloneUiDataHolder);
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.のConfirm_drop_unsaved_changes);
    }

    @Override
    public DataSource createDataSource(Bundle bundle) {
        return new DataSource();
    }

    @Override
    public boolean isSafeOnListItemClickListener() {
        return false;
    }

    public enum WidgetAction {
        ADDED,
        REMOVED
    }

    /**
     * Base edit-list UI state plus the configurable-widget-removed flag. Drag is always enabled,
     * so the list can be reordered.
     */
    public static class UIDataHolder extends BaseEditListFragment.UIDataHolder<EditDashboardWidgetItem> {

        private boolean _configurableWidgetRemoved = false;

        public UIDataHolder(ParcelReader parcel) {
            // The flag is read after the base fields, the same order writeToParcel writes them.
            // Changing one order without the other would misread the parcel.
            super(parcel);
            _configurableWidgetRemoved = parcel.readBool();
        }

        public UIDataHolder(List<AbstractListItem<?>> items) {
            // isDragEnabledImpl is static because the super(...) call runs before any instance
            // method can be used.
            super(items, isDragEnabledImpl());
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeBool(_configurableWidgetRemoved);
        }

        @Override
        public boolean isDragEnabled() {
            return isDragEnabledImpl();
        }

        private static boolean isDragEnabledImpl() {
            return true;
        }

        public boolean isConfigurableWidgetRemoved() {
            return _configurableWidgetRemoved;
        }

        public void setConfigurableWidgetRemoved(boolean val) {
            this._configurableWidgetRemoved = val;
        }
    }

    /**
     * Holds the raw records produced by DataSource and turns them into a UIDataHolder. The context
     * and intent passed to createDataHolder are not used.
     */
    public static class DataHolder extends NonParcelableListDataHolder<AbstractListItem<?>>
            implements IEditDataHolder<UIDataHolder> {
        public DataHolder() {
            super();
        }

        public DataHolder(DataHolder parcel) {
            super(parcel);
        }

        public DataHolder(ParcelReader parcel){
            super(parcel);
        }

        @Override
        public UIDataHolder createDataHolder(MibetroContext mibetroContext, Intent uiIntent) {
            return new UIDataHolder(getRecords());
        }
    }

    public static class DataSource extends NonParcelableListDataSource<AbstractListItem<?>, DataHolder> {

        public DataSource() {
            super();
        }

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }

        @Override
        public DataHolder loadDataList(DataHolder dataHolder, boolean firstLoad,
                                          DataSourceLoadingContext context) throws Exception {
            DashboardUiState uiState = new DashboardUiState();
            List<WidgetData> selectedWidgetDataList = uiState.getUiState(context, false).getWidgets();
            // Defaults exclude single-instance types already on the dashboard. For example, with a
            // saved single-instance type X and a multi-instance type Y, X is left out of the
            // available list and Y stays in it.
            List<WidgetData> availableWidgetDataList = WidgetFactory.createDefaultWidgetDataList(
                    context,
                    // types of single-instance widgets already on the dashboard
                    selectedWidgetDataList.stream()
                            .map(WidgetData::getWidgetType)
                            .filter(WidgetType::isSingleInstanceOnly)
                            .collect(Collectors.toList())
            );
            List<AbstractWidget<?, ?>> selectedWidgets = WidgetFactory.createWidgets(selectedWidgetDataList);
            List<AbstractWidget<?, ?>> availableWidgets = WidgetFactory.createWidgets(availableWidgetDataList);
            List<AbstractListItem<?>> listItems = new LinkedList<>();
            // Selected items are wrapped with true and available ones with false, the same flags
            // used in onOkResult.
            List<ListItem<EditDashboardWidgetItem>> selectedWidgetItems = ListItem.wrapDataItems(EditDashboardWidgetItem.wrapWidgets(selectedWidgets, true));
            listItems.add(new HeaderItem(LS.fromResId(R.string.のAdded_widgets), LS.fromResId(R.string.のDrag___reorder), selectedWidgetItems.isEmpty()));
            listItems.addAll(selectedWidgetItems);
            List<ListItem<EditDashboardWidgetItem>> availableWidgetItems = ListItem.wrapDataItems(EditDashboardWidgetItem.wrapWidgets(availableWidgets, false));
            listItems.add(new HeaderItem(LS.fromResId(R.string.のAvailable_widgets), LS.fromResId(R.string.のAdd_to_dashboard), availableWidgetItems.isEmpty()));
            listItems.addAll(availableWidgetItems);
            DataHolder result = createDataHolder(dataHolder);
            result.setRecords(listItems);
            return result;
        }
    }

    /**
     * Returns a cancellable warning when the removed widget's type is MY_WORK; every other type
     * passes with success.
     */
    public static class MyWorkWidgetCheck extends Check<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>, EditDashboardWidgetItem> {
        public MyWorkWidgetCheck(EditDashboardWidgetItem editedItem) {
            super(editedItem);
        }

        public MyWorkWidgetCheck(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public BaseCheckResult<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>> doCheck(MibetroContext context) {
            EditDashboardWidgetItem editedItem = getDataHolder();
            AbstractWidget<?,?> removedWidget = editedItem.getWidget();
            if (WidgetType.MY_WORK == removedWidget.getWidgetType()){
                return new WarningCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>()
                        .setMessage(R.string.のMy_Work_widget_cannot_be_configured)
                        .setCancellable(true)
                        .build();
            } else {
                return new SuccessCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>().build();
            }
        }

        @Override
        public BaseWarningData getWarningData() {
            return null;
        }

    }

    /**
     * Returns a cancellable warning only when the widget is unsaved and its item is not
     * single-instance. An unsaved single-instance widget therefore passes with success.
     */
    public static class UnsavedWidgetCheck extends Check<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>, EditDashboardWidgetItem> {

        public UnsavedWidgetCheck(EditDashboardWidgetItem editedItem) {
            super(editedItem);
        }

        public UnsavedWidgetCheck(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public BaseCheckResult<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>> doCheck(MibetroContext context) {
            EditDashboardWidgetItem editedItem = getDataHolder();
            AbstractWidget<?,?> removedWidget = editedItem.getWidget();
            if (removedWidget.isUnsavedWidget()
                    && !editedItem.isSingleInstanceOnly()) {
                return new WarningCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>()
                        .setMessage(R.string.のAll_unsaved_configurable_data_will_be_lost)
                        .setCancellable(true)
                        .build();
            } else {
                return new SuccessCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>().build();
            }
        }

        @Override
        public BaseWarningData getWarningData() {
            return null;
        }

    }

    /**
     * Unlike the two removal checks, this returns a failure rather than a warning, with no
     * cancellable option set, once the selected count reaches MAX_WIDGETS_COUNT.
     */
    public static class MaxWidgetsCountCheck extends Check<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>, UIDataHolder> {
        public MaxWidgetsCountCheck(UIDataHolder dataHolder) {
            super(dataHolder);
        }

        public MaxWidgetsCountCheck(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public BaseCheckResult<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>> doCheck(MibetroContext context) {
            UIDataHolder dataHolder = getDataHolder();
            if (dataHolder.getSelectedDataItems().size() >= MAX_WIDGETS_COUNT) {
                return new FailureCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>()
                        .setMessage(R.string.のMax_widgets_count_reached)
                        .build();
            } else {
                return new SuccessCheckResult.Builder<BaseEditListFragment<EditDashboardWidgetItem, ?, ?, ?>>().build();
            }
        }

        @Override
        public BaseWarningData getWarningData() {
            return null;
        }
    }
}
