/*
 * Describes a screen that navigation can start from. It owns a lifecycle and a view-model store,
 * can finish itself, exposes the Activity used as the intent's context, and starts a root activity
 * from a prepared intent.
 */
package com.mibetro.common.ui.lifecycle;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public interface LifeCycleActivityLauncher extends LifecycleOwner, ViewModelStoreOwner {
    void startAppRootActivity(Intent intent);

    void finish();

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();

    Activity getWrappedActivity();
}
