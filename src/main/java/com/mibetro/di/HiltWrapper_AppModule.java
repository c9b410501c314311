/*
 * Empty final class; no state, behavior, or dependencies to maintain here.
 */
package com.mibetro.di;

public final class HiltWrapper_AppModule {
}
