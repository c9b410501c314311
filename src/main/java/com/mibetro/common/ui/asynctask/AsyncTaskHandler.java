/*
 * Contract for a UI owner that receives task results. It exposes its lifecycle and ViewModel
 * store, and it decides whether and when a result is delivered. It also resolves localized
 * strings, shows or hides progress, and receives task exceptions.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.mibetro.common.localization.LS;

public interface AsyncTaskHandler extends LifecycleOwner, ViewModelStoreOwner {

    boolean shouldHandleTaskResult(@NonNull MibetroAsyncTask<?, ?> task);

    boolean isReadyForTaskResult();

    void onAfterHandledTaskResult(@NonNull MibetroAsyncTask<?, ?> task);

    @Override
    Lifecycle getLifecycle();

    @Override
    ViewModelStore getViewModelStore();

    String getString(@NonNull LS key);

    void showOrUpdateProgress(@NonNull String progressMessage);

    void hideProgress();

    void handleTaskException(@NonNull Exception e);

}
