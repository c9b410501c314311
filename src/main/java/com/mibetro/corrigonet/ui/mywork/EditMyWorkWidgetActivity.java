/*
 * An activity for editing a My Work widget in two tabs, folders and style, specialising
 * BaseEditWoCountWidgetActivity to SummaryCategory. show starts it with the widget and an
 * add-scenario flag in the intent. Each tab helper builds its tab fragment from the activity's
 * UIDataHolder and writes the tab's own holder back into it, so the activity holder collects both
 * tabs' state. DataSource and DataHolder exist to produce that UIDataHolder from the widget.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.mywork.MyWorkWidget;
import com.mibetro.corrigonet.wo.mywork.SummaryCategory;

public class EditMyWorkWidgetActivity extends BaseEditWoCountWidgetActivity<SummaryCategory,
        EditMyWorkWidgetActivity.UIDataHolder,
        EditMyWorkWidgetActivity.DataHolder,
        EditMyWorkWidgetActivity.DataSource> {

    /**
     * The widget goes under the key "widget", the same key EditDashboardWidgetsFragment.onOkResult
     * reads. isAddScenario records whether the widget is being added rather than edited.
     */
    public static void show(MibetroUiContext uiContext, MyWorkWidget widget, boolean isAddScenario) {
        Intent intent = uiContext.createIntent(EditMyWorkWidgetActivity.class);
        IntentHelper.putExtra(intent, "widget", widget);
        intent.putExtra("isAddScenario", isAddScenario);
        uiContext.startActivity(intent);
    }

    @Override
    public TabHelper<EditMyWorkWidgetActivity,
            EditMyWorkWidgetFoldersFragment,
            EditMyWorkWidgetFoldersFragment.UIDataHolder,
            UIDataHolder> getFoldersTabHelper() {
        return new FoldersEditWidgetTabHelper();
    }

    @Override
    public TabHelper<EditMyWorkWidgetActivity,
            EditMyWorkWidgetStyleFragment,
            EditMyWorkWidgetStyleFragment.UIDataHolder,
            UIDataHolder> getStyleTabHelper() {
        return new StyleEditWidgetTabHelper();
    }

    @Override
    public DataSource createDataSource(Intent uiIntent) {
        return new DataSource(uiIntent);
    }

    public static class DataHolder extends BaseEditWoCountWidgetActivity.DataHolder<SummaryCategory,
            UIDataHolder> {

        public DataHolder() {
        }

        public DataHolder(BaseEditWoCountWidgetActivity.DataHolder<SummaryCategory, UIDataHolder> dataHolder) {
            super(dataHolder);
        }

        public DataHolder(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public UIDataHolder createDataHolder(BaseWoCountWidget<SummaryCategory, ?, ?, BaseWoCountWidgetSettings<SummaryCategory>> widget) {
            return new UIDataHolder(widget);
        }
    }

    public static class DataSource extends BaseEditWoCountWidgetActivity.DataSource<SummaryCategory, DataHolder> {
        public DataSource(Intent uiIntent) {
            super(uiIntent);
        }

        public DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class UIDataHolder extends BaseEditWoCountWidgetActivity.UIDataHolder<SummaryCategory> {

        public UIDataHolder(BaseWoCountWidget<SummaryCategory, ?, ?, BaseWoCountWidgetSettings<SummaryCategory>> widget) {
            super(widget);
        }

        public UIDataHolder(ParcelReader parcel){
            super(parcel);
        }
    }

    /**
     * The private constructor means only EditMyWorkWidgetActivity can create this helper, through
     * getFoldersTabHelper.
     */
    public static class FoldersEditWidgetTabHelper implements TabHelper<EditMyWorkWidgetActivity,
            EditMyWorkWidgetFoldersFragment,
            EditMyWorkWidgetFoldersFragment.UIDataHolder,
            UIDataHolder> {
        private FoldersEditWidgetTabHelper() {
        }

        @Override
        public EditMyWorkWidgetFoldersFragment createTabFragment(EditMyWorkWidgetActivity parentFragment) {
            UIDataHolder uiDataHolder = parentFragment.getUiDataHolder();
            return EditMyWorkWidgetFoldersFragment.createFragment(uiDataHolder.getWidget(), uiDataHolder.getFoldersDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder activityUiDataHolder, EditMyWorkWidgetFoldersFragment.UIDataHolder tabDataHolder) {
            activityUiDataHolder.setFoldersDataHolder(tabDataHolder);
        }
    }

    public static class StyleEditWidgetTabHelper implements
            TabHelper<
                    EditMyWorkWidgetActivity,
                    EditMyWorkWidgetStyleFragment,
                    EditMyWorkWidgetStyleFragment.UIDataHolder,
                    UIDataHolder> {
        private StyleEditWidgetTabHelper() {
        }

        @Override
        public EditMyWorkWidgetStyleFragment createTabFragment(EditMyWorkWidgetActivity parentFragment) {
            UIDataHolder uiDataHolder = parentFragment.getUiDataHolder();
            // The style tab receives only the widget's settings, together with any style state
            // stored earlier.
            return EditMyWorkWidgetStyleFragment.createFragment(uiDataHolder.getWidget().getSettings(), uiDataHolder.getStyleDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(
                EditMyWorkWidgetActivity.UIDataHolder activityUiDataHolder,
                EditMyWorkWidgetStyleFragment.UIDataHolder tabDataHolder) {
            // Mirrors the folders helper: the style tab's holder is kept in the activity holder.
            activityUiDataHolder.setStyleDataHolder(tabDataHolder);
        }
    }
}
