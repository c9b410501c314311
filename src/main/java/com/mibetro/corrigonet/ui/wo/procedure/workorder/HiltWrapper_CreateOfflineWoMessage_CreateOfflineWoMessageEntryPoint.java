/*
 * Top-level interface inheriting CreateOfflineWoMessageEntryPoint, adding no members of its own.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

public interface HiltWrapper_CreateOfflineWoMessage_CreateOfflineWoMessageEntryPoint extends CreateOfflineWoMessage.CreateOfflineWoMessageEntryPoint {
}
