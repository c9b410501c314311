/*
 * Opens the all-work screen: onAction builds an intent for AllWorkActivity from the given context
 * and starts it, without loading anything first.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.allwork.AllWorkActivity;

public class AllWorkActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public AllWorkActivityAction() {
        super();
    }

    /**
     * Rebuilds the action from a parcel; the class has no fields of its own, so only the base
     * reads anything.
     */
    public AllWorkActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(MibetroUiContext context) {
        context.startActivity(context.createIntent(AllWorkActivity.class));
    }
}
