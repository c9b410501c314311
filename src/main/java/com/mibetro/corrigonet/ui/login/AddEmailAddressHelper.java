/*
 * A user-input step that, when started, opens AddPrimaryEmailActivity and passes along the helpers
 * container, which that screen calls once its save completes.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.ParcelReader;

class AddEmailAddressHelper extends BaseUserInputHelper {

    public AddEmailAddressHelper() {
    }

    private AddEmailAddressHelper(ParcelReader src) {
        super(src);
    }

    @Override
    public void startWizard(LoginUiContext context, UserInputHelpersContainer container) {
        AddPrimaryEmailActivity.show(context, container);
    }

}
