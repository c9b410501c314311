/*
 * Requests the details of one work order and hands the response to the work order manager, which
 * updates local storage in details mode. The request names the work order by server id, taken
 * straight from the storage id when it is a server id and from the stored work order otherwise,
 * and asks for a full or partial reply. On a server error the manager clears the work order by its
 * storage id, and a record-not-found error is shown as the work order having been deleted.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.queue.ServerFailureException;

import timber.log.Timber;

/**
 * Запрос детали WO
 */
public class WODetailsMessage extends BaseOfflineMessage
{
    private final StorageId _woId;
    private final boolean _forceFull;

    private WODetailsMessage(ParcelReader in)
    {
        super(in);
        _woId = (StorageId) in.readSerializable();
        _forceFull = in.readBool();
    }

    public WODetailsMessage(StorageId woId, boolean forceFull)
    {
        super(new WoIdDependencyAttribute(woId));
        _woId = woId;
        _forceFull = forceFull;
    }

    public WODetailsMessage(StorageId woId)
    {
        this(woId, false);
    }

    @Override
    public void fillRequest(XmlRequest request) throws MissingLocalObjectException
    {
        WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(_woId);
        // A local storage id can only be sent when the stored work order exists and is real, since
        // its server id is needed; otherwise the message fails with a RuntimeException.
        if (!_woId.isServerId() && (wo == null || !wo.isRealWo()))
        {
            throw new RuntimeException("WorkOrder Server ID for ID " + _woId + " was not found. WO = " + wo);
        }

        request.attribute("id", _woId.isServerId() ? _woId.getId() : wo.getServerId());

        // Full mode "f" is asked for when forced, when nothing is stored, when the stored copy is
        // not full or is deleted, or when the current user holds its offline lock; otherwise "c".
        boolean full = _forceFull || wo == null || !wo.isFull() || wo.isDeleted()
                || wo.getOfflineLockOwnerId() == getContext().getSession().getUserId();

        request.attribute("rm", full ? 'f' : 'c');
        request.attributeRequestVersion(2);
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException
    {
        super.handleResponse(response);

        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        woMgr.handleWoResponse(response, _woId, WorkOrderManager.WOResponseMode.WO_DETAILS);
    }

    @Override
    public void handleError(ServerFailureException error, XmlResponseElement response)
    {
        Timber.e(error, "WO Details download has failed");

        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        woMgr.clearWoOnServerError(_woId);
    }

    @Override
    public LS getErrorDescription(ServerFailureException error)
    {
        if (XsCode.RECORD_NOT_FOUND == error.getCode())
        {
            return LS.fromResId(R.string.list_empty_work_order_deleted);
        }
        return super.getErrorDescription(error);
    }

    @Override
    public void writeToParcel(ParcelWriter output)
    {
        super.writeToParcel(output);
        output.writeSerializable(_woId);
        output.writeBool(_forceFull);
    }

    @Override
    public String getTagName()
    {
        return "w";
    }
}
