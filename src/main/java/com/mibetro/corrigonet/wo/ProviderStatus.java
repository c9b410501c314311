/*
 * Maps provider status ids to enum values, each with a localized title resource. fromInt returns
 * Unknown (-1) for any id not listed.
 */
package com.mibetro.corrigonet.wo;

import androidx.annotation.StringRes;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.R;

public enum ProviderStatus implements Displayable {
    Unknown(-1, R.string.unknown_status),
    NotProvider(0, R.string.provider_status_not_provider),
    NotConnected(1, R.string.provider_status_not_connected),
    Suspended(2, R.string.provider_status_suspended),
    Connected(3, R.string.provider_status_connected),
    Invited(4, R.string.provider_status_invited);

    private final int _statusId;
    private final int _titleResId;

    ProviderStatus(int statusId, @StringRes int titleResId) {
        _statusId = statusId;
        _titleResId = titleResId;
    }

    /**
     * Compares toInt of each constant in declaration order. For example, 0 gives NotProvider,
     * which is distinct from the Unknown fallback returned for an unlisted id such as 7.
     */
    public static ProviderStatus fromInt(int statusId) {
        for (ProviderStatus status : values()) {
            if (status.toInt() == statusId) {
                return status;
            }
        }
        return Unknown;
    }

    public int toInt() {
        return _statusId;
    }

    /**
     * Wraps the title resource id in a new LS on each call.
     */
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }
}
