/*
 * Exposes the WorkOrderManager entry point through an interface that adds no members.
 */
package com.mibetro.corrigonet.wo;

public interface HiltWrapper_WorkOrderManager_DiEntryPoint extends WorkOrderManager.DiEntryPoint {}
