/*
 * Opens the my-day screen: onAction builds an intent for ShowMyDayActivity from the context and
 * starts it at once, with nothing loaded first.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.ShowMyDayActivity;

public class ShowMyDayActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public ShowMyDayActivityAction() {
        super();
    }

    public ShowMyDayActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
	public void onAction(MibetroUiContext context) {
		context.startActivity(context.createIntent(ShowMyDayActivity.class));
	}
}
