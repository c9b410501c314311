/*
 * Builds the shared message filters, each naming the XML attribute it writes.
 */
package com.mibetro.common.filters;

/**
 * Message filters shared by the app's requests. Subclasses add the app's own.
 */
public class CommonKnownMessageFiltersFactory {

    // xml attribute names
    public static String ID_XML_ATTRIBUTE = "id";

    /**
     * Filters by a parent's server id, written under the id attribute.
     */
    public static MessageFilter createFilterByServerId(int serverId) {
        return new FilterByParentServerId(ID_XML_ATTRIBUTE, serverId);
    }
}
