/*
 * Base fragment that owns a data source, loads it through async tasks, and fills the UI from its
 * data holder once it is loaded and the fragment is resumed. The lifecycle runs in this order:
 * onBeforeCreateImpl reads the arguments and any saved state; onAfterCreateImpl creates the data
 * source if the helper has none; onCreateView builds the views and the swipe container; onResume
 * either starts a load or fills the UI. A state field records whether the fragment was reached
 * forward, backward (back stack or activity result) or by restore, and isNeedsLoading consults it.
 * Fills may come from any thread through rebuildUI, which routes them to the main thread.
 */
package com.mibetro.common.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.asynctask.AsyncTaskHandler;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DataSourceTaskHandler;
import com.mibetro.common.ui.core.MibetroUiWithDataSource;
import com.mibetro.common.ui.core.LoadMode;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.core.UiDataSourceHelper;
import com.mibetro.common.ui.core.UiWithDataSourceInterruptionResult;
import com.mibetro.common.ui.core.UiWithDataSourceState;
import com.mibetro.common.ui.core.menuactions.UiContextActionsItem;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingTask;
import com.mibetro.common.ui.datasources.DefaultDataSourceLoader;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class FragmentWithDataSource<DataSourceT extends DataSource< ? extends DataHolderT>, DataHolderT extends IDataHolder>
        extends BaseFragment implements MibetroUiWithDataSource<DataHolderT, DataSourceT>, DataSourceTaskHandler<DataSourceT, DataHolderT> {

    /**
     * Bound to the looper of the thread that constructs the fragment. performOnUiThread posts to
     * it when called from a thread other than the main one.
     */
    private final Handler _uiThreadHandler = new Handler();
    private SwipeRefreshLayout _swipeContainer;
    /**
     * Kept separately so it can be set before the view exists. It is applied once the swipe
     * container is found, and again on each menu preparation.
     */
    private boolean _isSwipeRefreshEnabled = false;
    /**
     * Stop blocks resume and loading through shouldInterruptDataLoading. It is reset to Continue
     * on create and on every pause.
     */
    private UiWithDataSourceInterruptionResult _interruptionResult = UiWithDataSourceInterruptionResult.Continue;
    /**
     * Tells the first view creation apart from a later recreation of the view on the same
     * instance.
     */
    private boolean _isFirstCreateView = true;
    private UiWithDataSourceState _uiWithDataSourceState = UiWithDataSourceState.FORWARD;
    /**
     * Set back to true on every pause. _isFirstFillUIPersistent is saved with the data state and
     * becomes false after the first completed fill.
     */
    private boolean _isFirstFillUIAfterStart = true;
    private boolean _isFirstFillUIPersistent = true;

    private final UiDataSourceHelper<DataHolderT, DataSourceT> _helper = new UiDataSourceHelper<DataHolderT, DataSourceT>(this);

    public FragmentWithDataSource() {
    }

    public abstract View createUI(LayoutInflaterWrapper inflaterWrapper, ViewGroup viewGroup);

    @Override
    public boolean shouldInterruptDataLoading() {
        // Stop comes either from shouldInterruptPostFirstCreate or from
        // onOkResultInterruptedLoading.
        return super.shouldInterruptDataLoading() ||
                (UiWithDataSourceInterruptionResult.Stop == _interruptionResult);
    }

    @Override
    public boolean isNeedsLoading() {
        return super.isNeedsLoading() || _helper.isNeedsLoading(_uiWithDataSourceState);
    }

    /**
     * Method for initialization data from arguments
     */
    @SuppressWarnings({"UnusedParameters"})
    public void init(Bundle args) {
        // nop
    }

    public abstract DataSourceT createDataSource(Bundle args);

    @SuppressWarnings({"UnusedDeclaration"})
    public View getViewToFocus(DataHolderT dataHolder) {
        return null;
    }

    @Override
    public void onBeforeCreateImpl(Bundle savedState) {
        super.onBeforeCreateImpl(savedState);
        // Cleared so that a Stop from an earlier creation does not carry over.
        _interruptionResult = UiWithDataSourceInterruptionResult.Continue;
        init(getArguments());
        if (savedState != null) {
            // Marked RESTORE before the saved data state is read.
            _uiWithDataSourceState = UiWithDataSourceState.RESTORE;
            boolean savedStateIndexRestored = restoreSavedStateIndex(savedState);
            if (!savedStateIndexRestored) {
                // A saved state whose index cannot be restored is treated as fatal, rather than
                // continuing with mismatched data.
                throw new IllegalStateException("Unexpectedly restoreSavedStateIndex in onCreate returned false");
            }
            callRestoreDataState(savedState);
        }
    }

    @Override
    public void onAfterCreateImpl(Bundle savedState) {
        // The view model is set up before the check, so a data source the helper already holds is
        // kept. Only a missing one is created from the arguments.
        _helper.initViewModel(this);

        if (_helper.getDataSource() == null) {
            //always need if data source doesn't exist
            _helper.setDataSource(createDataSource(getArguments()));
        }
        super.onAfterCreateImpl(savedState);
        // The post-create interruption check applies only to forward creation, not to restore.
        if (UiWithDataSourceState.FORWARD == _uiWithDataSourceState) {
            _interruptionResult = shouldInterruptPostFirstCreate();
            if (shouldInterruptDataLoading()) {
                Timber.d("Stopping onCreate because of interruption");
            }
        }

        // FAB setup is skipped when no activity is attached.
        if (getMibetroActivity() != null) {
            getMibetroActivity().setupFabProcessing(isDisplayFab());
        }
    }

    @Override
    public void onAfterActivityCreated(Bundle savedInstanceState) {
        super.onAfterActivityCreated(savedInstanceState);
        // The title is updated only once the activity exists.
        _helper.updateTitle();
    }

    public UiWithDataSourceInterruptionResult shouldInterruptPostFirstCreate() {
        return UiWithDataSourceInterruptionResult.Continue;
    }

    @Override
    public void onOkResultInterruptedLoading() {
        super.onOkResultInterruptedLoading();
        _interruptionResult = UiWithDataSourceInterruptionResult.Stop;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedState) {

        // wrap inflater
        final View view = createUI(LayoutInflaterWrapper.getInstance(inflater), viewGroup);
        // The swipe container is looked up again in every new view, since the old view is gone.
        setupSwipeContainer(view);

        // On the first creation the flag flips to false and the state is unchanged. On a view
        // recreated later with no saved state (back navigation), the state becomes BACKWARD. With
        // a saved state, it stays RESTORE.
        final boolean callOnBackResume = !_isFirstCreateView && (null == savedState);
        if (callOnBackResume) {
            _uiWithDataSourceState = UiWithDataSourceState.BACKWARD;
        }
        _isFirstCreateView = false;
        return view;
    }

    /**
     * Override if needed to customize swipe container
     *
     * @param view view created by layout
     */
    @SuppressWarnings({"WeakerAccess"})
    public void setupSwipeContainer(View view) {

        // The container is optional in the layout. Without it, setRefreshing and the enable calls
        // do nothing.
        _swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_container);
        if (_swipeContainer != null) {
            _swipeContainer.setEnabled(_isSwipeRefreshEnabled);
            _swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always forces a reload rather than a regular load.
                    loadDataAndUpdateUI(LoadMode.FORCED);
                }
            });
            _swipeContainer.setColorSchemeResources(R.color.activeBlue);
        }
    }

    @Override
    public void onPauseUnsafe() {
        super.onPauseUnsafe();
        getRefreshViewHelper().onPauseFragment();
        // Resetting here means a Stop from this visit cannot block the next resume, and the next
        // fill counts as the first after start.
        _interruptionResult = UiWithDataSourceInterruptionResult.Continue;
        resetFirstFillUIAfterStart();
    }

    @Override
    public void onStop() {
        // The FAB is hidden before the base stop runs.
        _helper.hideFab();
        super.onStop();
    }

    @Override
    public abstract TitleProvider<? super DataHolderT> getTitleProvider();

    public void updateTitle() {
        _helper.updateTitle();
    }

    final public void setRefreshing(boolean needRefresh) {
        if (_swipeContainer != null) {
            _swipeContainer.setRefreshing(needRefresh);
        }
    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void setSwipeRefreshEnabled(boolean isSwipeRefreshEnabled) {
        _isSwipeRefreshEnabled = isSwipeRefreshEnabled;
    }

    public boolean isEnforceLoadOnBack() {
        return true;
    }

    @androidx.annotation.NonNull final public DataSourceT getDataSource() {
        return _helper.getDataSource();
    }

    final public void setDataSource(DataSourceT datasource) {
        // Only a different instance is logged; setting the same source again still runs the loaded
        // check below.
        if (getDataSource() != datasource) {
            Timber.d("Replace " + getDataSource() + " with " + datasource);
        }

        _helper.setDataSource(datasource);

        // An already-loaded source is read at once and the activity is marked ready for alerts. An
        // unloaded one waits for a load.
        if (datasource.isLoaded()) {
            readDataFromDataSource(datasource);
            getMibetroActivity().markReadyForAlerts();
        }
    }

    /**
     * DataSource should be loaded
     *
     * @param ds loaded data source
     */
    @SuppressWarnings("UnusedParameters")
    public void readDataFromDataSource(DataSourceT ds) {
    }

    public DataHolderT getDataHolder() {
        return _helper.getDataHolder();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When interrupted, the navigation manager is told and neither a load nor a fill happens.
        if (shouldInterruptDataLoading()) {
            //no resume on this fragment
            Timber.d("Stop resuming because it is prohibited");
            getNavigationManager().onFragmentLoadingInterrupted();
            return;
        }

        final DataSourceT dataSource = getDataSource();
        boolean needsLoading = isNeedsLoading();

        // If loading is needed and none is running, a REGULAR load starts and the method returns,
        // so the fill comes after loading. If a load is already running, it falls through and
        // fills from the current data only if the source is already loaded.
        if (needsLoading) {
            // load data source
            if (!(dataSource.isInProgress())) {
                loadDataAndUpdateUI(LoadMode.REGULAR);
                return;
            } else {
                Timber.i("Skip resume because DataSource is loading %s", dataSource);
            }
        }

        if (dataSource.isLoaded()) {
            //onResume => datasource is loaded => onFillUI()
            Timber.i("onResume: DataSource is loaded and state is %s", _uiWithDataSourceState);

            onFillUI();

            // Alerts are enabled here only when no reload was required.
            if (!needsLoading) {
                getMibetroActivity().markReadyForAlerts();
            }
        }
    }

    final public boolean isFirstFillUIPersistent() {
        return _isFirstFillUIPersistent;
    }

    final public boolean isFirstFillUIAfterStart() {
        return _isFirstFillUIAfterStart;
    }

    final public void resetFirstFillUIAfterStart() {
        _isFirstFillUIAfterStart = true;
    }

    @Override
    final public void onFillUI() {
        // Precondition for every fill path, including rebuildUI: the data source must already be
        // loaded.
        if (!getDataSource().isLoaded()) {
            throw new IllegalStateException("DataSource " + getDataSource() + " is not loaded in onFillUI");
        }

        // wait until onResume
        if (!isUiResumed()) {
            // A fill before resume is dropped, not queued; onResume fills again later.
            Timber.i("Skip fill UI for " + this + " because activity is not resumed.");
            return;
        }

        onFillUI(getDataHolder());
        // A task scheduled from an OK activity result runs only after the UI has been filled.
        _helper.checkAndExecuteScheduledTaskFromOkResult();

        // The focus view and the visible soft keyboard apply only to the very first fill,
        // including across a saved-state restore.
        if (_isFirstFillUIPersistent) {
            View viewToFocus = getViewToFocus(getDataHolder());
            if (viewToFocus != null) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                viewToFocus.requestFocus();
            }
        }

        // Both flags are cleared only after a fill actually ran, not when one was skipped.
        _isFirstFillUIPersistent = false;
        _isFirstFillUIAfterStart = false;
    }

    public void onFillUI(DataHolderT dataHolder) {
        Timber.d("Activity '" + getActivity().getTitle() + "' " + _uiWithDataSourceState.toString());
        getRefreshViewHelper().onFragmentFillUi(this);
        // Context actions are rebuilt from an empty list on every fill, so actions from earlier
        // fills do not accumulate. The helper's fill runs last.
        ArrayList<UiContextActionsItem> contextActionsList = new ArrayList<UiContextActionsItem>();
        fillContextActions(contextActionsList, dataHolder);
        setMenuActionItems(contextActionsList);
        _helper.onFillUi(dataHolder);
    }

    public void fillContextActions(List<UiContextActionsItem> actions, DataHolderT dataHolder) {
        // nop
    }

    /**
     * Called before every load started by loadDataAndUpdateUI(LoadMode).
     *
     * @see #loadDataAndUpdateUI(LoadMode)
     * @see #onResume()
     */
    public void prepareDataSourceForLoading(DataSourceT dataSource) {
        //nop
    }

    //regular load
    final public void loadDataAndUpdateUI() {
        loadDataAndUpdateUI(LoadMode.REGULAR);
    }

    @Override
    final public void loadDataAndUpdateUI(LoadMode loadMode) {
        prepareDataSourceForLoading(getDataSource());
        // FORCED gives a loader with its forced flag set. BACKGROUND sends the load to a
        // background task, while REGULAR and FORCED use a regular task. The prepare hook runs
        // before each of these.
        loadDataAndUpdateUI(new DefaultDataSourceLoader<DataSourceT>(loadMode == LoadMode.FORCED), loadMode == LoadMode.BACKGROUND);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    final public void loadDataAndUpdateUI(DataSourceLoader<DataSourceT> loader) {
        loadDataAndUpdateUI(loader, false);
    }

    /**
     * @param loader             data source loader
     * @param isBackgroundUpdate if true then execute background task, otherwise regular task
     */
    @SuppressWarnings({"SameParameterValue"})
    final public void loadDataAndUpdateUI(DataSourceLoader<DataSourceT> loader, boolean isBackgroundUpdate) {
        // The task is bound to the data source current at this call; a source replaced later is
        // not picked up.
        DataSourceLoadingTask<DataHolderT, DataSourceT, FragmentWithDataSource<DataSourceT, DataHolderT>> dataSourceLoadingTask = new DataSourceLoadingTask<>(getDataSource(), loader);
        if (isBackgroundUpdate) {
            executeBackgroundTask(dataSourceLoadingTask);
        } else {
            executeTask(dataSourceLoadingTask);
        }
    }


    @Override
    final public void rebuildUI() {
        performOnUiThread(new Runnable() {
            public void run() {
                onFillUI();
            }
        });
    }

    public final void performOnUiThread(Runnable runnable) {
        // The check compares the current thread with the main looper's thread. Code on the main
        // thread runs synchronously; code elsewhere is posted.
        if (Thread.currentThread() == getActivity().getMainLooper().getThread()) {
            runnable.run();
        } else {
            _uiThreadHandler.post(runnable);
        }
    }

    @Override
    public void saveDataState(BundleWriter out) {
        super.saveDataState(out);
        // Only the persistent flag is saved, since the after-start flag is reset on every pause
        // anyway.
        out.putBoolean("isFirstFillUIPersistent", _isFirstFillUIPersistent);
    }

    @Override
    public void restoreDataState(BundleReader in) {
        super.restoreDataState(in);
        //иначе будет BACKWARD, по умолчанию FORWARD
        _uiWithDataSourceState = UiWithDataSourceState.RESTORE;
        // The key must match the one written in saveDataState.
        _isFirstFillUIPersistent = in.getBoolean("isFirstFillUIPersistent");
    }

    /**
     * Override to execute something when onActivityResult() is called
     * but only in case result code is Activity.RESULT_OK
     *
     * @param requestCode activity request code
     * @param data        data that comes with request
     * @see #onOkResultInterruptedLoading()
     * @see #onActivityResultImpl(int, int, Intent)
     */
    public void onOkResult(int requestCode, Intent data) {
        // nop
    }

    @Override
    public <Result, TaskHandlerT extends AsyncTaskHandler> void executeTask(final MibetroAsyncTask<TaskHandlerT, Result> task) {
        // This only logs; the task is still executed.
        if (getDataSource().isNotLoaded() && !(task instanceof DataSourceLoadingTask)) {
            Timber.e("You shouldn't executeTask on an activity a non-loaded data source. %s", task);
        }
        super.executeTask(task);
    }

    /**
     * Called on activity result
     *
     * @see #onOkResult(int, Intent)
     * @see #onActivityResultImpl(int, int, Intent)
     */
    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        // Any activity result, whatever its code, marks the state BACKWARD. Only RESULT_OK reaches
        // onOkResult.
        _uiWithDataSourceState = UiWithDataSourceState.BACKWARD;
        if (Activity.RESULT_OK == resultCode) {
            onOkResult(requestCode, data);
        }
    }

    /**
     * Executed after onFillUI (happens when activity is in resumed state)
     *
     * @param task task
     */
    @Override
    public void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask task) {
        // The helper holds the task until checkAndExecuteScheduledTaskFromOkResult runs after the
        // next completed fill.
        _helper.scheduleDelayedTaskFromOnOkResult(task);
    }

    @Override
    public boolean canCreateMenu() {
        // Menus wait until the data source is loaded.
        return getDataSource().isLoaded();
    }

    @Override
    public final void onPrepareOptionsMenu() {
        super.onPrepareOptionsMenu();
        // The base preparation runs first, then the typed hook with the current data holder.
        onPrepareOptionsMenu(getDataHolder());
    }

    @SuppressWarnings({"UnusedParameters"})
    public void onPrepareOptionsMenu(DataHolderT dataHolder) {
        if (_swipeContainer != null) {
            // SwipeContainer may be NULL if we call onCreateOptionsMenu before
            // view.findViewById(R.id.swipe_refresh_container) (it is possible in
            // embedded fragment)
            _swipeContainer.setEnabled(_isSwipeRefreshEnabled);
        }
    }

}
