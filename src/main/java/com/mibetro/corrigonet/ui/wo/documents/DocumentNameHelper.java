package com.mibetro.corrigonet.ui.wo.documents;

import android.text.format.DateFormat;

import com.mibetro.common.CurrentTimeProvider;
import com.mibetro.common.utils.tools.StringTools;

/**
 * Helper for dealing with document names.
 * */
public final class DocumentNameHelper {

    /**
     * Control characters and $ < > : " \ / | ? * are forbidden.
     */
    private static final String DOCUMENT_NAME_FORBIDDEN_CHAR_REGEX = "[\\p{Cntrl}$<>:\"\\\\/|?*]";
    /**
     * List of forbidden names (reserved by Windows).
     * */
    private static final String[] FORBIDDEN_DOCUMENT_NAMES = {"CON", "PRN", "AUX", "NUL", "COM1",
            "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3",
            "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"};

    private DocumentNameHelper() {
    }

    /**
     * Creates new document name using current date and time
     *
     * @return document name
     */
    public static String createDocumentName() {
        return createDocumentName(null);
    }

    /**
     * Creates new document name.
     *
     * @param documentName Document name to prepend
     * @return document name
     */
    public static String createDocumentName(String documentName) {
        // Hyphens stand in for the colon in the time because ':' is a forbidden character.
        String dateString = DateFormat.format("yyyy-MM-dd HH-mm", CurrentTimeProvider.currentLocalTime()).toString();
        // A null or empty name gives the date and time alone.
        return !StringTools.isEmpty(documentName) ? documentName + " " + dateString : dateString;
    }

    /**
     * Check if document name is valid (does NOT contain any forbidden characters and is not a forbidden name).
     *
     * @param documentName Document name to check
     * @return true if document name is valid and does not contain any forbidden characters.
     */
    public static Boolean isDocumentNameValid(String documentName) {
        // matches() must cover the whole string, hence the ".*" on both sides.
        if (documentName.matches(".*" + DOCUMENT_NAME_FORBIDDEN_CHAR_REGEX + ".*")) {
            return false;
        }
        for (String name : FORBIDDEN_DOCUMENT_NAMES) {
            // Only whole names match, ignoring case, so "con" is rejected but "CON.txt" passes.
            if (documentName.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sanitize document name. Replaces forbidden characters with underscores.
     *
     * @param documentName Document name to sanitize
     * @return new sanitized document name
     */
    public static String sanitizeDocumentName(String documentName) {
        return documentName.replaceAll(DOCUMENT_NAME_FORBIDDEN_CHAR_REGEX, "_");
    }

    public static String getDocumentFileName(String documentName) {
        // Sanitizes first, then turns spaces into underscores. For example, "a/b c" becomes
        // "a_b_c".
        return sanitizeDocumentName(documentName).replaceAll(" ", "_");
    }
}
