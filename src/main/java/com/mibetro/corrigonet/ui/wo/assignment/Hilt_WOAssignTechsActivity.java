/*
 * Base class for WOAssignTechsActivity that has Hilt inject its fields through
 * WOAssignTechsActivity_GeneratedInjector once the activity's context is available.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WOAssignTechsActivity extends BaseWOAssignTechsActivity {
    private boolean injected = false;

    public Hilt_WOAssignTechsActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_WOAssignTechsActivity.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        // The flag is flipped first, so repeated calls to inject leave an already injected
        // instance untouched.
        if (!this.injected) {
            this.injected = true;
            ((WOAssignTechsActivity_GeneratedInjector) generatedComponent()).injectWOAssignTechsActivity((WOAssignTechsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
