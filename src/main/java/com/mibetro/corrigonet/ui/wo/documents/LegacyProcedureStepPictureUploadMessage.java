/*
 * Uploads a picture for a procedure step. The queue dependency comes from the step's work order
 * local id, and the step's server id is passed to the base message. After the base response
 * handling, it reads the returned concurrency ids and updates the procedure and step with them.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.wo.WOProcedureStep;

/**
 * A procedure step legacy picture upload
 */
public class LegacyProcedureStepPictureUploadMessage extends BasePictureUploadMessage {

	public LegacyProcedureStepPictureUploadMessage(WOProcedureStep step, String pictureName, String pictureFileName) {
		super(WoIdDependencyAttribute.fromLocalId(step.getWorkOrder().getLocalId()), step.getServerId(), pictureName, pictureFileName);
	}
	public LegacyProcedureStepPictureUploadMessage(ParcelReader reader) {
		super(reader);
	}

	/**
	 * pcid is read with no default. parentProcCid falls back to 0 when the response omits it, and
	 * both values are passed on with the step's server id.
	 */
	@Override
	public final void handleResponse(XmlResponseElement inputNode) throws MissingLocalObjectException {
		super.handleResponse(inputNode);
		int catalogCid = inputNode.getIntAttribute("pcid");
		int parentProcedureCid = inputNode.getIntAttribute("parentProcCid", 0);
		getContext().getWorkOrderManager().updateProcedureAndStepConcurrencyIds(StorageId.fromServerId(getServerId()), parentProcedureCid, catalogCid, null);
	}
	
	@Override
	public String getTagName() {
		return "psdu";
	}

}
