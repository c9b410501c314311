package mibetro.enterprise.shared.wo.offline.di;

/**
 * Hilt wrapper for the offline module.
 */
public final class HiltWrapper_OfflineModule {
}
