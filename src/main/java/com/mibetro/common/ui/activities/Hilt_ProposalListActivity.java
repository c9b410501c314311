/*
 * Injects a ProposalListActivity's members when the activity's context first becomes available,
 * through a listener registered in the constructor. The injected flag makes inject idempotent, so
 * any later call does nothing. The cast assumes the runtime instance is a ProposalListActivity.
 */
package com.mibetro.common.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.core.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ProposalListActivity extends BaseActivity {
  private boolean injected = false;

  public Hilt_ProposalListActivity(boolean isDataActivity) {
    super(isDataActivity);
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
    if (!injected) {
      injected = true;
      ((ProposalListActivity_GeneratedInjector) this.generatedComponent()).injectProposalListActivity(UnsafeCasts.<ProposalListActivity>unsafeCast(this));
    }
  }
}
