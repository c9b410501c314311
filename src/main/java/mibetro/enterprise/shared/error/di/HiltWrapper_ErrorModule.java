package mibetro.enterprise.shared.error.di;

/**
 * Additional footprint from hilt.
 */
public final class HiltWrapper_ErrorModule {
}
