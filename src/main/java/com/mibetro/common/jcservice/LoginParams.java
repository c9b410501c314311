/*
 * Contract by which an implementation fills an XmlRequest.
 */
package com.mibetro.common.jcservice;

public interface LoginParams {
    void fillRequest(XmlRequest request);
}
