/*
 * Defines no members; it is an empty, non-extendable final class.
 */
package com.mibetro.di;

public final class HiltWrapper_DesignModule {
}
