/*
 * Filters are parcelled along with their requests and applied by writing themselves into the
 * XmlRequest.
 */
package com.mibetro.common.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.serialization.MibetroParcelable;

/**
 * A condition of an online list request, written into the request as attributes or children.
 */
public interface MessageFilter extends MibetroParcelable {
    void toXml(BaseContext context, XmlRequest request);
}
