/*
 * Queued upload of a new proposal built from a ProposalDataHolder, with each attachment's upload
 * message nested as a child element, and storage of the proposal id and status the server returns.
 * fillRequest copies type, amount, description, approval template and the work order's server id
 * into request attributes. handleResponse fills the id and status, so the getters are meaningful
 * only after it has run. Both the parcel constructor and writeToParcel handle the superclass state
 * first, then the fields in the same order.
 */
package com.mibetro.corrigonet.proposals;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.corrigonet.ui.proposals.ProposalStatus;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.util.List;

public class CreateProposalMessage extends BaseSingleMessage {
    private final ProposalDataHolder _proposalDataHolder;
    private final List<UploadMessageWithChunks> _messages;

    /**
     * Zero and null until handleResponse sets them; both are parcelled so a restored message keeps
     * the server's answer.
     */
    private int _proposalId;
    private ProposalStatus _proposalStatus;

    public CreateProposalMessage(ProposalDataHolder proposalData, List<UploadMessageWithChunks> messages) {
        _proposalDataHolder = proposalData;
        _messages = messages;
    }

    private CreateProposalMessage(ParcelReader parcelReader) {
        super(parcelReader);
        _messages = parcelReader.readTypedList();
        _proposalDataHolder = (ProposalDataHolder) parcelReader.readMibetroParcelable();
        _proposalId = parcelReader.readInt();
        _proposalStatus = (ProposalStatus)parcelReader.readSerializable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeTypedList(_messages);
        parcelWriter.writeMibetroParcelable(_proposalDataHolder);
        parcelWriter.writeInt(_proposalId);
        parcelWriter.writeSerializable(_proposalStatus);
    }

    @Override
    public void fillRequest(XmlRequest requestData) throws MissingLocalObjectException {
        // The work order is found by its local storage id only to obtain its server id for the
        // "xw" attribute.
        final WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(_proposalDataHolder.getWoId());
        requestData.attribute("xt", _proposalDataHolder.getType().getId());
        // toPlainString avoids exponent notation, so a BigDecimal of 1E+3 is sent as "1000".
        requestData.attribute("a", _proposalDataHolder.getAmount().toPlainString());
        requestData.attribute("c", _proposalDataHolder.getDescription());
        // The approval template must already be set on the data holder, since getServerId is
        // called on it here.
        requestData.attribute("xat", _proposalDataHolder.getApprovalTemplate().getServerId());
        requestData.attribute("xw", wo.getServerId());
        // Each attachment's own request becomes a child element, in list order.
        for (UploadMessageWithChunks m : _messages) {
            requestData.addChild(m.getRequest());
        }
    }

    @Override
    public void handleResponse(XmlResponseElement itemElement) throws MissingLocalObjectException {
        // The superclass handles the response first; then the id and the numeric status "s" are
        // read from the same element.
        super.handleResponse(itemElement);
        _proposalId = itemElement.getIntAttribute("id");
        _proposalStatus = ProposalStatus.fromInt(itemElement.getIntAttribute("s"));
    }

    @Override
    public String getTagName() {
        return "propu";
    }

    public int getProposalId() {
        return _proposalId;
    }

    public ProposalStatus getProposalStatus() {
        return _proposalStatus;
    }
}
