/*
 * Opens the find-work-order flow by creating a fresh FindWoListModel and asking it to show its
 * first activity from the given context; the action keeps no state of its own.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.findwo.FindWoListModel;

public class FindWoActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public FindWoActivityAction() {
        super();
    }

    public FindWoActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        new FindWoListModel().showFirstActivity(context);
    }
}
