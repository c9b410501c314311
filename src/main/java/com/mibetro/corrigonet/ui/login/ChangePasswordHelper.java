/*
 * Login-wizard step that opens the change-password screen in its update-password form, handing
 * over the wizard's helper container.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.ParcelReader;

class ChangePasswordHelper extends BaseUserInputHelper {
    public ChangePasswordHelper() {
    }

    private ChangePasswordHelper(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void startWizard(LoginUiContext uiContext, UserInputHelpersContainer inputHelpersContainer) {
        ChangePasswordActivity.showUpdatePassword(uiContext, inputHelpersContainer);
    }
}
