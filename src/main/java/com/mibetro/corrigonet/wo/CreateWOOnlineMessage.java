/*
 * Builds the server request that creates a work order from the data gathered in a WoDataHolder,
 * then applies the server's reply locally. fillRequest writes the order's header attributes and
 * one "i" child tag per work order item. handleResponse runs the base handling first. It then
 * updates the originating procedure step when there is one, hands the reply to WorkOrderManager,
 * and keeps the resulting storage id. In child mode it also links the new order to the parent's
 * work plan item. Mode is recomputed from the holder's parent id on each call, so both phases
 * agree only while that id is unchanged.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.newwo.WoItemDataHolder;

public class CreateWOOnlineMessage extends BaseSingleMessage {
    /**
     * Sent as the creation date "cd" in server UTC form, unlike the wizard dates, which are sent
     * as local times.
     */
    private final long _currentServerUtcTime;

    private final WoDataHolder _wizardData;
    /**
     * Stays null until handleResponse has run, so getStorageId is only meaningful after the reply
     * has been processed.
     */
    private StorageId _storageId;
    /**
     * Only handleResponse sets this, and only to true when the reply's flag equals 1; nothing
     * resets it to false.
     */
    private Boolean notRelatedToEquipment = false;

    public CreateWOOnlineMessage(WoDataHolder wizardData, long currentServerUtcTime) {
        _currentServerUtcTime = currentServerUtcTime;
        _wizardData = wizardData;
    }

    /**
     * A null parent id means a standalone order (NEW_WO); any parent id makes it a child of that
     * order (CHILD_WO).
     */
    private Mode getMode() {
        return _wizardData.getParentWoId() == null ? Mode.NEW_WO : Mode.CHILD_WO;
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException {

        Mode mode = getMode();
        request.attribute("m", getMode().getRequestAttrValue());
        // The parent id is sent only in child mode, where it is known to be non-null, so intValue
        // cannot throw here.
        if (mode == Mode.CHILD_WO) {
            request.attribute("xwu", _wizardData.getParentWoId().intValue());
        }
        request.attribute("id", -1);
        request.attributeServerUtcTime("cd", _currentServerUtcTime);
        request.attribute("xa", _wizardData.getAppt().getPteType().getId());
        // A date of zero or less counts as unset and its attribute is omitted; the on-site-by and
        // due dates below follow the same rule.
        if (_wizardData.getAppt().getDate() > 0) {
            request.attributeLocalTime("sd", _wizardData.getAppt().getDate());
        }
        request.attribute("p", _wizardData.getPriorityId());
        if (_wizardData.getOnSiteByDate() > 0) {
            request.attributeLocalTime("osbd", _wizardData.getOnSiteByDate());
        }
        if (_wizardData.getDueDate() > 0) {
            request.attributeLocalTime("dd", _wizardData.getDueDate());
        }
        request.attribute("t", _wizardData.getType().getType().getId());
        request.attribute("xu", _wizardData.getType().getServerId());

        if (_wizardData.hasCustomer()) {
            request.attribute("lid", _wizardData.getCustomerId());
        }
        if (_wizardData.isProcedureStepScenario()) {
            request.attribute("prsid", _wizardData.getProcedureStepId().intValue());
        }
        // The template id and its root asset are sent together only when a template is chosen, so
        // the root asset must be present whenever the id is positive.
        if (_wizardData.getWorkTemplateId() > 0) {
            request.attribute("template_id", _wizardData.getWorkTemplateId());
            request.attribute("asset_id", _wizardData.getWorkTemplateRootAsset().getServerId());
        }

        request.attribute("xct", _wizardData.getContactId());
        request.attribute("cn", _wizardData.getContact().getName());
        request.attribute("cp", _wizardData.getContact().getAddress());
        request.attribute("xcm", _wizardData.getCommunityId());
        request.attribute("xl", _wizardData.getLocationId());
        request.attribute("l", _wizardData.getLocationName());
        request.attribute("xma", _wizardData.getMainAssetId());
        request.attribute("xe", _wizardData.getAssignment().getServerId());

        request.attribute("nte", _wizardData.getVendorNte().toPlainString());

        request.attribute("w", _wizardData.getWarrantyPossible().toBoolean());

        request.attribute("xsp", _wizardData.getSpecialtyId());

        request.attribute("gla", _wizardData.getGlAccount());

        // The currency context writes its own attributes onto the same request element.
        _wizardData.getCurrencyContext().fillRequest(getContext(), request);

        int chargeCodeId = _wizardData.getChargeCodeId();
        // Zero means no charge code, and then the attribute is left out.
        if (chargeCodeId != 0) {
            request.attribute("chargeCodeId", chargeCodeId);
        }

        // negative local wizard item ids correlate the local items with this request
        for (WoItemDataHolder item : _wizardData.getWoItems()) {
            request.startTag("i");
            // For example, an item with local wizard id 3 is sent with id -3.
            request.attribute("id", -item.getLocalWizardId());
            request.attribute("xa", item.getAsset().getServerId());
            request.attribute("xm", item.getAsset().getModelId());
            request.attribute("xt", item.getTask().getServerId());
            request.attribute("c", item.getComments());
            request.endTag("i");
        }

        request.attribute("additionalWoData", _wizardData.getAdditionalWoData());
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        // Base processing runs before any work order state is touched.
        super.handleResponse(response);

        WorkOrderManager woManager = getContext().getWorkOrderManager();

        // These three ids default to 0 when absent and are used only in child mode, to connect the
        // new order to the work plan.
        int wpId = response.getIntAttribute("wpid", 0);
        int wpCid = response.getIntAttribute("wpcid", 0);
        int pcId = response.getIntAttribute("pcid", 0);

        // The step is looked up by a storage id built from its server id, so the step must already
        // exist locally; the parent procedure ids from the reply are passed along with it.
        if (_wizardData.isProcedureStepScenario()) {
            int parentProcedureCid = response.getIntAttribute("parentProcCid", 0);
            int parentProcedureStepCid = response.getIntAttribute("parentProcStepCid", 0);

            WOProcedureStep procedureStep = woManager.getExistingWOChildByStorageId(StorageId.fromServerId(_wizardData.getProcedureStepId().intValue()), WOProcedureStep.class);
            woManager.updateProcedureStepWoCreated(procedureStep, ProcedureWoData.createFromNewWorkOrderResponse(getContext(), response), parentProcedureCid, parentProcedureStepCid);
        }

        if (response.getIntAttribute("notRelatedToEquipment", 0) == 1) {
            this.notRelatedToEquipment = true;
        }

        // The manager parses the created order from the reply, and its storage id is kept for
        // callers of getStorageId.
        final WorkOrder summary = woManager.handleWoResponse(response, null, WorkOrderManager.WOResponseMode.WO_CREATE_ONLINE);
        _storageId = summary.getStorageId();

        // connecting it to the work plan item
        if (getMode() == Mode.CHILD_WO) {
            woManager.handleNewChildWoWorkPlanItemResponse(
                    summary
                    , _wizardData.getParentWoId()
                    , wpId
                    , wpCid
                    , pcId);
        }
    }

    public StorageId getStorageId() {
        return _storageId;
    }

    public Boolean getNotRelatedToEquipment() {
        return notRelatedToEquipment;
    }

    @Override
    public String getTagName() {
        return "wn";
    }

    /**
     * Each mode carries the value written to the request's "m" attribute: "n" for a new order,
     * "wpch" for a child order.
     */
    public enum Mode {
        NEW_WO("n"),
        CHILD_WO("wpch");

        private final String _mode;

        Mode(String mode) {
            _mode = mode;
        }

        public String getRequestAttrValue() {
            return _mode;
        }
    }
}
