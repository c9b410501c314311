/*
 * Task with no result: the background step runs makeBackgroundJobImpl, and the result step calls
 * the one-argument handleResult. Both overrides are final, so subclasses implement only those two
 * methods.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.ui.core.MibetroUiContext;

public abstract class SimpleAsyncTask extends MibetroAsyncTask<MibetroUiContext, Void> {

    public SimpleAsyncTask(AsyncTaskKind taskKind) {
        super(taskKind);
    }

    public SimpleAsyncTask(int taskKind) {
        super(taskKind);
    }

    @Override
    public final Void makeBackgroundJob() throws Exception {
        makeBackgroundJobImpl();
        // Null is the only possible value for a Void result.
        return null;
    }

    @Override
    public final void handleResult(Void result, MibetroUiContext uiContext) {
        handleResult(uiContext);
    }

    public abstract void handleResult(MibetroUiContext uiContext);

    public abstract void makeBackgroundJobImpl() throws Exception;
}
