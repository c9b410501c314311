/*
 * Requests online the list of documents attached to one parent, sending the parent id and the
 * actor type as an integer. After the response is handled, a work order parent also gets the
 * number of returned documents stored as its attachment count and saved to the database.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.SimpleOnlineListMessage;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import mibetro.enterprise.database.orm.table.state.ActorType;

public class DocumentsListMessage extends
		SimpleOnlineListMessage<Document> {

	private final int _parentId;
	
	private final ActorType _type;

	/**
	 * Requests the documents of the given parent
	 */
	public DocumentsListMessage(int parentId, ActorType actorType) {
		super("dl", Document.class, "d");
		_parentId = parentId;
		_type = actorType;
	}

	@Override
	public void fillRequest(XmlRequest xmlRequest) throws MissingLocalObjectException {
		super.fillRequest(xmlRequest);
		xmlRequest.attribute("id", _parentId);
		xmlRequest.attribute("xat", _type.toInt());
	}
	
	@Override
	public void handleResponse(XmlResponseElement inputNode)
	throws MissingLocalObjectException {
		super.handleResponse(inputNode);
		// Other actor types only fill the list. The work order is looked up by the parent's server
		// id and is saved after the count is set.
		if (_type == ActorType.WORK_ORDER) {
			WorkOrderManager workOrderManager = getContext().getWorkOrderManager();
			WorkOrder workOrder = workOrderManager.getAnyWoByStorageId(StorageId.fromServerId(_parentId));
			workOrder.setAttachmentsCount(getList().size());
			workOrderManager.saveWorkOrderToDB(workOrder); 
		}
	}
}
