/*
 * Holds where to open a document: a temporary URL, a flag saying whether that URL is relative to
 * the service client, and an optional document reference. The fields are set once, either by the
 * getInstance factories or from a ParcelReader, and writeToParcel writes them in the same order
 * the reader constructor reads them. The OrThrow getters throw IllegalStateException when their
 * field is null, so isEmpty and isDocRefEmpty let a caller test first.
 */
package com.mibetro.corrigonet.ui.document;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.jcservice.Client;

public class DocumentUrl implements MibetroParcelable {

    private final String _docTempUrl; // url for open document
    private final boolean _docTempUrlRelative; // true if url is relative
    private final String _docRef; // doc ref

    private DocumentUrl(String docTempUrl, boolean docTempUrlIsRelative, String docRef) {
        _docTempUrl = docTempUrl;
        _docTempUrlRelative = docTempUrlIsRelative;
        _docRef = docRef;
    }

    /**
     * Reads a string, a bool and a string, in the order writeToParcel writes them; if the two
     * orders differ, the fields are restored into the wrong places.
     */
    private DocumentUrl(ParcelReader reader) {
        _docTempUrl = reader.readString();
        _docTempUrlRelative = reader.readBool();
        _docRef = reader.readString();
    }

    public static DocumentUrl getInstance(String docTempUrl, boolean docTempUrlIsRelative) {
        // Leaves the reference null, so calling getDocRefOrThrow on this instance throws.
        return new DocumentUrl(docTempUrl, docTempUrlIsRelative, null);
    }

    public static DocumentUrl getInstance(String docTempUrl, boolean docTempUrlIsRelative, String docRef) {
        return new DocumentUrl(docTempUrl, docTempUrlIsRelative, docRef);
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeString(_docTempUrl);
        writer.writeBool(_docTempUrlRelative);
        writer.writeString(_docRef);
    }

    public String getDocTempUrlOrThrow(Client client) {
        if (_docTempUrl == null) {
            throw new IllegalStateException("_docTempUrl is null");
        }
        return _docTempUrlRelative ? client.resolveRelativeUrl(_docTempUrl) : _docTempUrl;
    }

    public String getDocRefOrThrow() {
        if (_docRef == null) {
            throw new IllegalStateException("_docRef is null");
        }
        return _docRef;
    }

    public boolean isEmpty(){
        // True only when both the URL and the reference are empty; an instance with just one of
        // them counts as non-empty.
        return StringTools.isEmpty(_docTempUrl) && StringTools.isEmpty(_docRef);
    }

    public boolean isDocRefEmpty() {
        return StringTools.isEmpty(_docRef);
    }
}
