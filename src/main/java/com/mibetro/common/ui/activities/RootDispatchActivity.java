/*
 * Entry activity that initializes the application context off the main thread and then navigates
 * to the stack root that matches the logged-in state. onCreate starts at most one worker at a
 * time, guarded by the static _lock and _dispatching flag that all instances share. The worker
 * calls initContext and posts navigation back through a main-thread Handler, which then clears the
 * flag. A copy that is not the task root finishes immediately.
 */
package com.mibetro.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetro.common.core.ContextInit;
import com.mibetro.common.ui.lifecycle.LifeCycleActivityLauncher;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.locale.OverrideLocaleHelper;
import com.mibetro.corrigonet.preferences.PrefManager;
import com.mibetro.enterprise.R;

import timber.log.Timber;

public final class RootDispatchActivity extends AppCompatActivity implements LifeCycleActivityLauncher {
    final String TAG = RootDispatchActivity.class.getSimpleName();
    final static Object _lock = new Object();
    static boolean _dispatching;

    public RootDispatchActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        // When this copy is not the root, its task already holds other activities, so it closes
        // without dispatching.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        OverrideLocaleHelper.overrideLocale(this, PrefManager.getInstance(getContext()));
        setContentView(R.layout.root_dispatch);

        // Handler of the UI thread; the dispatch result is posted back to it.
        final Handler uiThreadHandler = new Handler();

        Timber.d("Before synchronized");
        synchronized (_lock) {
            // No second worker starts while one is in flight; the flag is cleared only after
            // navigation has run.
            if (_dispatching) {
                Timber.d("Skip duplicated dispatch");
            } else {
                _dispatching = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doDispatch(uiThreadHandler);
                    }
                }).start();
            }
        }
        Timber.d("After synchronized");
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("onResume");
    }

    public void doDispatch(Handler uiThreadHandler) {
        final ContextInit mibetroContext = (ContextInit) getApplication();
        Timber.d("RootDispatchActivity.doDispatch: Before mibetroContext.initContext().");
        // This runs on the worker thread, so initContext may block without stalling the UI.
        mibetroContext.initContext();
        Timber.d("RootDispatchActivity.doDispatch: After mibetroContext.initContext().");
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Navigation runs on the main thread through the post, and the flag is reset under
                // the same lock only afterwards.
                mibetroContext.getLifeCycleActivitiesHelper().
                        navigateToStackRoot(RootDispatchActivity.this, mibetroContext.isLoggedIn(), false);
                synchronized (_lock) {
                    _dispatching = false;
                }
            }
        });
    }

    public final MibetroContext getContext() {
        return (MibetroContext) getApplicationContext();
    }

    @Override
    public void startAppRootActivity(Intent intent) {
        // A negative request code means no result is delivered back here, so this behaves like a
        // plain start.
        startActivityForResult(intent, -1);
    }

    @Override
    public Activity getWrappedActivity() {
        return this;
    }
}
