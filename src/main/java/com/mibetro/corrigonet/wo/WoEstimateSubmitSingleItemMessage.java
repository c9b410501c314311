/*
 * Submits a work order estimate as one total amount and then copies the outcome into the locally
 * stored work order. The request adds the amount to the base estimate fields. The reply supplies
 * the new concurrency id and estimate state. The work order is updated and saved, and only then is
 * each reply child offered as a possible flag update.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;

public class WoEstimateSubmitSingleItemMessage extends BaseWoEstimateSubmitMessage {
    private final BigDecimal _estimateAmount;

    public WoEstimateSubmitSingleItemMessage(int woServerId, int currencyId, EstimateState newState,
                                             BigDecimal estimateAmount, CurrencyContext coContext, String comment) {
        super(WoIdDependencyAttribute.fromServerId(woServerId), woServerId, currencyId, newState, coContext, comment);
        _estimateAmount = estimateAmount;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        super.fillRequest(request);

        // Plain notation, so 1.5E+3 is sent as 1500.
        request.attribute("am", _estimateAmount.toPlainString());
    }

    @Override
    public void handleResponse(XmlResponseElement responseRoot) throws MissingLocalObjectException {
        super.handleResponse(responseRoot);
        int concurrencyId = responseRoot.getIntAttribute("pcid");
        int stateId = responseRoot.getIntAttribute("xes");
        // The stored state comes from the server reply, not from the newState passed to the
        // constructor.
        EstimateState newState = EstimateState.getById(stateId);

        WorkOrderManager woManager = getContext().getWorkOrderManager();
        WorkOrder wo = woManager.getAnyWoByStorageId(StorageId.fromServerId(_woServerId));
        wo.setEstimateState(newState);
        // Amount and comment are the values this message sent, because only state and concurrency
        // id are read from the reply.
        wo.setEstimateAmount(_estimateAmount);
        wo.setEstimateComment(_comment);
        wo.setConcurrencyId(concurrencyId);

        // Both conditions must hold, so on servers that support multiple flags the flag reason is
        // left unchanged.
        if (!ServerVersionHelper.isMultipleFlagsSupported(getContext().getSession().getServerVersion()) &&
                (wo.getFlagReasonId() == 3335 || wo.getFlagReasonId() == 3336 || wo.getFlagReasonId() == 3341)) {
            // Servers without multiple flags support: clear these flag reasons
            wo.clearFlagReasonId();
        }

        // The save happens before the flag loop, so flag changes the manager makes afterwards are
        // applied to the already saved object.
        woManager.saveWorkOrderToDB(wo);

        for (XmlResponseElement response : responseRoot.getChildren()) {
            woManager.tryHandleUpdateFlagsResponse(wo, response);
        }
    }
}
