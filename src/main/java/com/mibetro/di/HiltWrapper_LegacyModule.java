/*
 * No fields, methods or constructors declared; only the implicit default constructor exists.
 */
package com.mibetro.di;

public final class HiltWrapper_LegacyModule {
}
