/*
 * Builds an online list request for one customer's contacts with an extra flag attribute set to 1.
 * getPrimaryContact returns the first entry of the reply as the primary contact, or null when the
 * reply is empty.
 */
package com.mibetro.corrigonet.newwo.contact;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.messages.SimpleOnlineListMessage;

public class PrimaryContactMessage extends SimpleOnlineListMessage<PrimaryContactPersonInfo> {
  public PrimaryContactMessage(int customerId) {
    super("ccl", PrimaryContactPersonInfo.class, "c");
    _customerId = customerId;
  }

  private final int _customerId;

  @Override
  public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
    super.fillRequest(request);
    request.attribute("xcs", _customerId);
    request.attribute("pr", 1);
  }

  public PrimaryContactPersonInfo getPrimaryContact() {
    return getList().isEmpty() ? null : getList().get(0);
  }
}
