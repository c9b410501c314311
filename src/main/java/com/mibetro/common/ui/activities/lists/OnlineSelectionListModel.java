/*
 * Describes a searchable online list that a user can pick records from. It holds the filter
 * placement, the two screen titles and a search data source that is created on first use. The
 * model is written into intents so the list and filter activities can rebuild it. It chooses which
 * screen opens first, and when filters come before the list it can load the first page in the
 * background and select a lone record automatically. Applied filters are saved to and restored
 * from user settings under a prefixed key. Subclasses supply the data source, the item views and
 * what a click does.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.settings.UserSettingsManager;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilter;
import com.mibetro.common.ui.datasources.list.OnlineListDataHolder;
import com.mibetro.common.ui.datasources.list.SearchOnlineListDataSource;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.enterprise.R;

import java.util.Collections;
import java.util.List;

/**
 * Information about list which being used in {@link OnlineListWithModelActivity} or equivalent.
 */
public abstract class OnlineSelectionListModel<T, DataHolderT extends OnlineListDataHolder<T>> implements MibetroParcelable {

    /**
     * Uses the runtime subclass's simple name, so each concrete model gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();

    public static enum UIFiltersPosition {
        INLINE,
        BEFORE_LIST,
        AFTER_LIST,
        ;
    }

    /**
     * Prepended to getStateSettingKey() to form the settings key: for a subclass named com.x.Foo
     * the key becomes "__ui_filter__com.x.Foo".
     */
    private static final String SETTING_KEY_PREFIX = "__ui_filter__";

    /**
     * Extra key under which the whole model is put into the list and filter launch intents, and
     * into the result intent that onApplyFilters returns.
     */
    public static final String INTENT_LIST_MODEL = "listModel";
    public static final int REQUEST_CODE_FILTER = CommonRequestCodes.ONLINE_SELECTION_LIST_MODEL_FILTER;
    public static final int REQUEST_CODE_LIST = CommonRequestCodes.ONLINE_SELECTION_LIST_MODEL_LIST;

    private LS _listScreenTitle = null;
    private LS _filterScreenTitle = null;
    private UIFiltersPosition _filterPosition;
    private SearchOnlineListDataSource<T, ? extends DataHolderT> _dataSource;

    public OnlineSelectionListModel() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: position, filter title, list
     * title, data source, then subclass extras. Changing one order without the other breaks
     * restoring.
     */
    public OnlineSelectionListModel(final ParcelReader parcelReader) {
        this._filterPosition = (UIFiltersPosition) parcelReader.readSerializable();
        this._filterScreenTitle = (LS) parcelReader.readSerializable();
        this._listScreenTitle = (LS) parcelReader.readSerializable();
        this._dataSource = (SearchOnlineListDataSource<T, ? extends DataHolderT>) parcelReader.readMibetroParcelable();
        readFromParcelImpl(parcelReader);
    }

    public OnlineSelectionListModel(final UIFiltersPosition filterPosition, final LS listScreenTitle, final LS filterScreenTitle, SearchOnlineListDataSource<T, ? extends DataHolderT> dataSource) {
        this._filterPosition = filterPosition;
        this._listScreenTitle = listScreenTitle;
        this._filterScreenTitle = filterScreenTitle;
        this._dataSource = dataSource;
    }

    /**
     * Leaves the filter title and data source null; the data source is then built by
     * createDataSource on the first getDataSource call.
     */
    public OnlineSelectionListModel(final UIFiltersPosition filterPosition, final LS listScreenTitle) {
        this(filterPosition, listScreenTitle, null);
    }

    public OnlineSelectionListModel(final UIFiltersPosition filterPosition, final LS listScreenTitle, final LS filterScreenTitle) {
        this(filterPosition, listScreenTitle, filterScreenTitle, null);
    }

