/*
 * Opens the time card day view: onAction builds an intent for TimeCardDayActivity from the context
 * and starts it directly, without any background task.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.timecard.TimeCardDayActivity;

public class TimeCardActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public TimeCardActivityAction() {
        super();
    }

    public TimeCardActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        context.startActivity(context.createIntent(TimeCardDayActivity.class));
    }
}
