/*
 * Logs the user out by handing a new LogoutTask to the context's executeTask. The action holds no
 * fields, so a parcel rebuild restores only the base.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.lifecycle.LogoutTask;

public class LogoutActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public LogoutActivityAction() {
        super();
    }

    public LogoutActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        context.executeTask(new LogoutTask());
    }
}
