/*
 * Asks the server whether an assignee may be given a work order, as primary or secondary. The
 * request carries the assignee id, the work order id and the secondary flag. The reply's flags are
 * stored by handleResponse and read back through getAssignmentCheckResult and the two getters.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.corrigonet.ui.wo.assignment.AssigneeVacationInfo;
import com.mibetro.corrigonet.ui.wo.assignment.AssignmentCheckResult;

/**
 * Uses to perform WO assignment check before assignment
 */
public class AssignmentCheckMessage extends BaseSingleMessage {

    private final int _woServerId;
    private final int _assigneeId;
    private final boolean _isSecondaryAssignment;
    private boolean _isNotWarrantor;
    private boolean _isCoiCompliant;
    private boolean _isCoiCompliantExpiringSoon;
    private boolean _isTooManyPendingWos;
    private AssigneeVacationInfo _assigneeVacationInfo;
    private boolean _isVendorNteChanged;
    private String _additionalWoData;

    public AssignmentCheckMessage(int woServerId, int assigneeId, boolean isSecondaryAssignment) {
        _woServerId = woServerId;
        _assigneeId = assigneeId;
        _isSecondaryAssignment = isSecondaryAssignment;
    }

    /**
     * "xe" carries the assignee id and "xw" the work order's server id.
     */
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
        request.attribute("xe", _assigneeId);
        request.attribute("xw", _woServerId);
        request.attribute("isSecondaryAssignee", _isSecondaryAssignment);
    }

    public void handleResponse(com.mibetro.common.jcservice.XmlResponseElement xmlResponseElement) throws MissingLocalObjectException {
        super.handleResponse(xmlResponseElement);
        _isNotWarrantor = xmlResponseElement.getBoolAttribute("ac_war");
        _isCoiCompliant = xmlResponseElement.getBoolAttribute("ac_coi");
        // The near-expiry COI flag and, below, the vendor NTE flag default to false when the reply
        // lacks them; the other flags are read without a default.
        _isCoiCompliantExpiringSoon = xmlResponseElement.getBoolAttribute("ac_coinearexp", false);
        _isTooManyPendingWos = xmlResponseElement.getBoolAttribute("ac_tmpw");
        _assigneeVacationInfo =
                AssigneeVacationInfo.parseAssigneeVacationInfoFromXml(xmlResponseElement);
        _isVendorNteChanged = xmlResponseElement.getBoolAttribute("vendorNteChanged", false);
        _additionalWoData = xmlResponseElement.getAttributeValue("additionalWoData");
    }

    /**
     * Must be called after handleResponse; before that every flag is false and the vacation info
     * is null. The additional work order data is not part of the result and is read only through
     * getAdditionalWoData.
     */
    public AssignmentCheckResult getAssignmentCheckResult() {
        return new AssignmentCheckResult(
                _isNotWarrantor, _isCoiCompliant, _isCoiCompliantExpiringSoon,
                _isTooManyPendingWos, _assigneeVacationInfo, _isVendorNteChanged);
    }

    public boolean isVendorNteChanged() {
        return _isVendorNteChanged;
    }

    public String getAdditionalWoData() {
        return _additionalWoData;
    }

    @Override
    public String getTagName() {
        return "wac";
    }
}