    /**
     * Builds one UI filter for each data filter. The enforce-non-empty flag is set only when the
     * position is BEFORE_LIST.
     */
    public UIFiltersList createFiltersContainer() {
        final UIFiltersList uiFiltersList = new UIFiltersList();
        for (final DataFilter dataFilter : getDataSource().getDataFilters().getAllFilters()) {
            uiFiltersList.addFilter(dataFilter.createUIFilter());
        }
        uiFiltersList.setEnforceNonEmpty(isFilterBeforeList());
        return uiFiltersList;
    }

    /**
     * By default this is the fully qualified class name, so all instances of one subclass share
     * saved filter state. An override returning an empty key makes getDecoratedSettingKey return
     * null.
     */
    public String getStateSettingKey() {
        return getClass().getName();
    }

    public final String getDecoratedSettingKey() {
        final String stateSettingKey = getStateSettingKey();
        return StringTools.isEmpty(stateSettingKey) ? null : SETTING_KEY_PREFIX + stateSettingKey;
    }

    /**
     * Apply filters and show next screen.
     *
     * @param context which contains filter data even if list being screen displayed before list.
     */
    public final void onApplyFilters(final ActivityWithDataHolder<?, ?, ?> context) {
        // Filters are saved before any navigation. For BEFORE_LIST, this screen is marked clean
        // and the list is opened from it. Otherwise this model, whose data source carries the
        // applied filters, is returned as the OK result under INTENT_LIST_MODEL.
        saveFiltersToSettings(context.getMibetroContext().getUserSettingsManager());
        if (isFilterBeforeList()) {
            context.markAsClean();
            showListActivity(context);
        } else {
            final Intent data = new Intent();
            IntentHelper.putExtra(data, INTENT_LIST_MODEL, this);
            context.finishWithOk(data);
        }
    }

    /**
     * Builds an intent for the list activity, to be started with REQUEST_CODE_LIST;
     * filterActivityIntentWrapper does the same for the filter activity with REQUEST_CODE_FILTER.
     */
    public final ActivityIntentWrapper listActivityIntentWrapper() {
        final Intent intent = new Intent();
        IntentHelper.putExtra(intent, INTENT_LIST_MODEL, this);
        return new ActivityIntentWrapper(intent, OnlineListWithModelActivity.class, REQUEST_CODE_LIST);
    }

    public final ActivityIntentWrapper filterActivityIntentWrapper() {
        final Intent intent = new Intent();
        IntentHelper.putExtra(intent, INTENT_LIST_MODEL, this);
        return new ActivityIntentWrapper(intent, OnlineListWithModelFiltersActivity.class, REQUEST_CODE_FILTER);
    }

