/*
 * Empty final class with no fields or methods, so only its name and package carry meaning.
 */
package mibetro.enterprise.feature.dashboard.di;

public final class HiltWrapper_HistoryWidgetModule {
}
