/*
 * Empty interface that inherits WoCustomFieldUpdateHandler.WoCustomFieldUpdateHandlerEntryPoint
 * and adds no members of its own.
 */
package com.mibetro.corrigonet.ui.wo;

public interface HiltWrapper_WoCustomFieldUpdateHandler_WoCustomFieldUpdateHandlerEntryPoint extends WoCustomFieldUpdateHandler.WoCustomFieldUpdateHandlerEntryPoint {
}
