package mibetro.enterprise.shared.session.di;

/**
 * Composed of Hilt stuff.
 */
public final class HiltWrapper_SessionModule {
}
