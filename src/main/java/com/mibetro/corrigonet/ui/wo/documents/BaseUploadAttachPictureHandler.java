/*
 * An attach handler that uploads the picture straight away. handlePicture builds an upload handler
 * named after the comment, feeds it the re-encoded picture stream, and returns a UI action chosen
 * by the preview flag.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.net.Uri;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;

public abstract class BaseUploadAttachPictureHandler extends AttachPictureHandler {

    public BaseUploadAttachPictureHandler() {
    }

    public BaseUploadAttachPictureHandler(ParcelReader parcelReader) {
        super(parcelReader);
    }

    public abstract DocumentUploadHandler getUploadHandler(String documentName);

    @Override
    public DelegatedUIAction<MibetroUiContext> handlePicture(MibetroContext ctx, String comment, Uri uri) throws Exception {
        DocumentUploadHandler uploadHandler = getUploadHandler(comment);
        // The upload runs before any action is returned, so an encoding or upload exception
        // propagates and no UI action is produced.
        uploadHandler.handleDocument(ctx, getPictureInputStream(ctx.getAndroidContext(), uri));
        // With preview on, the screen finishes with OK; otherwise the current screen reloads its
        // data and UI.
        return isShowPreview() ? new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiCtx) {
                uiCtx.finishWithOk();
            }

        } : new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiCtx) {
                uiCtx.loadDataAndUpdateUI();
            }

        };
    }
}
