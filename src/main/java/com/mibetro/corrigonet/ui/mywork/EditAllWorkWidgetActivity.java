/*
 * Sets up the editor screen for an all-work count widget on top of the generic widget-edit
 * activity, supplying the category type, two tab helpers, a data source and data holders. show()
 * puts the widget and a create-mode flag into an intent and starts this activity. Each tab helper
 * builds its fragment from the activity's UI data holder and, when the fragment's state is
 * collected, stores the fragment's holder back into it. UIDataHolder then copies the folders tab
 * and style tab values onto the widget's AllWorkSettings, after the base class has applied its
 * common fields.
 */
package com.mibetro.corrigonet.ui.mywork;

import android.content.Intent;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.tabs.TabHelper;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidget;
import com.mibetro.corrigonet.ui.mywork.widgets.BaseWoCountWidgetSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkCategory;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkSettings;
import com.mibetro.corrigonet.ui.mywork.widgets.allwork.AllWorkWidget;

public class EditAllWorkWidgetActivity extends BaseEditWoCountWidgetActivity<
		AllWorkCategory,
		EditAllWorkWidgetActivity.UIDataHolder,
		EditAllWorkWidgetActivity.DataHolder,
        EditAllWorkWidgetActivity.DataSource> {

    /**
     * Links the folders tab to the activity. createTabFragment passes the whole widget plus any
     * folders holder already stored, so earlier edits are restored. fillActivityUiDataHolder keeps
     * the fragment's holder so that the folders overload of updateWidgetSettings can later read
     * its filters and flag. Instances are made only through getFoldersTabHelper.
     */
    public static class FoldersEditWidgetTabHelper implements TabHelper<EditAllWorkWidgetActivity,
                EditAllWorkWidgetFoldersFragment,
            EditAllWorkWidgetFoldersFragment.UIDataHolder,
                UIDataHolder> {
        private FoldersEditWidgetTabHelper() {
        }

        @Override
        public EditAllWorkWidgetFoldersFragment createTabFragment(EditAllWorkWidgetActivity activity) {
            UIDataHolder dataHolder = activity.getUiDataHolder();
            return EditAllWorkWidgetFoldersFragment.createFragment(dataHolder.getWidget(),
                    dataHolder.getFoldersDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder activityDataHolder, EditAllWorkWidgetFoldersFragment.UIDataHolder uiDataHolder) {
            activityDataHolder.setFoldersDataHolder(uiDataHolder);

        }
    }

    /**
     * Same pairing as the folders helper, but the style fragment receives only the widget's
     * settings, not the widget itself, along with any style holder already stored.
     */
    public static class StyleEditWidgetTabHelper implements TabHelper<EditAllWorkWidgetActivity,
                EditAllWorkWidgetStyleFragment,
            EditAllWorkWidgetStyleFragment.UIDataHolder,
                UIDataHolder> {
        private StyleEditWidgetTabHelper() {
        }

        @Override
        public EditAllWorkWidgetStyleFragment createTabFragment(EditAllWorkWidgetActivity activity) {
            UIDataHolder dataHolder = activity.getUiDataHolder();
            return EditAllWorkWidgetStyleFragment.createFragment(dataHolder.getWidget().getSettings(), dataHolder.getStyleDataHolder());
        }

        @Override
        public void fillActivityUiDataHolder(UIDataHolder activityDataHolder, EditAllWorkWidgetStyleFragment.UIDataHolder uiDataHolder) {
            activityDataHolder.setStyleDataHolder(uiDataHolder);
        }
    }

	/**
	 * The widget goes under the "widget" extra through IntentHelper and the flag under
	 * "isAddScenario"; the data source built in createDataSource receives this intent.
	 */
	public static void show(MibetroUiContext context, AllWorkWidget widget, boolean createMode) {
		Intent intent = context.createIntent(EditAllWorkWidgetActivity.class);
		IntentHelper.putExtra(intent, "widget", widget);
		intent.putExtra("isAddScenario", createMode);
		context.startActivity(intent);
	}

    /**
     * A new helper on each call; the helpers hold no fields, so separate instances behave the
     * same.
     */
    @Override
    public TabHelper getFoldersTabHelper() {
        return new FoldersEditWidgetTabHelper();
    }

    @Override
    public TabHelper getStyleTabHelper() {
        return new StyleEditWidgetTabHelper();
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Adds only the factory for the all-work DataHolder; reading the intent or parcel is left to
     * the base constructors. The ParcelReader constructor serves restoring from a parcel.
     */
    public static class DataSource extends BaseEditWoCountWidgetActivity.DataSource<
            AllWorkCategory,
            DataHolder> {

        public DataSource(Intent intent) {
            super(intent);
        }

        public DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public DataHolder createEmptyDataHolder() {
            return new DataHolder();
        }
    }

    public static class DataHolder extends BaseEditWoCountWidgetActivity.DataHolder<AllWorkCategory, UIDataHolder> {

        public DataHolder() {}

        public DataHolder(ParcelReader parcelReader) {
            super(parcelReader);
        }
        public DataHolder(BaseEditWoCountWidgetActivity.DataHolder<AllWorkCategory, UIDataHolder> dataHolder) {
            super(dataHolder);
        }

        /**
         * Factory the base DataHolder calls to get the all-work UIDataHolder for a widget, so that
         * the subclass's updateWidgetSettings overrides are the ones used.
         */
        @Override
        public UIDataHolder createDataHolder(BaseWoCountWidget<AllWorkCategory, ?, ?, BaseWoCountWidgetSettings<AllWorkCategory>> widget) {
            return new UIDataHolder(widget);
        }
    }

    public static class UIDataHolder extends BaseEditWoCountWidgetActivity.UIDataHolder<AllWorkCategory> {

        public UIDataHolder(BaseWoCountWidget<AllWorkCategory, ?, ?, BaseWoCountWidgetSettings<AllWorkCategory>> widget) {
            super(widget);
        }

        public UIDataHolder(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * Runs the base copy first, then the filter holders map and the show-descriptions flag.
         * The casts require an AllWorkSettings and the all-work folders holder; any other type
         * throws ClassCastException.
         */
        @Override
        public void updateWidgetSettings(BaseWoCountWidgetSettings<AllWorkCategory> settings, BaseEditWoCountWidgetFoldersFragment.BaseUIDataHolder<AllWorkCategory> foldersDataHolder) {
            super.updateWidgetSettings(settings, foldersDataHolder);
            AllWorkSettings allWorkSettings = (AllWorkSettings) settings;
            EditAllWorkWidgetFoldersFragment.UIDataHolder allWorkFoldersDataHolder =
                    (EditAllWorkWidgetFoldersFragment.UIDataHolder) foldersDataHolder;
            allWorkSettings.setFilterDataHolders(allWorkFoldersDataHolder.getFilterDataHolders());
            allWorkSettings.setShowFiltersDescr(allWorkFoldersDataHolder.isShowFiltersDescr());
        }

        /**
         * Copies the four style thresholds (overdue percent, emergency percent, flagged count and
         * on-hold count) unchanged after the base style fields. The casts require the all-work
         * settings and style holder.
         */
        @Override
        public void updateWidgetSettings(BaseWoCountWidgetSettings<AllWorkCategory> settings, BaseEditWoCountWidgetStyleFragment.BaseUIDataHolder styleDataHolder) {
            super.updateWidgetSettings(settings, styleDataHolder);
            AllWorkSettings allWorkSettings = (AllWorkSettings) settings;
            EditAllWorkWidgetStyleFragment.UIDataHolder allWorkStyleDataHolder =
                    (EditAllWorkWidgetStyleFragment.UIDataHolder) styleDataHolder;
            allWorkSettings.setOverduePercent(allWorkStyleDataHolder.getOverduePercent());
            allWorkSettings.setEmergencyPercent(allWorkStyleDataHolder.getEmergencyPercent());
            allWorkSettings.setFlaggedCount(allWorkStyleDataHolder.getFlaggedCount());
            allWorkSettings.setOnHoldCount(allWorkStyleDataHolder.getOnHoldCount());
        }
    }
}
