/*
 * Hosts a two-tab editing screen, with FOLDERS and STYLE tabs, for a count widget passed in the
 * launching intent under INTENT_WIDGET. DataSource keeps that widget and hands the same reference
 * to each DataHolder it loads. DataHolder then wraps it in the UIDataHolder, which every tab
 * shares. When a tab fragment hands its own UI holder to setStyleDataHolder or
 * setFoldersDataHolder, the values are copied straight into the widget's settings, so validation
 * and saving read them from the widget. If no category is selected, saving offers to remove the
 * widget from the dashboard. Otherwise the widget is either returned to the caller in the add
 * scenario or persisted through DashboardUiState in the background.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.actionbar.BackButtonStyle;
import com.mibetro.common.ui.activities.tabs.BaseTabHostActivity;
import com.mibetro.common.ui.activities.tabs.BaseTabsDataHolder;
import com.mibetro.common.ui.activities.tabs.SimpleTabMetaData;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.activities.tabs.TabMetaData;
import com.mibetro.common.ui.activities.tabs.TabTagEnum;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.datasources.IEditDataHolder;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.validation.ValidationMessageBuilder;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.DashboardUiState;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;

public abstract class BaseEditWoCountWidgetActivity<CategoryT extends WoCategory, UIDataHolderT extends BaseEditWoCountWidgetActivity.UIDataHolder<CategoryT>, DataHolderT extends BaseEditWoCountWidgetActivity.DataHolder<CategoryT, UIDataHolderT>, DataSourceT extends BaseEditWoCountWidgetActivity.DataSource<CategoryT, DataHolderT>>
        extends BaseTabHostActivity<BaseEditWoCountWidgetActivity.EditWidgetTab, UIDataHolderT, DataHolderT, DataSourceT> {

    /**
     * Extra key used both to pass the widget into this screen, where DataSource reads it, and to
     * return it in the add-scenario result.
     */
    public static final String INTENT_WIDGET = "widget";
    /**
     * Boolean extra; when it is absent, isAddScenario reads false and the screen saves an existing
     * dashboard widget in place.
     */
    protected static final String INTENT_ADD_SCENARIO = "isAddScenario";

    /**
     * Called each time getTabs builds the tab list.
     */
    public abstract TabHelper getFoldersTabHelper();

    public abstract TabHelper getStyleTabHelper();

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
    }

    @Override
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.screen_name_widget_settings);
    }

    @Override
    public BackButtonStyle getBackButtonStyle() {
        return BackButtonStyle.CLOSE;
    }

    @Override
    public Class<EditWidgetTab> getTabTagClass() {
        return EditWidgetTab.class;
    }

    @Override
    public final List<TabMetaData<EditWidgetTab>> getTabs() {
        return Arrays.asList(new SimpleTabMetaData<>(EditWidgetTab.FOLDERS,
                        getFoldersTabHelper(), LS.fromResId(R.string.tab_name_folders)),
                new SimpleTabMetaData<>(EditWidgetTab.STYLE,
                        getStyleTabHelper(), LS.fromResId(R.string.editwidget_settings_tab_name)));
    }

    @Override
    public void fillValidationMessageBuilder(UIDataHolderT uiDataHolder, ValidationMessageBuilder validationMessageBuilder) {
        super.fillValidationMessageBuilder(uiDataHolder,validationMessageBuilder);
        if (StringTools.isEmpty(uiDataHolder.getWidget().getDisplayableName(getMibetroContext()))) {
            validationMessageBuilder.addEmptyWarning(R.string.label_label);
        }
    }

    @Override
    public void save(UIDataHolderT uiDataHolder) {
        SaveAction saveAction = new SaveAction();
        RemoveWidgetAndGoBackAction removeWidgetAndGoBackAction = new RemoveWidgetAndGoBackAction();
        // A widget without folders can't be saved; offer to remove it from the dashboard instead
        if (uiDataHolder.getWidget().getSettings().getCategories().isEmpty()) {
            OkCancelDialog<BaseEditWoCountWidgetActivity> okCancelDialog = new OkCancelDialog<>(R.string.title_alert,
            R.string.label_widget_one_folder_should_be_selected, removeWidgetAndGoBackAction);
            // Both dialog actions are wired to removal, so confirming deletes the widget rather
            // than leaving an empty one on the dashboard.
            okCancelDialog.setProceedCancelStyle();
            showDialog(okCancelDialog);
        } else {
            // Calling the action directly keeps all saving routed through the private executeSave,
            // the same method the nested action class reaches.
            saveAction.onAction(this);
        }
    }

    /**
     * In the add scenario nothing is persisted; the edited widget goes back to the caller as a
     * result extra. When editing, the settings are saved in a background task before the screen
     * finishes.
     */
    private void executeSave() {
        if (isAddScenario()) {
            Intent intent = new Intent();
            // Uses the same INTENT_WIDGET key the widget arrived under, so the caller reads the
            // result with one constant.
            IntentHelper.putExtra(intent, INTENT_WIDGET, getUiDataHolder().getWidget());
            finishWithOk(intent);
        } else {
            executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    DashboardUiState dashboardUiState = new DashboardUiState();
                    // The widget is read from the UI holder, whose settings the tab holders have
                    // already updated.
                    dashboardUiState.saveWidgetSettings(getContext(), BaseEditWoCountWidgetActivity.this.getUiDataHolder().getWidget());
                }

                @Override
                public void handleResult(MibetroUiContext context) {
                    // Finishing happens only in handleResult, so the screen closes after the
                    // background save has run.
                    context.finishWithOk();
                }
            });
        }
    }

    private void removeWidgetFromDashboardAndGoBack() {
        // Removes the widget in the background, then navigates one step back instead of finishing
        // with a result. The caller therefore gets no OK result in this case.
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                DashboardUiState dashboardUiState = new DashboardUiState();
                dashboardUiState.removeWidget(getContext(), BaseEditWoCountWidgetActivity.this.getUiDataHolder().getWidget());
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.applyCompoundNavigation(CompoundNavigationTarget.createGoOneBackTarget().createNavigation(null));
            }
        });
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        UIDataHolderT uiDataHolder = getUiDataHolder();
        if (uiDataHolder == null) {
            return false;
        }
        BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder stylePartHolder = uiDataHolder.getStyleDataHolder();
        BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT> foldersUIDataHolder = uiDataHolder.getFoldersDataHolder();
        return stylePartHolder != null && stylePartHolder.isDirty()
                || foldersUIDataHolder != null && foldersUIDataHolder.isDirty();
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.confirmation_widget_editing_abandon);
    }

    /**
     * Reads the intent extra on every call, so the result follows whatever intent the activity
     * currently holds.
     */
    private boolean isAddScenario() {
        return getIntent().getBooleanExtra(INTENT_ADD_SCENARIO, false);
    }

    /**
     * Nested static action with a ParcelReader constructor, so it can be rebuilt from a parcel.
     * Being nested lets onAction call the private executeSave.
     */
    public static class SaveAction extends SimpleActivityAction<BaseEditWoCountWidgetActivity> {

        public SaveAction() {
        }

        public SaveAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void onAction(BaseEditWoCountWidgetActivity activity) {
            activity.executeSave();
        }
    }

    /**
     * Counterpart of SaveAction for the empty-folders dialog; onAction reaches the private removal
     * method.
     */
    public static class RemoveWidgetAndGoBackAction extends SimpleActivityAction<BaseEditWoCountWidgetActivity> {

        public RemoveWidgetAndGoBackAction() {
        }

        public RemoveWidgetAndGoBackAction(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void onAction(BaseEditWoCountWidgetActivity activity) {
            activity.removeWidgetFromDashboardAndGoBack();
        }
    }


    /**
     * Reads the widget once, from the intent on creation or from the parcel on restore, and writes
     * it back in writeToParcel. Each load ignores forceReload and passes the same widget reference
     * to the new holder.
     */
    public static abstract class DataSource<CategoryT extends WoCategory, DataHolderT extends DataHolder<CategoryT, ?>>
            extends AbstractDataSource<DataHolderT> {

        private final BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> _widget;

        public DataSource(Intent intent) {
            super(PersistIsLoadedState.PersistState);
            _widget = IntentHelper.getParcelableExtra(intent, INTENT_WIDGET);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
            _widget = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_widget);
        }

        @Override
        public DataHolderT loadDataImpl(DataHolderT prevResult, boolean forceReload, DataSourceLoadingContext lc)
                throws Exception {
            // createDataHolder(prevResult) comes from the base class; the widget is set
            // afterwards, so the holder always carries this source's widget.
            DataHolderT dataHolder = createDataHolder(prevResult);
            dataHolder.setWidget(_widget);
            return dataHolder;
        }
    }

    /**
     * Carries the loaded widget between the data source and the UI layer. The copy constructor
     * shares the widget reference rather than copying it.
     */
    public static abstract class DataHolder<CategoryT extends WoCategory, UIDataHolderT extends UIDataHolder<CategoryT>>
            extends AbstractDataHolder
            implements IEditDataHolder<UIDataHolderT> {

        private BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> _widget;

        public DataHolder() {
        }

        public DataHolder(DataHolder<CategoryT, UIDataHolderT> other) {
            super(other);
            _widget = other._widget;
        }

        public DataHolder(ParcelReader parcelReader) {
            super(parcelReader);
            _widget = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_widget);
        }

        public void setWidget(BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> widget) {
            _widget = widget;
        }

        @Override
        public final UIDataHolderT createDataHolder(MibetroContext mibetroContext, Intent intent) {
            return createDataHolder(_widget);
        }

        public abstract UIDataHolderT createDataHolder(BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> widget);
    }

    /**
     * Shared state for both tabs. The widget reference is final, and only its settings change as
     * the tabs hand their holders in.
     */
    public static abstract class UIDataHolder<CategoryT extends WoCategory>
            extends BaseTabsDataHolder<EditWidgetTab> {

        private final BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> _widget;

        private BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder _styleDataHolder;
        private BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT> _foldersDataHolder;

        public UIDataHolder(BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> widget) {
            super(EditWidgetTab.FOLDERS);
            _widget = widget;
        }

        public UIDataHolder(ParcelReader parcelReader) {
            // Reads in the order that writeToParcel writes: base state, widget, style holder,
            // folders holder. Both methods must change together.
            super(parcelReader);
            _widget = parcelReader.readMibetroParcelable();
            _styleDataHolder = parcelReader.readMibetroParcelable();
            _foldersDataHolder = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcelWriter) {
            super.writeToParcel(parcelWriter);
            parcelWriter.writeMibetroParcelable(_widget);
            parcelWriter.writeMibetroParcelable(_styleDataHolder);
            parcelWriter.writeMibetroParcelable(_foldersDataHolder);
        }

        public BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder getStyleDataHolder() {
            return _styleDataHolder;
        }

        /**
         * Stores the holder and at once copies its colour scheme and view style into the widget
         * settings, so the widget always mirrors the latest style holder.
         */
        public final void setStyleDataHolder(BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder styleDataHolder) {
            _styleDataHolder = styleDataHolder;
            updateWidgetSettings(_widget.getSettings(), styleDataHolder);
        }

        /**
         * Overridable hook that writes style values into the settings; subclasses can copy more
         * fields.
         */
        public void updateWidgetSettings(BaseWoCountWidgetSettings<CategoryT> settings, BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder styleDataHolder) {
            settings.setColorScheme(styleDataHolder.getColorScheme());
            settings.setViewStyle(styleDataHolder.getViewStyle());
        }

        public BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT> getFoldersDataHolder() {
            return _foldersDataHolder;
        }

        /**
         * Stores the holder and copies its name and selected categories into the settings. Those
         * fields are what save's empty-category check and the label validation read.
         */
        public final void setFoldersDataHolder(BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT> foldersDataHolder) {
            _foldersDataHolder = foldersDataHolder;
            updateWidgetSettings(_widget.getSettings(), foldersDataHolder);
        }

        public void updateWidgetSettings(BaseWoCountWidgetSettings<CategoryT> settings, BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<CategoryT> foldersDataHolder) {
            // The selected folder items are turned back into plain categories. The resulting list
            // replaces the settings' categories in full, so deselected folders drop out.
            List<CategoryT> categories = EditWoCountWidgetFolderItem.<CategoryT>unwrapCategories(foldersDataHolder.getSelectedDataItems());
            settings.setDisplayableName(foldersDataHolder.getDisplayableName());
            settings.setCategories(categories);
        }

        public BaseWoCountWidget<CategoryT, ?, ?, BaseWoCountWidgetSettings<CategoryT>> getWidget() {
            return _widget;
        }
    }

    /**
     * Tags for the two tabs; FOLDERS is also the initial tab.
     */
    public enum EditWidgetTab
            implements TabTagEnum {
        FOLDERS,
        STYLE
    }
}
