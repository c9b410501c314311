/*
 * Empty final type with only Java's implicit public no-argument constructor.
 */
package com.mibetro.di;

public final class HiltWrapper_NetworkModule {
}
