/*
 * Lists the filters that can still be added to a filtered list and returns that list's data source
 * once one of them is enabled or edited. `show` puts the data source into an intent and starts
 * this activity for a result with `ADD_LIST_FILTER`. `init` reads the data source back and fills
 * `_uiFilters`, and `createDataSource` passes that same list to `DataSource`, which supplies the
 * sorted rows. A tap either enables a plain filter at once or opens the filter's editor, whose
 * result comes back through `onOkResult`. The caller reads the returned data source with
 * `getData`.
 */
package com.mibetro.common.ui.activities.lists;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.layout.LabelIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.BaseFilteredListDataSource;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.filters.UIFiltersList;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterWithEditor;
import com.mibetro.common.utils.DisplayableComparator;
import com.mibetro.corrigonet.MibetroContext;

import java.util.List;
import java.util.stream.Collectors;

public class AddFilterActivity extends BaseListActivity<UiFilter, AddFilterActivity.DataSource, NonParcelableListDataHolder<UiFilter>> {
    /**
     * Serves as the intent extra key in both directions: `show` uses it for the input and the
     * finishing paths use it for the result.
     */
    public static final String INTENT_LIST_DATA_SOURCE = "listDataSource";
    /**
     * Holds the same string as the intent key, but it names the saved-state bundle entry.
     */
    public static final String STATE_LIST_DATA_SOURCE = "listDataSource";
    /**
     * Filled by `createUiFilters` during `init`; the click and edit-result paths work on its
     * entries before the activity finishes.
     */
    private UIFiltersList _uiFilters;
    @Nullable
    private BaseFilteredListDataSource<?, ?, ?> _listDataSource;

    /**
     * The caller gets its answer in its own result handling under request code `ADD_LIST_FILTER`,
     * and reads it with `getData`.
     */
    public static void show(MibetroUiContext context, final FilteredListDataSource<?, ?> listDataSource) {
        final Intent intent = context.createIntent(AddFilterActivity.class);
        IntentHelper.putExtra(intent, INTENT_LIST_DATA_SOURCE, listDataSource);
        context.startActivityForResult(intent, CommonRequestCodes.ADD_LIST_FILTER);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static BaseFilteredListDataSource<?, ?, ?> getData(Intent intent) {
        return IntentHelper.getParcelableExtra(intent, INTENT_LIST_DATA_SOURCE);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(2131820867);
    }

    @Override
    public void saveDataState(BundleWriter bundleWriter) {
        super.saveDataState(bundleWriter);
        // Keeps the data source across recreation; `restoreDataState` reads it back under the same
        // key.
        bundleWriter.putMibetroParcelable(STATE_LIST_DATA_SOURCE, _listDataSource);
    }

    @Override
    public void restoreDataState(final BundleReader bundleReader) {
        super.restoreDataState(bundleReader);
        _listDataSource = (BaseFilteredListDataSource<?, ?, ?>) bundleReader.getMibetroParcelable(STATE_LIST_DATA_SOURCE);
    }

    @Override
    public void init(final Intent intent) {
        super.init(intent);
        // Must come before `createUiFilters`, which walks this data source's filters.
        _listDataSource = IntentHelper.getParcelableExtra(intent, INTENT_LIST_DATA_SOURCE);
        createUiFilters();
    }

    private void createUiFilters() {
        final MibetroContext mibetroContext = getMibetroContext();
        _uiFilters = new UIFiltersList();
        // A main filter gets a row only if it can be added in the current context and is not
        // already active. For example, three main filters where one is active and one cannot be
        // added give a single row.
        _listDataSource.getDataFilters()
                .getMainFilters().stream()
                .filter(filter -> filter.canBeAdded(mibetroContext))
                .filter(filter -> !filter.isActive())
                .forEach(filter -> _uiFilters.addFilter(filter.createUIFilter()));
    }

    @Override
    public View createItemView(LayoutInflaterWrapper layoutInflater, @Nullable final ViewGroup parent, int itemViewTypeId) {
        // Every row uses the same label-and-arrow layout, so `itemViewTypeId` does not change the
        // view.
        return FieldFactory.getLabelArrowLayout(parent);
    }

    @Override
    public void fillItemView(View view, UiFilter item, int itemIndex) {
        final LabelIconLayout labelIconLayout = (LabelIconLayout) view;
        labelIconLayout.setLabel(item.getDisplayableName());
        labelIconLayout.setChevronIconDrawable(true);
    }

    @Override
    public void onClick(UiFilter item, int itemIndex) {
        // A filter with an editor opens that editor (passing `true`), and the activity waits for
        // `onOkResult`. Any other filter is switched on directly, and the activity finishes with
        // the data source as its result.
        if (item instanceof UiFilterWithEditor) {
            ((UiFilterWithEditor) item).showFilterEditor(this, true);
        } else {
            item.setEnabledFromUi(true);
            final Intent intent = new Intent();
            IntentHelper.putExtra(intent, INTENT_LIST_DATA_SOURCE, _listDataSource);
            finishWithOk(intent);
        }
    }

    @Override
    public void onOkResult(final int requestCode, final Intent data) {
        super.onOkResult(requestCode, data);
        // The edit result is handled through a scheduled delayed task whose UI action runs against
        // the activity. The activity finishes only when `_uiFilters.handleEditResult` accepts the
        // request code and data; otherwise it stays open on the list.
        scheduleDelayedTaskFromOnOkResult(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
                return new DelegatedUIAction<MibetroUiContext>() {
                    @Override
                    public void showUI(MibetroUiContext activity) {
                        if (_uiFilters.handleEditResult(requestCode, data)) {
                            final Intent intent = new Intent();
                            IntentHelper.putExtra(intent, INTENT_LIST_DATA_SOURCE, _listDataSource);
                            activity.finishWithOk(intent);
                        }
                    }
                };
            }
        });
    }

    @Override
    public void onDestroyUnsafe() {
        super.onDestroyUnsafe();
        // Guarded because `_uiFilters` is assigned only in `init`.
        if (_uiFilters != null) {
            _uiFilters.detachUI();
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        // The intent is not used; the rows come from the list that `init` built.
        return new DataSource(_uiFilters);
    }

    public static class DataSource extends SimpleNonParcelableListDataSource<UiFilter> {
        /**
         * Set by the list constructor to the activity's own `UIFiltersList`, so each row is the
         * same `UiFilter` instance that the click handler changes.
         */
        private UIFiltersList _uiFiltersList;

        public DataSource(UIFiltersList uiFiltersList) {
            _uiFiltersList = uiFiltersList;
        }

        public DataSource(final ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public NonParcelableListDataHolder<UiFilter> createEmptyDataHolder() {
            return new NonParcelableListDataHolder<>();
        }

        @Override
        public List<UiFilter> loadDataListImpl(boolean refresh, DataSourceLoadingContext loadingContext) throws Exception {
            // Collects into a new list ordered by `DisplayableComparator` with the loading
            // context; the order inside `_uiFiltersList` is left as it is.
            return _uiFiltersList.getFilters().stream()
                    .sorted(new DisplayableComparator<>(loadingContext))
                    .collect(Collectors.toList());
        }
    }
}
