/*
 * Contains no code beyond the class declaration, and cannot be extended.
 */
package com.mibetro.di;

public final class HiltWrapper_SecurityModule {
}
