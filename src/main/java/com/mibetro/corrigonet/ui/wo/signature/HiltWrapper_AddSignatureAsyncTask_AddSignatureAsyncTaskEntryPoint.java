/*
 * Extends the entry point inside AddSignatureAsyncTask and adds no members.
 */
package com.mibetro.corrigonet.ui.wo.signature;

public interface HiltWrapper_AddSignatureAsyncTask_AddSignatureAsyncTaskEntryPoint extends
    AddSignatureAsyncTask.AddSignatureAsyncTaskEntryPoint {
}
