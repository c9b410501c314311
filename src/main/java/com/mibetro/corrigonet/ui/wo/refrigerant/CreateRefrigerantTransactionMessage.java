/*
 * Builds the "rf_newtrans" request that records a refrigerant transaction for a work order from
 * the wizard data. The work order, date, type, circuit, certification, comment and performer are
 * always sent. Cylinder, amount, exclusion and leak attributes are added only when the transaction
 * type calls for them. handleResponse reads back the new transaction id and an optional leak rate,
 * which the getters expose after the response.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;

public class CreateRefrigerantTransactionMessage extends BaseSingleMessage {

    private final RefrigerantTransactionDataHolder _wizardData;
    private final WorkOrder _wo;

    /**
     * Filled only by handleResponse, so it stays 0 until a response has been handled.
     */
    private int _transactionId;
    private BigDecimal _leakRate;

    public CreateRefrigerantTransactionMessage(RefrigerantTransactionDataHolder wizardData, WorkOrder wo) {
        this._wizardData = wizardData;
        _wo = wo;
    }

    @Override
    public void fillRequest(XmlRequest node) throws MissingLocalObjectException {
        node.attribute("xw", _wo.getServerId());
        node.attributeDateWithoutTimeOrLegacyCompanyTimeZoneDate(getContext(), "trDate", "date", _wizardData.getDateWithoutTime());
        node.attribute("type", _wizardData.getTransactionType().getId());
        node.attribute("xcircuit", _wizardData.getCircuit().getServerId());
        node.attribute("circuit_number", _wizardData.getCircuit().getNumber());

        if(_wizardData.getTransactionType().isCylinder()){
            // An external-source cylinder sends only cust_cylinder, which is true in this branch.
            // For any other cylinder the server id is sent, and the customer flag is sent only
            // when a requestor id is set. The cylinder number is sent in both cases.
            if(_wizardData.getCylinder().isExternalSourceItem()){
                node.attribute("cust_cylinder", _wizardData.getCylinder().isExternalSourceItem());
            } else {
                node.attribute("xcylinder", _wizardData.getCylinder().getServerId());
                if(_wizardData.getRequestorWonId()>0){
                    node.attribute("cust_cylinder", _wizardData.isCustomersCylinder());
                }
            }
            node.attribute("cylinder_number", _wizardData.getCylinder().getNumber());
        }

        if(_wizardData.getTransactionType().isAmount()){
            // toPlainString keeps exponent notation out of the request; for example, 1E+1 is sent
            // as "10". capacity_kg tells the server which unit the amount is in.
            node.attribute("amount", _wizardData.getAmount().toPlainString());
            node.attribute("capacity_kg", _wizardData.getCircuit().isCapacityMetric());
        }

        if(_wizardData.getTransactionType().isAddToCircuit()){
            node.attribute("is_excluded", _wizardData.getExclude().toBoolean());
        }

        if(_wizardData.getTransactionType().isLeak()){
            node.attribute("is_notified", _wizardData.getNotified().toBoolean());
            node.attribute("testing", _wizardData.getTestingMethodId());
            // Nested inside the isLeak check, so testSuccessful is sent only for types that are
            // both a leak and a leak test.
            if(_wizardData.getTransactionType().isLeakTest()){
                node.attribute("testSuccessful", _wizardData.getTestSuccessful().toBoolean());
            }
        }
        node.attribute("cert", _wizardData.getCertification());
        node.attribute("comment", _wizardData.getComments());
        node.attribute("xperformer", _wizardData.getPerformer().getServerId());
    }

    @Override
    public void handleResponse(XmlResponseElement node) throws MissingLocalObjectException {
        super.handleResponse(node);
        _transactionId = node.getIntAttribute("id");
        // The rate defaults to null when the response has no "rate" attribute.
        _leakRate = node.getDecimalAttribute("rate", null);
    }

    public int getTransactionId(){
        return _transactionId;
    }


    @Override
    public String getTagName() {
        return "rf_newtrans";
    }

    public BigDecimal getLeakRate() {
        return _leakRate;
    }
}
