/*
 * Injects an AttachmentActivity's members when the activity's context first becomes available,
 * through a listener registered in the constructor. The injected flag makes inject idempotent, so
 * any later call does nothing. The cast assumes the runtime instance is an AttachmentActivity.
 */
package com.mibetro.common.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.core.BaseActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AttachmentActivity extends BaseActivity {
  private boolean injected = false;

  public Hilt_AttachmentActivity(boolean isDataActivity) {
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
      ((AttachmentActivity_GeneratedInjector) this.generatedComponent()).injectAttachmentActivity(UnsafeCasts.<AttachmentActivity>unsafeCast(this));
    }
  }
}
