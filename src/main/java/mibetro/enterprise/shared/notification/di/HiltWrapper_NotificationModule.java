package mibetro.enterprise.shared.notification.di;

/**
 * Additional Footprint from Hilt.
 */
public final class HiltWrapper_NotificationModule {
}
