/*
 * Opens the options screen by calling the static OptionsActivity.show with the given context. The
 * action adds nothing to the parcel beyond what the base writes.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.corrigonet.ui.settings.OptionsActivity;

public class SettingsActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public SettingsActivityAction() {
        super();
    }

    public SettingsActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
	public void onAction(MibetroUiContext uiContext) {
        OptionsActivity.show(uiContext);
	}
}
