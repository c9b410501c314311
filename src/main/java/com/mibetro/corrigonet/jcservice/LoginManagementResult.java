/*
 * Wraps a login response and decodes its "xlr" code and, only when that code is PasswordExpired,
 * the "uir" bit mask of further input the user must give. The three public predicates each test
 * one bit of that mask, at indexes 0, 1 and 2, and all return false when no mask was read.
 */
package com.mibetro.corrigonet.jcservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibetro.common.jcservice.ServerResponseWrapper;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.utils.tools.JCServiceTools;
import com.mibetro.corrigonet.jcservice.LoginFailureException.XlrCode;

public class LoginManagementResult {

    private static final int USER_INPUT_PASSWORD_EXPIRED = 0;
    private static final int USER_INPUT_PASSWORD_CHANGE_FORCED = 1;
    private static final int USER_INPUT_EMAIL_ADDRESS_REQUESTED = 2;

    private final ServerResponseWrapper _responseWrapper;
    private final XlrCode _xlrCode;
    private final @Nullable String _userInputBitString;

    public LoginManagementResult(ServerResponseWrapper responseWrapper) {
        _responseWrapper = responseWrapper;

        // A missing "xlr" falls back to -1, which maps to UnknownCode.
        _xlrCode = XlrCode.fromServerValue(responseWrapper.xmlResponse.getIntAttribute("xlr", XlrCode.UnknownCode.getXlr()));
        // For xlr=1 (PasswordExpired) the mask is read; for any other code, such as 0, it stays
        // null, so isUserInputRequested returns false.
        _userInputBitString = _xlrCode == XlrCode.PasswordExpired ? responseWrapper.xmlResponse.getIntBinaryMaskAttribute("uir") : null;
    }

    @NonNull
    public XmlResponseElement getXmlResponse() {
        return _responseWrapper.xmlResponse;
    }

    public boolean isUserInputRequested() {
        return _userInputBitString != null;
    }

    /**
     * The null guard makes every requirement false when no mask was read.
     */
    private boolean isRequired(final int requirementIndex) {
        return _userInputBitString != null && JCServiceTools.isBitStringBitSet(_userInputBitString, requirementIndex);
    }

    public boolean isPasswordExpired() {
        return isRequired(USER_INPUT_PASSWORD_EXPIRED);
    }

    public boolean isPasswordChangeForced() {
        return isRequired(USER_INPUT_PASSWORD_CHANGE_FORCED);
    }

    public boolean isEmailAddressRequested() {
        return isRequired(USER_INPUT_EMAIL_ADDRESS_REQUESTED);
    }

}
