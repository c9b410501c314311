/*
 * Parcelable callback that receives a document's content stream and the app context; processing
 * errors propagate as exceptions.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.corrigonet.MibetroContext;

import java.io.InputStream;

public interface DocumentUploadHandler extends MibetroParcelable {

    void handleDocument(MibetroContext ctx, InputStream inputStream) throws Exception;
}
