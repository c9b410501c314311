/*
 * Sends a work order to an assignee as a queued message tagged "ws". It reuses the base request
 * and response handling and adds only two things: it stores the provider's "wonid" on the work
 * order, and it gives its own error text when the provider is not compliant.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.queue.ServerFailureException;

public class BaseSendWOMessage extends BaseWONMessage {

    public BaseSendWOMessage(StorageId woStorageId, int assigneeId, long serverTimestamp, String comment) {
        super(woStorageId, assigneeId, serverTimestamp, comment);
    }

    public BaseSendWOMessage(ParcelReader parcelReader) {
        super(parcelReader);
    }

    /**
     * Runs the base update first, which sets the concurrency id from "cid", then stores "wonid".
     */
    @Override
    public void updateWorkOrder(WorkOrder wo, com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) {
        super.updateWorkOrder(wo, xmlResponseElement);
        wo.setProviderWonId(xmlResponseElement.getIntAttribute("wonid"));
    }

    @Override
    public LS getErrorDescription(ServerFailureException exceptionDetails) {
        if (exceptionDetails.isSendWoProviderNotComplaint()) {
            return LS.fromResId(2131820919);
        }
        return super.getErrorDescription(exceptionDetails);
    }

    public String getTagName() {
        return "ws";
    }
}
