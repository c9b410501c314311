/*
 * Holds the data of a single work order action, turns it into server request attributes, and then
 * applies the server's reply to the local work order and related records. The constructor fixes
 * the action, timestamps, statuses, validation result and location. The reason, flag reason,
 * repair code and comments are set afterwards through setters. fillRequest chooses attributes by
 * action type. handleResponse updates concurrency and check-in state, reads per-action extras,
 * walks the reply's child elements, and throws when required children are missing or repeated.
 * Every field except the visit result is parcelled, so a queued action can be restored.
 */
package com.mibetro.corrigonet.action;

import android.location.Location;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.gps.GpsMessageHelper;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;
import com.mibetro.corrigonet.ui.wo.actions.actions.VisitCheckInOutResult;
import com.mibetro.corrigonet.wo.WOChild;
import com.mibetro.corrigonet.wo.WOItem;
import com.mibetro.corrigonet.wo.WONoteMessage;
import com.mibetro.corrigonet.wo.WoFlag;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrder.Status;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

class ActionMessageDelegate implements MibetroParcelable {

    private final String TAG = getClass().getName();

    private final StorageId _storageId;
    private final Action _action;
    private final long _timeStampUtc;
    private final long _timeStampLocal;
    private final Status _oldStatus;
    private final Status _newStatus;
    /**
     * Set through setComments after construction; null or empty comments are left out of the
     * request.
     */
    private String _comments;
    /**
     * Zero until a setter is called. fillRequest sends each id only for the actions that use it,
     * so an id that was never set goes out as 0 for those actions.
     */
    private long _actionReasonId;
    private long _flagReasonId;
    private long _repairCodeId;
    private final ActionValidationResult _actionValidationResult;
    private final Location _location;
    /**
     * Filled only by handleResponse, for visit check-in and check-out, and not written to the
     * parcel. It stays null until a reply has been handled.
     */
    private VisitCheckInOutResult _visitCheckInOutResult;


