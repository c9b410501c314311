/*
 * An empty final class: nothing to initialize, call or configure.
 */
package com.mibetro.di;

public final class HiltWrapper_PollHandlerModule {
}
