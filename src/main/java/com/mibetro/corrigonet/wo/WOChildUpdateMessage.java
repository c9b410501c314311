/*
 * Queues an offline insert, update or delete of one child record of a work order and applies the
 * server's answer to local storage. The message keeps only the child's local id and class, so
 * fillRequest and handleResponse each reload the child through the work order manager when they
 * run. fillRequest writes the common identifying attributes and, except for deletes, lets a
 * subclass add the child's fields through fillUpdateXml. handleResponse copies the returned ids
 * onto the child and the work order, then deletes or saves the child and saves the work order.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.BaseOfflineMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.data.Operation;

public abstract class WOChildUpdateMessage<T extends WOChild> extends BaseOfflineMessage
{
    private final Operation _operation;
    private final int _childLocalId;
    private final Class<T> _clazz;
    private final String _tagName;

    /**
     * Fields are read in the same order writeToParcel writes them, after the base state; changing
     * one side without the other breaks restored messages.
     */
    public WOChildUpdateMessage(ParcelReader in)
    {
        super(in);
        _operation = (Operation)in.readSerializable();
        _childLocalId = in.readInt();
        _clazz = in.readSerializedClassObject();
        _tagName = in.readString();
    }

    public WOChildUpdateMessage(Operation operation, T child, Class<T> clazz, String tagName)
    {
        // The queue dependency is keyed by the parent work order's local id, which ties this
        // message to that work order.
        super(WoIdDependencyAttribute.fromLocalId(child.getWorkOrder().getLocalId()));
        _operation = operation;
        _childLocalId = child.getLocalId();
        _clazz = clazz;
        _tagName = tagName;
    }

    @Override
    public void writeToParcel(ParcelWriter output)
    {
        super.writeToParcel(output);
        output.writeSerializable(_operation);
        output.writeInt(_childLocalId);
        output.writeSerializedClassObject(_clazz);
        output.writeString(_tagName);
    }

    @Override
    public final String getTagName()
    {
        return _tagName;
    }

    @Override
    public final void fillRequest(XmlRequest request) throws MissingLocalObjectException
    {
        T child = getContext().getWorkOrderManager().loadWOChildByLocalId(_childLocalId, _clazz);
        WorkOrder wo = child.getWorkOrder();

        // Deletes send only the identifying attributes below, with no field values.
        if (_operation != Operation.DELETE)
        {
            fillUpdateXml(child, request);
        }

        if (isOperationRequestAttributeRequired())
        {
            request.attribute("rs", _operation.toString());
        }
        request.attribute("pid", wo.getServerId());
        // A child the server does not know yet is sent with its local id negated, so local id 7
        // goes out as -7; otherwise its server id is sent.
        request.attribute("id", _operation == Operation.INSERT
                ? -child.getLocalId()
                : child.getServerId());
        request.attribute("cid", child.getConcurrencyId());
    }

    @Override
    public final void handleResponse(XmlResponseElement response) throws MissingLocalObjectException
    {
        super.handleResponse(response);

        WorkOrderManager woMgr = getContext().getWorkOrderManager();
        final T child = woMgr.loadWOChildByLocalId(_childLocalId, _clazz);
        WorkOrder wo = child.getWorkOrder();

        onHandleResponse(response, child, wo);

        // The child is persisted after onHandleResponse so the ids set there are stored; the work
        // order is saved last because its concurrency id may have changed.
        if (_operation == Operation.DELETE)
        {
            woMgr.deleteWOChildFromDB(child, _clazz);
        }
        else
        {
            woMgr.saveWOChildToDB(child, _clazz);
        }

        woMgr.saveWorkOrderToDB(wo);
    }

    public void onHandleResponse(XmlResponseElement response, final T child, final WorkOrder workOrder)
    {
        if (_operation == Operation.INSERT)
        {
            child.setServerId(response.getIntAttribute("id"));
        }
        if (_operation != Operation.DELETE)
        {
            child.setConcurrencyId(response.getIntAttribute("cid"));
        }

        // -1 is the default when the response has no "pcid", and then the work order's concurrency
        // id is left as it is.
        int pcid = response.getIntAttribute("pcid", -1);
        if (pcid != -1)
        {
            workOrder.setConcurrencyId(pcid);
        }
    }

    public Operation getOperation()
    {
        return _operation;
    }

    /**
     * Called only for inserts and updates, before the common attributes are added.
     */
    public abstract void fillUpdateXml(T child, XmlRequest request);

    /**
     * Subclasses return false to leave out the "rs" operation attribute.
     */
    public boolean isOperationRequestAttributeRequired()
    {
        return true;
    }
}