    public ActionMessageDelegate(StorageId storageId,
                                 Action action,
                                 long timeStampUtc,
                                 long timeStampLocal,
                                 Status oldStatus,
                                 Status newStatus,
                                 ActionValidationResult actionValidationResult,
                                 Location location) {
        this._storageId = storageId;
        this._action = action;
        this._timeStampUtc = timeStampUtc;
        this._timeStampLocal = timeStampLocal;
        this._oldStatus = oldStatus;
        this._newStatus = newStatus;
        this._actionValidationResult = actionValidationResult;
        this._location = location;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    private ActionMessageDelegate(ParcelReader reader) {
        _storageId = (StorageId) reader.readSerializable();
        _action = (Action) reader.readSerializable();
        _timeStampUtc = reader.readLong();
        _timeStampLocal = reader.readLong();
        _oldStatus = (Status) reader.readSerializable();
        _newStatus = (Status) reader.readSerializable();
        _comments = reader.readString();
        _actionReasonId = reader.readLong();
        _flagReasonId = reader.readLong();
        _repairCodeId = reader.readLong();
        _actionValidationResult = (ActionValidationResult) reader.readMibetroParcelable();
        _location = (Location) reader.readParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeSerializable(_storageId);
        writer.writeSerializable(_action);
        writer.writeLong(_timeStampUtc);
        writer.writeLong(_timeStampLocal);
        writer.writeSerializable(_oldStatus);
        writer.writeSerializable(_newStatus);
        writer.writeString(_comments);
        writer.writeLong(_actionReasonId);
        writer.writeLong(_flagReasonId);
        writer.writeLong(_repairCodeId);
        writer.writeMibetroParcelable(_actionValidationResult);
        writer.writeParcelable(_location, 0);
    }

    public StorageId getStorageId() {
        return _storageId;
    }

    public Action getAction() {
        return _action;
    }

    public void setRepairCodeId(long id) {
        this._repairCodeId = id;
    }
    
    public void setComments(final String comments) {
        this._comments = comments;
    }

    public void setActionReasonId(long reasonId) {
        this._actionReasonId = reasonId;
    }

    public void setFlagReasonId(long reasonId) {
        this._flagReasonId = reasonId;
    }

    public void fillRequest(MibetroContext context, XmlRequest request, WorkOrder workOrder) {

		request.attribute("t", _action.getRequestType());
        request.attribute("id", workOrder.getServerId());
        request.attributeServerUtcTime("du", _timeStampUtc);
        request.attributeLocalTime("dl", _timeStampLocal);
		// Sends the status the work order had before the action; oldStatus must be non-null here.
		request.attribute("s", _oldStatus.getStatusId());

        if (_action != Action.CHECK_IN
                && _action != Action.CHECK_OUT
                && _action != Action.VISIT_CHECK_IN
                && _action != Action.VISIT_CHECK_OUT) {
            // Check-in and check-out requests carry no concurrency id.
            request.attribute("cid", workOrder.getConcurrencyId());
        }
        

        // ONHOLD and CANCEL send the action reason id; CANCEL also adds the "ac" flag below.
        if (_action == Action.ONHOLD || _action == Action.CANCEL) {
            request.attribute("xar", _actionReasonId);
        }

        
        if (_action == Action.CANCEL) {
            request.attribute("ac", true);
        }

        if (_action == Action.SET_FLAG || _action == Action.CLEAR_FLAG
                && ServerVersionHelper.isMultipleFlagsSupported(context.getSession().getServerVersion())) {
            request.attribute("xfr", _flagReasonId);
        }

        // The repair code is sent only with COMPLETE.
        if (_action == Action.COMPLETE) {
            request.attribute("xrc", _repairCodeId);
        }

        // Uses the check-out grouping without the user's check-in state, so every CHECK_OUT,
        // CANCEL, COMPLETE or ONHOLD request sends the server check-in id.
        if (_action.isCheckOutAction()) {
            request.attribute("xpci", workOrder.getServerCheckInId());
        }

        if (_actionValidationResult != null) {
            _actionValidationResult.fillXmlRequest(request);
        }
        if (_location != null) {
            GpsMessageHelper.addLocationAttrs(request, _location, "g");
        }

        // COMPLETE never sends comments as an attribute; any note for it travels as the separate
        // note element that ActionMessage adds.
        if (_action != Action.COMPLETE && !StringTools.isEmpty(_comments)) {
            request.attribute("n", _comments);
        }
    }

    public void handleResponse(MibetroContext context, XmlResponseElement response,
                               WorkOrderManager workOrderManager, WorkOrder workOrder, WONoteMessage noteMessage)
            throws MissingLocalObjectException {

        // Every reply refreshes the concurrency id, which later requests send back as "cid".
        workOrder.setConcurrencyId(response.getIntAttribute("cid"));

        // Integer.MIN_VALUE marks an absent attribute, so the stored check-in id changes only when
        // the reply includes one.
        int pciid = response.getIntAttribute("xpci", Integer.MIN_VALUE);
        if (pciid != Integer.MIN_VALUE) {
            workOrder.setServerCheckInId(pciid);
        }

        workOrder.setOtherCheckedInUsersCount(response.getIntAttribute("opcic"));

        boolean noteElementFound = false;

        switch (getAction()) {
            case VISIT_CHECK_IN:
            case VISIT_CHECK_OUT:
                workOrder.setVisitsCount(response.getIntAttribute("visitsCount"));
                _visitCheckInOutResult = new VisitCheckInOutResult(response);
                break;
            case COMPLETE:
            case CANCEL:
                // The owner id and both times default to 0 when the server omits them, and
                // updateOfflineLock receives those defaults.
                int lockOwnerId = response.getIntAttribute("offlineLockOwnerId", Integer.valueOf(0));
                String ownerName = response.getAttributeValue("offlineLockOwnerName");
                long expTime = response.getUtcDateAttribute("offlineLockExpirationTime", 0L);
                long warningTime = response.getUtcDateAttribute("offlineLockWarningTime", 0L);
                workOrder.updateOfflineLock(lockOwnerId, ownerName, expTime, warningTime);

        }
        // Computed once from the session's server version. It is used both to accept a woFlagItem
        // child and to require one for SET_FLAG.
        boolean isMultipleFlagsSupported = ServerVersionHelper.isMultipleFlagsSupported(context.getSession().getServerVersion());
        boolean isWoFlagItemElementFound = false;

        // Children with other names are skipped, and so are woFlagItem children that fail the
        // version or action test.
        for (XmlResponseElement childElement : response.getChildren()) {
            if ("wpca".equals(childElement.getName())) {
                handleAutoCancelledWOsResponse(workOrderManager, childElement);
            } else if ("n".equals(childElement.getName())) {
                // At most one note element is allowed. A second one aborts handling with a
                // RuntimeException, so ActionMessage never reaches its save of the work order.
                if (noteElementFound) {
                    throw new RuntimeException("Only one \"n\" element is allowed.");
                }
                noteElementFound = true;

                if (noteMessage != null) {
                    noteMessage.handleResponse(childElement);
                }
            } else if ("wiwi".equals(childElement.getName())) {
                handleUpdatedWoItemsWarrantiesResponse(workOrderManager, childElement);
            }  else if ("woFlagItem".equals(childElement.getName()) && isMultipleFlagsSupported
                    && _action == Action.SET_FLAG) {
                if (isWoFlagItemElementFound) {
                    throw new RuntimeException("Only one \"woFlagItem\" element is allowed.");
                }
                isWoFlagItemElementFound = true;
                handleSetFlagWoFlagItemElement(workOrderManager, workOrder, childElement);
            }
        }

        // A note sent with the action must be answered, so a missing "n" element is an error even
        // when every other element was handled.
        if (noteMessage != null && !noteElementFound) {
            throw new RuntimeException("The required element \"n\" is missing.");
        }

        if (isMultipleFlagsSupported && _action == Action.SET_FLAG && !isWoFlagItemElementFound) {
            throw new RuntimeException("The required element \"woFlagItem\" is missing.");
        }

    }

    private void handleSetFlagWoFlagItemElement(WorkOrderManager workOrderManager, WorkOrder workOrder, 
                                                XmlResponseElement woFlagItemElement) {
        // The flag is found by local work order id and reason id, with the long reason id narrowed
        // to int. If no local flag matches, the server ids are dropped.
        WoFlag woFlag = workOrderManager.getFlagByLocalWoIdReasonId(workOrder.getLocalId(),
                (int) _flagReasonId);
        if (woFlag == null) {
            return;
        }

        woFlag.setServerId(woFlagItemElement.getIntAttribute("id"));
        woFlag.setConcurrencyId(woFlagItemElement.getIntAttribute("cid"));
        workOrderManager.saveWOChildToDB(woFlag, WoFlag.class);
    }

    private static void handleUpdatedWoItemsWarrantiesResponse(WorkOrderManager workOrderManager,
            XmlResponseElement workOrderItemElement) {
        int workOrderItemServerId = workOrderItemElement.getIntAttribute("id");
        // Looks the item up by the server id from the element, then copies the warranty count,
        // name and active state before saving it.
        WOItem workOrderItem = workOrderManager.getWOChildByServerId(workOrderItemServerId, WOItem.class);
        
        workOrderItem.setWarrantyCount(workOrderItemElement.getIntAttribute("wc"));
        workOrderItem.setWarrantyName(workOrderItemElement.getAttributeValue("wn"));
        workOrderItem.setActiveWarranty(workOrderItemElement.getBoolAttribute("w"));

        workOrderManager.saveWoItemToDB(workOrderItem);
    }

    private static void handleAutoCancelledWOsResponse(WorkOrderManager workOrderManager,
                                                       XmlResponseElement wpcaElement) {

        // Each listed work order that exists locally gets the new concurrency id and a check-in id
        // of 0; ids with no local work order are skipped.
        for (XmlResponseElement woElement : wpcaElement.getChildren("w")) {

            StorageId woStorageId = StorageId.fromServerId(woElement.getIntAttribute("id"));
            WorkOrder workOrder = workOrderManager.getAnyWoByStorageId(woStorageId);
            if (workOrder != null) {
                workOrder.setConcurrencyId(woElement.getIntAttribute("cid"));
                workOrder.setServerCheckInId(0);
                workOrderManager.saveWorkOrderToDB(workOrder);
            }
        }
    }

    public VisitCheckInOutResult getVisitCheckInOutResult() {
        return this._visitCheckInOutResult;
    }
}
