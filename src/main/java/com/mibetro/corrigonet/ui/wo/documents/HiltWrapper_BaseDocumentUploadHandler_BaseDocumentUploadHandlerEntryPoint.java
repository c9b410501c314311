/*
 * An interface that only extends BaseDocumentUploadHandler's entry point interface and adds no
 * members.
 */
package com.mibetro.corrigonet.ui.wo.documents;

public interface HiltWrapper_BaseDocumentUploadHandler_BaseDocumentUploadHandlerEntryPoint
        extends BaseDocumentUploadHandler.BaseDocumentUploadHandlerEntryPoint {
}
