/*
 * Uploads one proposal picture as a "_media_note_" document under the name given to the
 * constructor. handleDocument sends the chunks and the upload message together.
 * createUploadMessageAndSendChunks sends only the chunks and returns the message with their info
 * attached, so the caller must send or queue it. Both paths build the message from the sanitized
 * name and the file name derived from it.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.MibetroContext;

import java.io.InputStream;
import java.util.Locale;

public class ProposalDocumentUploadHandler extends BaseDocumentUploadHandler {
    private static final String MEDIA_NOTE_TYPE = "_media_note_";
    private final String _documentName;

    public ProposalDocumentUploadHandler(String documentName) {
        super(MEDIA_NOTE_TYPE);
        _documentName = documentName;
    }

    /**
     * Reads the name after the parent's state, in the same order that writeToParcel writes it.
     */
    public ProposalDocumentUploadHandler(ParcelReader parcelReader) {
        super(parcelReader);
        _documentName = parcelReader.readString();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeString(_documentName);
    }

    /**
     * Sanitizes the name first, so the file name is derived from the cleaned name rather than the
     * raw comment.
     */
    private UploadMessageWithChunks createUploadMessage() {
        final String sanitizedDocumentName = DocumentNameHelper.sanitizeDocumentName(_documentName);
        final String docFileName = DocumentNameHelper.getDocumentFileName(sanitizedDocumentName);
        return new ProposalPictureUploadMessage(sanitizedDocumentName, docFileName);
    }

    @Override
    public final void handleDocument(MibetroContext context, InputStream imageInputStream) throws Exception {
        sendDocumentChunkAndUploadMessages(context, imageInputStream, getLegacyChunkSequenceId(), null,
                createUploadMessage());
    }

    public final UploadMessageWithChunks createUploadMessageAndSendChunks(MibetroContext context,
                                                                          InputStream imageInputStream, int localWizardId) throws Exception {
        final UploadMessageWithChunks msg = createUploadMessage();

        // chunk sequence ID is made unique per wizard attachment
        String chunkSequenceId = getLegacyChunkSequenceId() + String.format(Locale.ROOT, "%d_", localWizardId);

        // The message itself is not sent here; the caller must send it after the chunks it refers
        // to.
        msg.setChunksInfo(sendDocumentChunkMessages(context, imageInputStream, chunkSequenceId, null));

        return msg;
    }
}
