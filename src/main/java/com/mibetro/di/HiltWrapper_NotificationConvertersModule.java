/*
 * Declares no members; its presence as a type is all it contributes.
 */
package com.mibetro.di;

public final class HiltWrapper_NotificationConvertersModule {
}
