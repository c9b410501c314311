package com.mibetro.corrigonet.ui.mywork;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.activities.SingleFragmentHostActivity;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Performs dependency injection into EditDashboardWidgetsActivity once a context becomes
 * available. The constructor registers the listener that calls inject.
 */
abstract class Hilt_EditDashboardWidgetsActivity extends SingleFragmentHostActivity {
  private boolean injected = false;

  public Hilt_EditDashboardWidgetsActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // The flag turns every call after the first into a no-op, so injection happens at most once
    // even if inject is also called directly.
    if (injected) {
      return;
    }
    injected = true;
    ((EditDashboardWidgetsActivity_GeneratedInjector) generatedComponent()).injectEditDashboardWidgetsActivity(UnsafeCasts.<EditDashboardWidgetsActivity>unsafeCast(this));
  }
}
