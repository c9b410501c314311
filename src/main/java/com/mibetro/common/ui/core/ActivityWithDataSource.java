package com.mibetro.common.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DataSourceTaskHandler;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingTask;
import com.mibetro.common.ui.datasources.DefaultDataSourceLoader;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.enterprise.R;

import timber.log.Timber;

/**
 * Activity with {@link com.mibetro.common.ui.datasources.DataSource}
 * <p/>
 * following methods must be implemented:
 * <ol>
 *     <li>{@link #createUI()}</li>
 *     <li>{@link #createDataSource(android.content.Intent)}.</li>
 * </ol>
 * <p/>
 * following methods may be implemented:
 * <ol>
 *     <li>{@link #init(android.content.Intent)}.</li>
 * </ol>
 *
 */
public abstract class ActivityWithDataSource<DataSourceT extends DataSource<? extends DataHolderT>, DataHolderT extends IDataHolder> extends BaseActivity
        implements MibetroUiWithDataSource<DataHolderT, DataSourceT>, DataSourceTaskHandler<DataSourceT, DataHolderT> {
    /**
     * Null when the layout has no swipe_refresh_container, so every use checks for null.
     */
    @Nullable
    private SwipeRefreshLayout _swipeContainer;

    /**
     * Bound to the looper of the thread that constructs the activity. performOnUiThread posts to
     * it from other threads.
     */
    private final Handler _uiThreadHandler = new Handler();
    private final UiDataSourceHelper<DataHolderT, DataSourceT> _helper = new UiDataSourceHelper<>(this);

    private boolean _isSwipeRefreshEnabled = false;
    /**
     * Reset to Continue on create and on pause. onOkResultInterruptedLoading sets it to Stop.
     */
    private UiWithDataSourceInterruptionResult _interruptionResult = UiWithDataSourceInterruptionResult.Continue;

    /**
     * This state is FORWARD by default. It is set to BACKWARD after an activity result and to RESTORE after the
     * state is restored. It is used to define whether the data source must be loaded.
     */
    private UiWithDataSourceState _uiWithDataSourceState = UiWithDataSourceState.FORWARD;

    /**
     * This flag is used in {@link #onFillUI()} to focus on the first UI element only when launched the first time
     */
    private boolean _isFirstFillUIPersistent = true;
    /**
     * Not saved with state, unlike the persistent flag. It is reset on every pause.
     */
    private boolean _isFirstFillUIAfterStart = true;

    public static final String DATASOURCE_INTENT_KEY = "data_source";

    protected static final String STATE_KEY_DATA_HOLDER = "dataHolder";

    public ActivityWithDataSource() {
        super(false);
    }

    /**
     * This method is to initialize this activity based on intent data. This  method is called from {@link
     * #onBeforeCreateImpl(android.os.Bundle)} after default initializations are performed.
     *
     * @param intent with extra data
     */
    public void init(Intent intent) {
        // this method should be overridden if activity wants to use data from extras
    }

    @Override
    public boolean shouldInterruptDataLoading() {
        // A Stop result interrupts loading whatever the base class decides.
        return super.shouldInterruptDataLoading() || _interruptionResult == UiWithDataSourceInterruptionResult.Stop;
    }

    @Override
    public boolean isNeedsLoading() {
        // Whether a load is needed depends on the FORWARD, BACKWARD or RESTORE state.
        return super.isNeedsLoading() || _helper.isNeedsLoading(_uiWithDataSourceState);
    }

    /**
     * Initializes this activity from its intent and, if a saved state is given, restores it.
     *
     * @param savedInstanceState saved state, may be null
     */
    @CallSuper
    @Override
    public void onBeforeCreateImpl(Bundle savedInstanceState) {
        super.onBeforeCreateImpl(savedInstanceState);
        // Each creation starts without an interruption. init runs before any saved state is
        // restored.
        _interruptionResult = UiWithDataSourceInterruptionResult.Continue;
        init(getIntent());
        if (savedInstanceState != null) {
            // Set before restoring, so that the later load decision sees RESTORE.
            _uiWithDataSourceState = UiWithDataSourceState.RESTORE;
            // A saved bundle whose index cannot be restored is treated as a fatal inconsistency,
            // not ignored.
            if (!restoreSavedStateIndex(savedInstanceState)) {
                throw new IllegalStateException("Unexpectedly restoreSavedStateIndex in onCreate returned false");
            }
            callRestoreDataState(savedInstanceState);
        }
    }

    @Override
    public void onAfterCreateImpl(Bundle savedInstanceState) {
        // The view model is initialised first. A data source it already holds is reused, and a new
        // one is created only when it has none.
        _helper.initViewModel(this);

        if (_helper.getDataSource() == null) {
            _helper.setDataSource(createDataSource(getIntent()));
        }

        // super.onAfterCreateImpl must be called before createUI
        super.onAfterCreateImpl(savedInstanceState);

        // The UI is created only after the base class has finished. The title is updated once the
        // views exist.
        createUI();
        _helper.updateTitle();

        _swipeContainer = findViewById(R.id.swipe_refresh_container);
        if (_swipeContainer != null) {
            // Applies the flag set through setSwipeRefreshEnabled. It is applied again on each
            // menu prepare.
            _swipeContainer.setEnabled(_isSwipeRefreshEnabled);
            _swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always forces a reload.
                    loadDataAndUpdateUI(LoadMode.FORCED);
                }
            });

            _swipeContainer.setColorSchemeResources(R.color.activeBlue);
        }

        // Checked only on a first forward launch, never after a restore or an activity result.
        if (UiWithDataSourceState.FORWARD == _uiWithDataSourceState) {
            _interruptionResult = shouldInterruptPostFirstCreate();
            // Only logged here. The actual stop happens in onResumeImpl, which checks the same
            // condition.
            if (shouldInterruptDataLoading()) {
                Timber.d("Stopping onCreate because of interruption");
            }
        }
    }

    /**
     * This method is called on {@link #createUI()} finish when activity is created the first time. In case when
     * subclass wants to interrupt activity after its initialization this method should return appropriate result.
     *
     * @see #shouldInterruptDataLoading()
     */
    public UiWithDataSourceInterruptionResult shouldInterruptPostFirstCreate() {
        return UiWithDataSourceInterruptionResult.Continue;
    }

    @Override
    public void onPauseUnsafe() {
        super.onPauseUnsafe();

        getRefreshViewHelper().onPauseActivity();

        // Reset interruption result
        _interruptionResult = UiWithDataSourceInterruptionResult.Continue;

        // The next fill after this pause counts as the first fill after start.
        resetFirstFillUIAfterStart();
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
        if (_swipeContainer != null) {
            _swipeContainer.setRefreshing(refreshing);
        }
    }

    @Override
    public void setSwipeRefreshEnabled(boolean isRefreshEnabled) {
        _isSwipeRefreshEnabled = isRefreshEnabled;
    }

    public abstract void createUI();

    public abstract DataSourceT createDataSource(Intent intent);

    @Override
    public boolean isEnforceLoadOnBack() {
        return true;
    }

    @Nullable
    @Override
    public abstract TitleProvider<? super DataHolderT> getTitleProvider();

    @Override
    @androidx.annotation.NonNull public final DataSourceT getDataSource() {
        return _helper.getDataSource();
    }

    @Override
    public final void setDataSource(DataSourceT dataSource) {
        // Did data source changed? Just for logging.
        if (getDataSource() != dataSource) {
            Timber.d("Replace " + getDataSource() + " with " + dataSource);
        }

        _helper.setDataSource(dataSource);

        // If dataSource is already loaded then read data holder info from it
        if (dataSource.isLoaded()) {
            // An already loaded source is read at once, and alerts become allowed.
            readDataFromDataSource(dataSource);
            markReadyForAlerts();
        }
    }

    public void prepareDataSourceForLoading(DataSourceT dataSource) {
        // Do nothing
    }

    public void readDataFromDataSource(DataSourceT dataSource) {
        // Do nothing
    }

    public DataHolderT getDataHolder() {
        return _helper.getDataHolder();
    }

    @Override
    public void copyStateFromPreviousActivity(BaseActivity previousActivity) {
        super.copyStateFromPreviousActivity(previousActivity);
        @SuppressWarnings("unchecked")
        ActivityWithDataSource<DataSourceT, DataHolderT> castPreviousActivity = (ActivityWithDataSource<DataSourceT, DataHolderT>) previousActivity;

        DataSourceT dataSource = castPreviousActivity.getDataSource();
        // Copied before setDataSource, so focus and keyboard are not forced again on a shared data
        // source.
        _isFirstFillUIPersistent = castPreviousActivity._isFirstFillUIPersistent;
        Timber.d("Use previous dataSource " + dataSource + " loading = " + dataSource.isInProgress() + "; loaded = " + dataSource.isLoaded() + "; _isFirstFillUIPersistent = " + _isFirstFillUIPersistent);
        setDataSource(dataSource);
    }

    @Override
    public final void onResumeImpl() {
        super.onResumeImpl();
        // Neither loading nor filling happens. The navigation manager is notified instead.
        if (shouldInterruptDataLoading()) {
            Timber.d("Stop resuming because it is prohibited");
            getNavigationManager().onActivityLoadingInterrupted(this);
            return;
        }
        DataSourceT dataSource = getDataSource();

        final boolean isNeedLoading = isNeedsLoading();
        if (isNeedLoading) {
            // Avoids starting a second load while one is running. An already loaded source still
            // gets filled below.
            if (!dataSource.isInProgress()) {
                loadDataAndUpdateUI(LoadMode.REGULAR);
                // A fresh load is started, so filling from current data is skipped.
                return;
            }
            Timber.i("Skip resume because DataSource is loading %s", dataSource);
        }
        if (dataSource.isLoaded()) {
            Timber.i("onResume: DataSource is loaded and state is %s", _uiWithDataSourceState);
            onFillUI();
            // Alerts are allowed only when no reload is pending.
            if (!isNeedLoading) {
                markReadyForAlerts();
            }
        }
    }

    @Override
    public void onOkResultInterruptedLoading() {
        super.onOkResultInterruptedLoading();

        // Set interruption state to be checked on create and resume
        _interruptionResult = UiWithDataSourceInterruptionResult.Stop;
    }

    /**
     * @return true if {@link #onFillUI(com.mibetro.common.ui.datasources.IDataHolder)} is being invoked the first
     * time during lifecycle of this activity. This flag is persistent: it is saved with the activity state and
     * copied from the previous activity.
     */
    public final boolean isFirstFillUIPersistent() {
        return _isFirstFillUIPersistent;
    }

    /**
     * Resets persistent 'first fill UI' flag
     */
    public final void resetFirstFillUIPersistent() {
        _isFirstFillUIPersistent = true;
    }

    public final boolean isFirstFillUIAfterStart() {
        return _isFirstFillUIAfterStart;
    }

    @Override
    public final void resetFirstFillUIAfterStart() {
        _isFirstFillUIAfterStart = true;
    }

    /**
     * Refreshes UI from the loaded data holder. {@inheritDoc}
     */
    @Override
    public final void onFillUI() {
        // Precondition: filling an unloaded source is a programming error.
        if (!getDataSource().isLoaded()) {
            throw new IllegalStateException("DataSource " + getDataSource() + " is not loaded in onFillUI");
        }

        // Not filled while paused. onResumeImpl fills again on the next resume.
        if (!isUiResumed()) {
            Timber.i("Skip fill UI for " + this + " because activity is not resumed.");
            return;
        }

        onFillUI(getDataHolder());

        // A task scheduled from an OK result runs only after the UI has been filled with loaded
        // data.
        _helper.checkAndExecuteScheduledTaskFromOkResult();

        // Focus on the first field and open keyboard
        if (_isFirstFillUIPersistent) {
            View viewToFocus = getViewToFocus(getDataHolder());
            if (viewToFocus != null) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                viewToFocus.requestFocus();
            }
        }
        // Both flags are cleared after any successful fill, whether or not a view was focused.
        _isFirstFillUIPersistent = false;
        _isFirstFillUIAfterStart = false;
    }

    public void onFillUI(DataHolderT dataHolder) {
        Timber.d("Activity '" + getTitle() + "' " + _uiWithDataSourceState.toString());

        getRefreshViewHelper().onActivityFillUi(this);

        _helper.onFillUi(dataHolder);
    }

    /**
     * If a specific title is required than {@link #getTitleProvider()} should return non-null value.
     */
    public void updateTitle() {
        _helper.updateTitle();
    }

    @Override
    public void loadDataAndUpdateUI() {
        super.loadDataAndUpdateUI();
        loadDataAndUpdateUI(LoadMode.REGULAR);
    }

    @Override
    public void loadDataAndUpdateUI(LoadMode loadMode) {
        prepareDataSourceForLoading(getDataSource());
        // FORCED makes the loader force a reload. BACKGROUND runs the task as a background task.
        // REGULAR does neither.
        loadDataAndUpdateUI(new DefaultDataSourceLoader(loadMode == LoadMode.FORCED), loadMode == LoadMode.BACKGROUND);
    }

    public final void loadDataAndUpdateUI(DataSourceLoader<DataSourceT> dataSourceLoader) {
        loadDataAndUpdateUI(dataSourceLoader, false);
    }

    public final void loadDataAndUpdateUI(DataSourceLoader<DataSourceT> dataSourceLoader, boolean isBackgroundUpdate) {
        DataSourceLoadingTask<DataHolderT, DataSourceT, ActivityWithDataSource<DataSourceT, DataHolderT>> loadingTask = new DataSourceLoadingTask<>(getDataSource(), dataSourceLoader);
        if (isBackgroundUpdate) {
            executeBackgroundTask(loadingTask);
        } else {
            executeTask(loadingTask);
        }
    }

    /**
     * Used to manually trigger UI update. This might be useful in case some changes must be made to the UI.
     */
    @Override
    public final void rebuildUI() {
        performOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFillUI();
            }
        });
    }

    public final void performOnUiThread(final Runnable runnable) {
        // On the main thread the runnable runs synchronously, so the UI is filled before rebuildUI
        // returns. Otherwise it is posted.
        if (Thread.currentThread() == getMainLooper().getThread()) {
            runnable.run();
        } else {
            _uiThreadHandler.post(runnable);
        }
    }

    @Override
    public void saveDataState(BundleWriter bundle) {
        super.saveDataState(bundle);
        // Save the _firstFillUIPersistent flag in this activity
        bundle.putBoolean("isFirstFillUIPersistent", _isFirstFillUIPersistent);
    }

    @Override
    public void restoreDataState(BundleReader bundle) {
        super.restoreDataState(bundle);
        // Any restored instance counts as RESTORE for the next load decision.
        _uiWithDataSourceState = UiWithDataSourceState.RESTORE;
        _isFirstFillUIPersistent = bundle.getBoolean("isFirstFillUIPersistent");
    }

    // on Activity Result

    public void onOkResult(int requestCode, Intent data) {
    }

    @Override
    public void onActivityResultImpl(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Every result, OK or not, switches to BACKWARD before onOkResult runs. Combined with
        // isEnforceLoadOnBack, this drives a reload.
        _uiWithDataSourceState = UiWithDataSourceState.BACKWARD;
        if (RESULT_OK == resultCode) {
            onOkResult(requestCode, data);
        }
    }

    public View getViewToFocus(DataHolderT data) {
        return null;
    }

    @Override
    public <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(MibetroAsyncTask<TaskHandlerT, Result> asyncTask) {
        // Only logged. The task still executes.
        if (getDataSource().isNotLoaded() && !(asyncTask instanceof DataSourceLoadingTask)) {
            Timber.e("You shouldn't executeTask on an activity a non-loaded data source. %s", asyncTask);
        }
        super.executeTask(asyncTask);
    }

    /**
     * Schedules a task started from an OK result. The scheduled task is checked and executed when the UI is
     * filled in {@link #onFillUI()}.
     *
     * @param asyncTaskDoneInOnOkResult task
     */
    @Override
    public void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask asyncTaskDoneInOnOkResult) {
        _helper.scheduleDelayedTaskFromOnOkResult(asyncTaskDoneInOnOkResult);
    }

    @Override
    public boolean canCreateMenu() {
        // No menu is built until the data source is loaded.
        return getDataSource().isLoaded();
    }

    @Override
    public final void onPrepareOptionsMenu() {
        super.onPrepareOptionsMenu();
        onPrepareOptionsMenu(getDataHolder());
    }

    public void onPrepareOptionsMenu(DataHolderT data) {
        if (_swipeContainer != null) {
            // Reapplied because setSwipeRefreshEnabled may be called after the UI was created.
            _swipeContainer.setEnabled(_isSwipeRefreshEnabled);
        }
    }
}