    public final void showListActivity(final MibetroUiContext context) {
        // With auto-selection on (by default only for BEFORE_LIST), the first page is loaded in a
        // background task whose result may replace opening the list. Without it, the list opens at
        // once.
        if (isAutoSelectSingleItem()) {
            context.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext loadingContext) throws Exception {
                    return createShowListActivityInTask(loadingContext);
                }
            });
        } else {
            listActivityIntentWrapper().showUI(context);
        }
    }

    /**
     * Runs on the background thread. It loads a limited first page and checks for a single record.
     * For example, filters that match exactly one record lead to handleClickInTask(record,
     * context, true), and the list is never shown. In every other case the list intent is
     * returned.
     */
    public final DelegatedUIAction<MibetroUiContext> createShowListActivityInTask(final DataSourceLoadingContext context) throws Exception {
        if (!isAutoSelectSingleItem()) {
            return listActivityIntentWrapper();
        }
        final SearchOnlineListDataSource<T, ? extends DataHolderT> dataSource = getDataSource();
        //Load limited first page
        dataSource.loadLimitedFirstPage(context);
        //Get loaded data holder
        final DataHolderT dataHolder = dataSource.getDataHolder();
        if (isAutoSelectSingleItem(dataHolder) && (dataHolder.getRecords().size() == 1)) {
            return handleClickInTask(dataHolder.getRecords().get(0), context, true);
        } else {
            // When more pages remain, saved filters are restored. The first page is loaded again
            // only if the restored filters are not empty, so the list opens with them applied.
            if (dataSource.isPaginationSupported() && dataHolder.hasMoreItems()) {
                restoreFiltersFromSettings(context.getUserSettingsManager());
                //Reload first page if restored filters are not empty
                if (!dataSource.getDataFilters().isEmpty()) {
                    dataSource.loadLimitedFirstPage(context);
                }
            }
            return listActivityIntentWrapper();
        }
    }

    public final void showFiltersActivity(final BaseActivity context) {
        filterActivityIntentWrapper().showUI(context);
    }

    /**
     * Picks the filter screen for BEFORE_LIST and the list for INLINE or AFTER_LIST.
     */
    public final ActivityIntentWrapper firstActivityIntentWrapper() {
        return isFilterBeforeList() ? filterActivityIntentWrapper() : listActivityIntentWrapper();
    }

    public final void showFirstActivity(final MibetroUiContext context) {
        // The list path goes through showListActivity rather than the plain wrapper, so a subclass
        // that enables auto-selection still gets it here.
        if (isFilterBeforeList()) {
            firstActivityIntentWrapper().showUI(context);
        } else {
            showListActivity(context);
        }
    }

    public final boolean isInlineFilters() {
        return UIFiltersPosition.INLINE == getFilterPosition();
    }

    public final boolean isFilterAfterList() {
        return UIFiltersPosition.AFTER_LIST == getFilterPosition();
    }

    public final boolean isFilterBeforeList() {
        return UIFiltersPosition.BEFORE_LIST == getFilterPosition();
    }

    public final UIFiltersPosition getFilterPosition() {
        return _filterPosition;
    }

    public final SearchOnlineListDataSource<T, ? extends DataHolderT> getDataSource() {
        // Created lazily. A source set through the constructor, setDataSource or the parcel is
        // used as is.
        if (_dataSource == null) {
            _dataSource = createDataSource();
        }
        return _dataSource;
    }

    public void setDataSource(final SearchOnlineListDataSource<T, ? extends DataHolderT> dataSource) {
        this._dataSource = dataSource;
    }

    public final void onClick(final BaseActivity context, final T record) {
        // The click is handled in a background task. isAutoSelection is false here, which tells it
        // apart from the automatic pick in createShowListActivityInTask.
        context.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
                return handleClickInTask(record, loadingContext, false);
            }
        });
    }

    public ListHelper.ListItemStyle getListItemStyle() {
        return ListHelper.ListItemStyle.DEFAULT;
    }

    public boolean isSafeForNotifications() {
        return false;
    }

    public List<T> getAlwaysHeaderItems(final MibetroContext context) {
        return Collections.emptyList();
    }

    public List<T> getAlwaysFooterItems(final MibetroContext context) {
        return Collections.emptyList();
    }

    /**
     * @return optional item that will be displayed as header or footer if list is not empty and not filtered by user.
     */
    public T getNonEmptyListHeaderItem(final MibetroContext context) {
        return null;
    }

    /**
     * @return optional item that will be displayed as header or footer if list is not empty and not filtered by user.
     */
    public T getNonEmptyListFooterItem(final MibetroContext context) {
        return null;
    }

    /**
     * Order must match the ParcelReader constructor; subclass data goes last through
     * writeToParcelImpl.
     */
    public final void writeToParcel(final ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_filterPosition);
        parcelWriter.writeSerializable(_filterScreenTitle);
        parcelWriter.writeSerializable(_listScreenTitle);
        parcelWriter.writeMibetroParcelable(this._dataSource);
        writeToParcelImpl(parcelWriter);
    }

    /**
     * Hook for subclass state, written after the base fields. Anything written here must be read
     * back in the same order in readFromParcelImpl.
     */
    public void writeToParcelImpl(final ParcelWriter parcelWriter) {

    }

    public void readFromParcelImpl(final ParcelReader parcelReader) {

    }

    public final void saveFiltersToSettings(UserSettingsManager userSettingsManager) {
        // Does nothing when persistence is off; otherwise it stores the current filter state under
        // the prefixed key.
        if (!shouldPersistFiltersStateInSettings()) {
            return;
        }
        final String decoratedSettingKey = getDecoratedSettingKey();
        getDataSource().getDataFilters().saveFiltersStateToSettings(userSettingsManager, decoratedSettingKey);
    }

    public final boolean restoreFiltersFromSettings(UserSettingsManager userSettingsManager) {
        // Reports success (true) when persistence is off; otherwise it returns whatever the data
        // filters' restore returns.
        if (!shouldPersistFiltersStateInSettings()) {
            return true;
        }
        final String decoratedSettingKey = getDecoratedSettingKey();
        return getDataSource().getDataFilters().restoreFiltersStateFromSettings(userSettingsManager, decoratedSettingKey);
    }

    public boolean shouldPersistFiltersStateInSettings() {
        return true;
    }

    public TitleProvider<? super DataHolderT> getListScreenTitleProvider() {
        return StaticTitleProvider.fromLS(_listScreenTitle);
    }

    public LS getFilterScreenTitle() {
        return _filterScreenTitle;
    }

    /**
     * Counts as filtered when the data source's filter set is not empty; this also builds the data
     * source if none exists yet.
     */
    public final boolean isListFiltered() {
        return !getDataSource().getDataFilters().isEmpty();
    }

    public boolean isFiltersVisibleOnStart() {
        //By default if filters exists - they are visible on start
        return true;
    }

    public boolean shouldShowToggleFilterInActionBar() {
        //By default hide filter toggle from action bar
        return false;
    }

    public boolean isRefreshMenuItem() {
        return false;
    }

    /**
     * Called to customize additional UI elements (like buttons and tabs) in the horizontal container above main list.
     *
     * @param additionalButtons button list to add custom buttons into it.
     * @param horizontalButtonContainer container for buttons
     */
    public void createAdditionalFilterButtons(final List<Button> additionalButtons, final ViewGroup horizontalButtonContainer, final BaseActivity context) {
        //Do nothing
    }

    /**
     * Called when {@link OnlineListWithModelActivity} created.
     */
    public void onListActivityInit(final MibetroContext context) {
    }

    public void onCreateFiltersOptionsMenu(final MibetroContext context, final MenuBuilder menuBuilder) {
    }

    public void onCreateListOptionsMenu(final MibetroContext context, final MenuBuilder menuBuilder) {
    }

    /**
     * Extra check made after the first page loads, together with the condition that exactly one
     * record was loaded. Returning false here always opens the list.
     */
    public boolean isAutoSelectSingleItem(final DataHolderT dataHolder) {
        return true;
    }

    /**
     * By default this is tied to BEFORE_LIST, so INLINE and AFTER_LIST models open the list
     * without a background preload.
     */
    public boolean isAutoSelectSingleItem() {
        return isFilterBeforeList();
    }

    /**
     * @return true if onActivityResult is resolved here, false otherwise.
     */
    public boolean handleFiltersOkResult(BaseActivity listContext, final int requestCode, final Intent data) {
        //Nothing to handle here
        return false;
    }

    /**
     * @return true if onActivityResult is resolved here, false otherwise.
     */
    public boolean handleListOkResult(BaseActivity filtersContext, final int requestCode, final Intent data) {
        //Nothing to handle here
        return false;
    }

    /**
     * Called once by getDataSource when no data source has been set or restored.
     */
    public abstract SearchOnlineListDataSource<T, ? extends DataHolderT> createDataSource();

    public abstract void fillItemView(View itemView, T itemData, MibetroActivity activity);

    public abstract View createItemView(Context context, LayoutInflaterWrapper layoutInflater, ViewGroup parent, int viewType);

    /**
     * Default puts every item under one view type id; override it to mix layouts in
     * createItemView.
     */
    public int getItemViewTypeId(final T itemData, final int position) {
        return R.id.recycler_view_type_item;
    }


    public LS getNoDataText() {
        return null;
    }

    /**
     * Called only from background thread.
     *
     * @param isAutoSelection hint for implementation that item was selected on loading automatically
     */
    public abstract DelegatedUIAction<MibetroUiContext> handleClickInTask(T record, DataSourceLoadingContext loadingContext, boolean isAutoSelection) throws Exception;
}
