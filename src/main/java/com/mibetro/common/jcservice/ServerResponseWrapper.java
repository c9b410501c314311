/*
 * Plain holder with final fields, so both parts of a reply travel together to the code that reads
 * them.
 */
package com.mibetro.common.jcservice;

/**
 * One server reply: the parsed XML root and the binary part, which is null when the reply has
 * none.
 */
public class ServerResponseWrapper {
    public final XmlResponseElement xmlResponse;
    public final byte[] binaryResponse;

    public ServerResponseWrapper(XmlResponseElement xmlResponse, byte[] binaryResponse) {
        this.xmlResponse = xmlResponse;
        this.binaryResponse = binaryResponse;
    }
}
