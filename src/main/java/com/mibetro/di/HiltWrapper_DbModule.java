/*
 * Carries no code; an empty type that, being final, cannot be subclassed.
 */
package com.mibetro.di;

public final class HiltWrapper_DbModule {
}
