/*
 * Requests one refrigerant transaction from the server by its id and turns the XML response into a
 * RefrigerantTransactionDataHolder for the read-only details screen. The constructor only stores
 * request parameters, fillRequest sends the id, and handleResponse builds the holder.
 * getWizardData returns null until a response has been handled.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;

import java.math.BigDecimal;

public class RefrigerantTransactionDetailsMessage extends BaseSingleMessage {
    /**
     * Activity class recorded as the source in the transaction config, next to the details
     * activity as the target.
     */
    private final Class<? extends BaseActivity> _srcActivityClass;
    private final int _transactionId;
    /**
     * Not final because it is created only when the response arrives.
     */
    private RefrigerantTransactionDataHolder _wizardData;
    private final StorageId _woStorageId;
    private final int _requestorWonId;

    public RefrigerantTransactionDetailsMessage(Class<? extends BaseActivity> srcActivityClass, int transactionId,
                                                StorageId woStorageId, int requestorWonId) {
        _srcActivityClass = srcActivityClass;
        _transactionId = transactionId;
        _woStorageId = woStorageId;
        _requestorWonId = requestorWonId;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        // The transaction id is the only request attribute. The work order and requestor ids are
        // used only when the response is built.
        request.attribute("id", _transactionId);
    }

    @Override
    public void handleResponse(XmlResponseElement element) throws MissingLocalObjectException {
        super.handleResponse(element);
        final RefrigerantTransactionTypeEnum trType =
                RefrigerantTransactionTypeEnum.fromInt(element.getIntAttribute("type"));
        final BigDecimal amountKgRatio = RefrigerantTransactionDataHolder.KILOGRAMS_IN_POUND;
        // The config names the calling activity and RefrigerantTransactionDetailsActivity, and
        // passes false as its flag.
        _wizardData = new RefrigerantTransactionDataHolder(getContext(),
                new RefrigerantTransactionConfig(_srcActivityClass, RefrigerantTransactionDetailsActivity.class, false),
                _woStorageId, _requestorWonId, _transactionId);
        _wizardData.setTransactionType(trType);
        // The date is read through the trDate and date attributes, and its time part is dropped.
        _wizardData.setDateWithoutTime(element.getDateWithoutTimeOrLegacyCompanyTimeZoneDateAttribute(getContext(),
                "trDate", "date"));
        // A missing xcircuit attribute gives server id 0. The circuit's amount_kg flag is stored
        // as its capacity unit setting.
        int circuitId = element.getIntAttribute("xcircuit", 0);
        String circuitNumber = element.getAttributeValue("circuit");
        CircuitStep.Circuit circuit = new CircuitStep.Circuit();
        circuit.setServerId(circuitId);
        circuit.setNumber(circuitNumber);
        circuit.setCapacityMetric(element.getBoolAttribute("amount_kg"));
        _wizardData.setCircuit(circuit);

        int refrigId = element.getIntAttribute("xcylinder", 0);
        String refrigNumber = element.getAttributeValue("cylinder");
        CylinderStep.Cylinder cylinder;
        // A positive xcylinder id means a known cylinder. For 0 or a missing id, the number is put
        // on an external-source item instead.
        if (refrigId > 0) {
            cylinder = new CylinderStep.Cylinder();
            cylinder.setServerId(refrigId);
            cylinder.setNumber(refrigNumber);
        }
        else {
            cylinder = CylinderStep.Cylinder.createExternalSourceItem();
            cylinder.setNumber(refrigNumber);
        }
        _wizardData.setCylinder(cylinder);

        BaseOnlineListDataObject performer = new BaseOnlineListDataObject();
        performer.setServerId(element.getIntAttribute("xperformer"));
        performer.setDisplayableName(element.getAttributeValue("performer"));
        _wizardData.setPerformer(performer);
        _wizardData.setNotified(YesNo.fromBoolean(element.getBoolAttribute("notified")));
        _wizardData.setExclude(YesNo.fromBoolean(element.getBoolAttribute("exclude")));
        _wizardData.setAmount(element.getDecimalAttribute("amount"));
        _wizardData.setTestingMethodId(element.getIntAttribute("testing"));
        _wizardData.setCertification(element.getAttributeValue("cert"));
        _wizardData.setComments(element.getAttributeValue("comments"));
        // Unlike the other boolean attributes here, testSuccessful has an explicit default of
        // false when it is absent.
        _wizardData.setTestSuccessful(YesNo.fromBoolean(element.getBoolAttribute("testSuccessful", false)));
    }

    public RefrigerantTransactionDataHolder getWizardData() {
        return _wizardData;
    }

    @Override
    public String getTagName() {
        // XML element name used for this request and its response.
        return "rf_transaction";
    }
}
