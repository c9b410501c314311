package com.mibetro.di;

/**
 * Declares no fields or methods; only its name in com.mibetro.di carries meaning.
 */
public final class HiltWrapper_ApiModule {
}
