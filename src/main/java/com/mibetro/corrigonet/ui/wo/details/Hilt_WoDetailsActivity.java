/*
 * Injects WoDetailsActivity's dependencies once, as soon as a context becomes available. It casts
 * the component returned by generatedComponent() to the injector interface and calls it on this
 * instance.
 */
package com.mibetro.corrigonet.ui.wo.details;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.activities.SingleFragmentHostActivity;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WoDetailsActivity extends SingleFragmentHostActivity {
    private boolean injected;

    public Hilt_WoDetailsActivity() {
        super();
        injected = false;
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
        // The injected flag turns repeat calls into no-ops, so another context-available event or
        // a direct call to inject() does not inject a second time.
        if (!injected) {
            injected = true;
            WoDetailsActivity_GeneratedInjector generatedInjector = ((WoDetailsActivity_GeneratedInjector) generatedComponent());
            ((WoDetailsActivity_GeneratedInjector) generatedInjector).injectWoDetailsActivity(UnsafeCasts.<WoDetailsActivity>unsafeCast(this));
        }
    }
}
