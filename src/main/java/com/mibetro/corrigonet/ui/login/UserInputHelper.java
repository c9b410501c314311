/*
 * Parcelable helper contract whose startWizard begins a wizard from a login context and a helper
 * container.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.serialization.MibetroParcelable;

interface UserInputHelper extends MibetroParcelable {

    public void startWizard(LoginUiContext loginUiContext, UserInputHelpersContainer userInputHelpersContainer);
}
