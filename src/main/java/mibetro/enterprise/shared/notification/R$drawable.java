/*
 * Holds one drawable resource id, ic_ce_notification, set once at class initialization.
 */
package mibetro.enterprise.shared.notification;

public final class R$drawable {
    public static final int ic_ce_notification;

    static {
        ic_ce_notification = 2131230902;
    }
}
