/*
 * Hilt entry-point interface adding no members beyond MessageManager's entry point.
 */
package com.mibetro.common.queue;

public interface HiltWrapper_MessageManager_MessageManagerEntryPoint extends MessageManager.MessageManagerEntryPoint {
}
