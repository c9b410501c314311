/*
 * Loads the bytes of one work-order document and keeps an encrypted copy on local storage.
 * loadDataImpl reads that copy if it exists. Otherwise, or on a forced reload, it downloads the
 * document in 64 KiB pieces through DownloadDocumentChunkMessage, caches the result and returns it
 * in a DocumentDataHolder. Each chunk message receives the buffer filled so far and returns it
 * with its own piece copied in.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.files.EncryptedFileTools;
import com.mibetro.common.files.FileHelper;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class CachedDocumentDataSource extends AbstractDataSource<CachedDocumentDataSource.DocumentDataHolder> {
    private final int _woLocalId;
    private final int _documentId;

    public CachedDocumentDataSource(int woLocalId, int documentId) {
        super(PersistIsLoadedState.ReLoadAfterRestore);
        _woLocalId = woLocalId;
        _documentId = documentId;
    }

    /**
     * Reads the two ids in the same order writeToParcel writes them, after the base state, so both
     * methods must change together.
     */
    public CachedDocumentDataSource(ParcelReader in) {
        super(in);
        _woLocalId = in.readInt();
        _documentId = in.readInt();
    }

    /**
     * The file name depends only on the id given here. Locale.ROOT keeps the formatted digits the
     * same on every device locale.
     */
    public static File getDocumentFile(int localWoId) {
        return FileHelper.getSignaturesDirectory()
                .getFile(String.format(Locale.ROOT, "wo_document_%1$s.png", localWoId));
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeInt(_woLocalId);
        out.writeInt(_documentId);
    }

    @Override
    public DocumentDataHolder createEmptyDataHolder() {
        return new DocumentDataHolder();
    }

    @Override
    public DocumentDataHolder loadDataImpl(DocumentDataHolder currentDataHolder, boolean forceReload, DataSourceLoadingContext context) throws Exception {
        File file = getDocumentFile(_woLocalId);
        DocumentDataHolder dataHolder = createDataHolder(currentDataHolder);

        // A forced reload skips the cached file and overwrites it; otherwise the cached copy is
        // used as is.
        if (forceReload || !file.exists()) {
            // -1 marks a document with no server id, so this fails before any request is sent.
            if (-1 == _documentId)
                throw new IllegalStateException("Attempt to load document which is not sent yet.");
            byte[] data = loadBinaryData(context, _documentId);
            EncryptedFileTools.writeToEncryptedFile(context, file, data);
            dataHolder.setBinaryData(data);
        } else {
            dataHolder.setBinaryData(EncryptedFileTools.readFromEncryptedFile(context, file));
        }
        return dataHolder;
    }

    /**
     * Requests chunks until the offset reaches the total the server reported. The first message
     * gets null and allocates the buffer; later ones fill that same buffer. For a 150000-byte
     * document with full 64 KiB chunks, requests start at 0, 65536 and 131072. The third chunk
     * holds 18928 bytes, which brings startPosition to 150000 and ends the loop.
     */
    private byte[] loadBinaryData(DataSourceLoadingContext context, int documentId) throws Exception {
        byte[] fullData = null;
        int startPosition = 0;
        do {
            DownloadDocumentChunkMessage message = new DownloadDocumentChunkMessage(documentId, fullData, startPosition);
            context.sendMessageOnline(message);
            fullData = message.getFullData();
            startPosition += message.getChunkLength();
        } while (startPosition < fullData.length);
        return fullData;
    }

    static public class DownloadDocumentChunkMessage extends BaseSingleMessage {

        private static final int CHUNK_SIZE = 64 * 1024;
        private final int _startPosition;
        private final int _documentId;
        private byte[] _fullData;

        private byte[] _chunkData;

        public DownloadDocumentChunkMessage(int documentId, byte[] fullData, int startPosition) {
            _documentId = documentId;
            _startPosition = startPosition;
            _fullData = fullData;
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            request.attribute("id", _documentId);
            request.attribute("r1", _startPosition);
            // r1 and r2 form an inclusive range of one CHUNK_SIZE. For example, start 65536 asks
            // for bytes 65536 to 131071.
            request.attribute("r2", _startPosition + CHUNK_SIZE - 1);
            // This is dummy. We use binary response as main response.
            request.setBinary(new byte[0]);
        }

        @Override
        public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
            // Relies on setBinaryResponse having stored this chunk first. Attribute t sizes the
            // buffer only when no buffer was passed in, and each chunk is copied in at
            // _startPosition.
            super.handleResponse(element);
            int fullLength = element.getIntAttribute("t");
            if (null == _fullData) {
                _fullData = new byte[fullLength];
                Timber.i("FULL LENGTH: %s", fullLength);
            }
            Timber.i("CHUNK LENGTH%s", _chunkData.length);
            System.arraycopy(_chunkData, 0, _fullData, _startPosition, _chunkData.length);
        }

        public byte[] getFullData() {
            return _fullData;
        }

        public int getChunkLength() {
            return _chunkData.length;
        }

        @Override
        public void setBinaryResponse(byte[] binary) {
            super.setBinaryResponse(binary);
            _chunkData = binary;
        }

        @Override
        public String getTagName() {
            return "wd";
        }
    }

    public static class DocumentDataHolder extends AbstractDataHolder {
        private byte[] _binaryData;

        public DocumentDataHolder() {
        }

        public DocumentDataHolder(DocumentDataHolder oldDataHolder) {
            super(oldDataHolder);
        }

        public byte[] getBinaryData() {
            return _binaryData;
        }

        public void setBinaryData(byte[] binaryData) {
            _binaryData = binaryData;
        }
    }
}
