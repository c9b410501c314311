/*
 * A checked login failure that pairs a LoginErrorType with a server XlrCode and, for
 * legal-agreement failures, a list of user agreements. The public constructors fix the
 * combinations: a type alone gets UnknownCode, an XlrCode alone gets LOGIN_FAILED, and an
 * agreement list gets LOGIN_FAILED with LegalAgreementRequired. getGuiMessage picks a localized
 * string from the type and uses the XlrCode only for LOGIN_FAILED.
 */
package com.mibetro.corrigonet.jcservice;

import androidx.annotation.NonNull;

import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.login.UserAgreement;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class LoginFailureException extends Exception {
    private static final String TAG = LoginFailureException.class.getSimpleName();

    /**
     * Holds the LoginErrorType passed to the constructor.
     */
    private final LoginErrorType _xsCode;
    private final XlrCode _xlrCode;
    /**
     * Empty unless the list constructor was used.
     */
    private final List<UserAgreement> _userAgreements;

    private LoginFailureException(final @NonNull LoginErrorType xsCode, final @NonNull XlrCode xlrCode, final @NonNull List<UserAgreement> userAgreements) {
        _xsCode = xsCode;
        _xlrCode = xlrCode;
        _userAgreements = userAgreements;
    }

    private LoginFailureException(final @NonNull LoginErrorType xsCode, final @NonNull XlrCode xlrCode) {
        this(xsCode, xlrCode, Collections.emptyList());
    }

    public LoginFailureException(final @NonNull LoginErrorType xsCode) {
        this(xsCode, XlrCode.UnknownCode);
    }

    public LoginFailureException(final @NonNull XlrCode xlr) {
        this(LoginErrorType.LOGIN_FAILED, xlr);
    }

    public LoginFailureException(final List<UserAgreement> userAgreements) {
        this(LoginErrorType.LOGIN_FAILED, XlrCode.LegalAgreementRequired, userAgreements);
    }

    /**
     * Success is logged as unexpected but still mapped to a string. Codes without their own case,
     * such as NormalLoginDisabled (14), and UnknownCode fall to the generic login-failed string.
     */
    private static LS getXlrMessage(final XlrCode xlr) {
        switch (xlr) {

            case Success:
                Timber.e("Unexpectedly getXlrMessage is called for xlr = 0");
                return LS.fromResId(R.string.ls_login_xlr_success);

            case PasswordExpired:
                return LS.fromResId(R.string.ls_login_xlr_password_expired);

            case InvalidLoginPassword:
                return LS.fromResId(R.string.ls_login_xlr_invalid_login_password);

            case DatabaseOffline:
                return LS.fromResId(R.string.ls_login_xlr_database_offline);

            case CompanyUnknown:
                return LS.fromResId(R.string.ls_login_xlr_company_unknown);

            case AccountLocked:
                return LS.fromResId(R.string.ls_login_xlr_account_locked);

            case ForcedLogout:
                return LS.fromResId(R.string.ls_login_xlr_forced_logout);

            case UpgradeClientVersion:
                return LS.fromResId(R.string.ls_login_xlr_upgrade_client_version);

            case NonMobileUser7x:
                return LS.fromResId(R.string.ls_login_xlr_non_mobile_user7x);

            case MobileClientsModuleDisabled:
                return LS.fromResId(R.string.ls_login_xlr_mobile_clients_module_disabled);

            case UserIsInactive:
                return LS.fromResId(R.string.ls_login_xlr_user_is_inactive);

            case LegalAgreementRequired:
                return LS.fromResId(R.string.ls_login_xlr_legal_agreement_required);

            case SsoLocalUserNotFound:
                return LS.fromResId(R.string.ls_login_xlr_sso_local_user_not_found);

            case UnknownCode:
            default:
                return LS.fromResId(R.string.ls_login_xlr_login_failed);
        }
    }

    /**
     * SERVER_VERSION_UPDATED reuses the forced-logout string, and UNKNOWN uses a different generic
     * string from the xlr fallback.
     */
    public LS getGuiMessage() {
        switch (_xsCode) {
            case LOGIN_FAILED:
                return getXlrMessage(_xlrCode);

            case SERVER_VERSION_IS_OUTDATED:
                return LS.fromResId(R.string.ls_login_server_version_outdated);

            case SERVER_VERSION_UPDATED:
                return LS.fromResId(R.string.ls_login_xlr_forced_logout);

            case INFINITE_REDIRECT:
                return LS.fromResId(R.string.ls_login_infinite_redirect_loop);
            case UNKNOWN:
            default:
                return LS.fromResId(R.string.ls_login_xsResult_login_failed);
        }
    }

    /**
     * No constructor passes a message to Exception, so the detail part is null; for example, this
     * returns "null [ UNKNOWN ]".
     */
    @Override
    public String getMessage() {
        return super.getMessage() + " [ " + _xsCode + " ]";
    }

    public LoginErrorType getErrorType() {
        return _xsCode;
    }

    public XlrCode getXlrCode() {
        return _xlrCode;
    }

    public boolean isReinstallNeeded() {
        return _xlrCode == XlrCode.UpgradeClientVersion;
    }

    public boolean isResetDatabaseNeeded() {
        return _xsCode == LoginErrorType.SERVER_VERSION_UPDATED;
    }

    /**
     * Requires a non-empty list, so a LegalAgreementRequired built through the XlrCode
     * constructor, which has an empty list, returns false.
     */
    public boolean isUserAgreementsRequired(){
        return _xlrCode == XlrCode.LegalAgreementRequired && _userAgreements.size() > 0;
    }

    public List<UserAgreement> getUserAgreements(){
        return _userAgreements;
    }

    /**
     * Server numeric values, with no constant for 3.
     */
    public enum XlrCode {
        UnknownCode(-1),
        Success(0),
        PasswordExpired(1),
        InvalidLoginPassword(2),
        DatabaseOffline(4),
        CompanyUnknown(5),
        AccountLocked(6),
        ForcedLogout(7),
        UpgradeClientVersion(8),
        NonMobileUser7x(9),
        MobileClientsModuleDisabled(10),
        UserIsInactive(11),
        LegalAgreementRequired(12),
        SsoLocalUserNotFound(13),
        NormalLoginDisabled(14);

        private final int _xlr;

        XlrCode(final int xlr) {
            this._xlr = xlr;
        }

        /**
         * Linear search over the constants; any unmatched value, such as 3 or 99, returns
         * UnknownCode, as does -1 itself.
         */
        public static XlrCode fromServerValue(final int xlrFromServer) {
            XlrCode[] values = values();
            for (final XlrCode value : values) {
                if (value.getXlr() == xlrFromServer)
                    return value;
            }
            return UnknownCode;
        }

        public int getXlr() {
            return _xlr;
        }
    }
}
