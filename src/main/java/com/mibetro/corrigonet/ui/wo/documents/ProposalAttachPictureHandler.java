/*
 * Handles pictures picked for a proposal in two stages. First, handlePicture returns the chosen
 * comment and image URI to the calling screen as an OK result instead of uploading. Later,
 * uploadPictures sends each collected attachment through its own ProposalDocumentUploadHandler,
 * which is named after the attachment's comment. Each handler sends the image chunks and returns
 * an upload message with its chunk info already set. The messages come back in the same order as
 * the input list.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.content.Intent;
import android.net.Uri;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.proposals.steps.ProposalAttachmentStep;

import java.util.ArrayList;
import java.util.List;

public class ProposalAttachPictureHandler extends AttachPictureHandler {
    /**
     * Extra keys under which handlePicture stores the comment and the URI in the result intent;
     * the receiving screen must read them back with these same keys.
     */
    public static final String INTENT_IMAGE_COMMENT = "imageComment";
    public static final String INTENT_IMAGE_URI = "imageUri";

    public ProposalAttachPictureHandler() {
    }

    /**
     * Rebuilds the handler from a parcel; the parent reads all state because this class adds no
     * fields.
     */
    private ProposalAttachPictureHandler(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * An exception from any attachment ends the loop and nothing is returned, even though chunks
     * for the earlier attachments have already been sent.
     */
    public List<UploadMessageWithChunks> uploadPictures(MibetroContext context, final DataSourceLoadingContext ctx,
                                                        List<ProposalAttachmentStep.ProposalAttachment> images) throws Exception {

        List<UploadMessageWithChunks> uploadMessages = new ArrayList<>();
        for (ProposalAttachmentStep.ProposalAttachment image : images) {
            // The attachment's comment is used as the document name of the upload.
            ProposalDocumentUploadHandler handler = new ProposalDocumentUploadHandler(image.getComment());
            // The local wizard id is passed through so that each attachment gets its own chunk
            // sequence id.
            UploadMessageWithChunks message = handler.createUploadMessageAndSendChunks(context,
                    getPictureInputStream(context.getAndroidContext(), image.getUri()), image.getLocalWizardId());
            uploadMessages.add(message);
        }
        return uploadMessages;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handlePicture(MibetroContext context, final String comment, final Uri imageUri) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                Intent i = new Intent();
                i.putExtra(INTENT_IMAGE_COMMENT, comment);
                i.putExtra(INTENT_IMAGE_URI, imageUri);
                // Closes the screen with an OK result carrying the picture, so the upload happens
                // later in uploadPictures.
                uiContext.finishWithOk(i);
            }
        };
    }

    @Override
    public String getDefaultCommentPrefix(BaseContext context) {
        // Proposal pictures get no default comment prefix.
        return null;
    }

}
