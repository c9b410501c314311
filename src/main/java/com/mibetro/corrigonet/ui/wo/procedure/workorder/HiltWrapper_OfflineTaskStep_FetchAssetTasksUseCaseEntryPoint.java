/*
 * Top-level interface inheriting OfflineTaskStep's FetchAssetTasksUseCaseEntryPoint, adding no
 * members.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

public interface HiltWrapper_OfflineTaskStep_FetchAssetTasksUseCaseEntryPoint extends OfflineTaskStep.FetchAssetTasksUseCaseEntryPoint {
}
