/*
 * Opens the proposals list by delegating to the static ProposalsListActivity.show with the given
 * context; how the screen is launched is left entirely to that method.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.proposals.ProposalsListActivity;

public class ProposalsActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public ProposalsActivityAction() {
        super();
    }

    public ProposalsActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
	public void onAction(MibetroUiContext context) {
        ProposalsListActivity.show(context);
	}
}
