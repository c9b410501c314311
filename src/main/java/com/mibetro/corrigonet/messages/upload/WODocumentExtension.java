/*
 * File formats a work order document can have, each with the numeric id sent as "xfe" in document
 * upload requests.
 */
package com.mibetro.corrigonet.messages.upload;

public enum WODocumentExtension {
    WAV(28), MP3(58), JPEG(34), PNG(37), BMP(40);

    private final int _id;

    WODocumentExtension(int woDocumentExtensionId) {
        _id = woDocumentExtensionId;
    }

    public int getId() {
        return _id;
    }
}
