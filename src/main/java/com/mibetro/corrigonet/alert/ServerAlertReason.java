/*
 * Lists the alert reasons the server sends, each with its numeric server id and a string resource
 * for its title. A static map built once from values() resolves ids, and fromId maps any id that
 * is not listed to Unknown. isKnownAndSupported decides which reasons may be shown: Unknown never,
 * PwdExpired only in the normal login mode, and every other reason always.
 */
package com.mibetro.corrigonet.alert;

import com.mibetro.common.localization.LS;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.login.LoginMode;

import java.util.HashMap;
import java.util.Map;

public enum ServerAlertReason {
    Unknown(-1, 2131821177),
    Emergency(1, 2131821182),
    AppointmentReminder(2, 2131821178),
    Rescheduled(3, 2131821188),
    AssignedWoFlagged(4, 2131821162),
    WoAssigned(6, 2131821179),
    Dissatisfied(7, 2131821181),
    AssignedWoWillOverdueSoon(8, 2131821163),
    ScopeWoHasAlreadyOverdue(9, 2131821175),
    NewWo(10, 2131821168),
    ScopeWoFlagged(11, 2131821174),
    Cancelled(12, 2131821180),
    Complete(13, 2131821190),
    Unassigned(14, 2131821187),
    OnHold(15, 2131821184),
    PriorityChanged(16, 2131821185),
    VisitOverdue(17, 2131821189),
    ImpairmentOverdue(18, 2131821165),
    ImpairmentWellOverdue(19, 2131821166),
    WoQuoteSubmitted(20, 2131821176),
    TenantCOIExpiration(21, 2131821186),
    NewCustomerNote(22, 2131821167),
    OnSiteLatePriorWarning(23, 2131821169),
    BadVerification(24, 2131821164),

    ProposalCurrent(65, 2131821171),
    ProposalEnds(66, 2131821172),
    ProposalSkipped(67, 2131821173),
    PwdExpired(68, 2131821170),
    AssetOnOffline(69, 2131821161),
    OfflineStatusRemoved(78, 2131821183),
    ;

    private final int _id;
    private final int _titleResId;
    /**
     * Filled in the static block, which runs after all constants exist. Ids must be unique,
     * because a duplicate would make the later constant replace the earlier one in the map.
     */
    private static final Map<Integer, ServerAlertReason> ALL_REASONS;

    static {
        ALL_REASONS = new HashMap<>();
        for (ServerAlertReason reason : values()) {
            ALL_REASONS.put(reason.getId(), reason);
        }
    }

    ServerAlertReason(int id, int titleResId) {
        this._id = id;
        this._titleResId = titleResId;
    }

    public int getId() {
        return _id;
    }

    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    public Boolean isKnownAndSupported(Session session) {
        switch (this) {
            case PwdExpired:
                return session.getLoginMode() == LoginMode.NORMAL;
            case Unknown:
                return Boolean.FALSE;
            default:
                return Boolean.TRUE;
        }
    }

    /**
     * Example: fromId(66) gives ProposalEnds, and fromId(5) gives Unknown because no constant uses
     * 5.
     */
    public static ServerAlertReason fromId(int id) {
        ServerAlertReason item = ALL_REASONS.get(id);
        return item != null ? item : ServerAlertReason.Unknown;
    }
}
