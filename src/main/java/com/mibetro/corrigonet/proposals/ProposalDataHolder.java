/*
 * Accumulates a proposal while the wizard runs: work order id, currency context, type, amount,
 * description, attachments, approval template, critical flag and work zone, with the config held
 * by the base class. Steps change it through the setters, and it travels between steps and
 * navigations as a parcel. The private constructor reads the fields in the same order
 * writeToParcel writes them; note that currency context comes after the approval template in both.
 * Attachments are keyed by their local wizard id, which createAttachment, setAttachment and
 * deleteAttachment all rely on.
 */
package com.mibetro.corrigonet.proposals;

import android.net.Uri;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.newwo.BaseWizardDataHolder;
import com.mibetro.corrigonet.proposals.steps.ProposalApprovalTemplateStep;
import com.mibetro.corrigonet.proposals.steps.ProposalAttachmentStep;
import com.mibetro.corrigonet.ui.proposals.ProposalType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProposalDataHolder extends BaseWizardDataHolder<CreateProposalWizard.Config> {
    private final StorageId _woId;
    private final CurrencyContext _currencyContext;
    private ProposalType _type;
    /**
     * Amount starts at zero, while type, description and approval template stay null until a step
     * sets them.
     */
    private BigDecimal _amount = BigDecimal.ZERO;
    private String _description;
    /**
     * Keyed by getLocalWizardId, so storing an attachment whose id is already present replaces the
     * earlier one.
     */
    private HashMap<Integer, ProposalAttachmentStep.ProposalAttachment> _attachments = new HashMap<Integer, ProposalAttachmentStep.ProposalAttachment>();
    private ProposalApprovalTemplateStep.ApprovalTemplate _approvalTemplate;
    private boolean _isCritical = false;
    /**
     * Stays 0 unless the work-order path of startWizard sets a zone.
     */
    private int _workZoneId = 0;

    @SuppressWarnings({"unchecked"})
    private ProposalDataHolder(ParcelReader parcelReader) {
        super(parcelReader);
        _woId = (StorageId) parcelReader.readSerializable();
        _type = (ProposalType)parcelReader.readSerializable();
        _amount = (BigDecimal) parcelReader.readSerializable();
        _description = parcelReader.readString();
        //noinspection unchecked
        _attachments = parcelReader.readMibetroParcelableHashMap();
        _approvalTemplate = (ProposalApprovalTemplateStep.ApprovalTemplate) parcelReader.readMibetroParcelable();
        _currencyContext = (CurrencyContext)parcelReader.readSerializable();
        _isCritical = parcelReader.readBool();
        _workZoneId = parcelReader.readInt();
    }

    public ProposalDataHolder(CreateProposalWizard.Config config, StorageId woId, CurrencyContext context) {
        super(config);
        _woId = woId;
        _currencyContext = context;
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        super.writeToParcel(parcelWriter);
        parcelWriter.writeSerializable(_woId);
        parcelWriter.writeSerializable(_type);
        parcelWriter.writeSerializable(_amount);
        parcelWriter.writeString(_description);
        //noinspection unchecked
        parcelWriter.writeMibetroParcelableHashMap(_attachments);
        parcelWriter.writeMibetroParcelable(_approvalTemplate);
        parcelWriter.writeSerializable(_currencyContext);
        parcelWriter.writeBool(_isCritical);
        parcelWriter.writeInt(_workZoneId);
    }

    public StorageId getWoId() {
        return _woId;
    }

    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal amount) {
        _amount = amount;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public ProposalType getType() {
        return _type;
    }

    public void setType(ProposalType type) {
        _type = type;
    }

    public boolean isCritical() {
        return _isCritical;
    }

    public void setCritical(boolean critical) {
        _isCritical = critical;
    }

    public int getWorkZoneId() {
        return _workZoneId;
    }

    public void setWorkZoneId(int workZoneId) {
        _workZoneId = workZoneId;
    }

    public ProposalApprovalTemplateStep.ApprovalTemplate getApprovalTemplate() {
        return _approvalTemplate;
    }

    public void setApprovalTemplate(ProposalApprovalTemplateStep.ApprovalTemplate approvalTemplate) {
        _approvalTemplate = approvalTemplate;
    }

    public List<ProposalAttachmentStep.ProposalAttachment> getAttachments() {
        // Returns a new list, so changing it does not change the holder; the order follows HashMap
        // iteration, not id order.
        return new ArrayList<ProposalAttachmentStep.ProposalAttachment>(_attachments.values());
    }

    public ProposalAttachmentStep.ProposalAttachment createAttachment(Uri mediaFileUri, String fileName, long size) {
        // The new id is the largest existing key plus one: keys {1, 3} give 4, and an empty map
        // gives 1. Deleting the highest attachment lets its id be handed out again.
        int maxKey = 0;
        for(Integer key : _attachments.keySet()) {
            if(maxKey < key) {
                maxKey = key;
            }
        }
        // The attachment is only created here; it is not stored until setAttachment is called with
        // it.
        return new ProposalAttachmentStep.ProposalAttachment(maxKey+1, mediaFileUri, fileName, size);
    }

    public void setAttachment(ProposalAttachmentStep.ProposalAttachment attachment) {
        _attachments.put(attachment.getLocalWizardId(), attachment);
    }

    public void deleteAttachment(ProposalAttachmentStep.ProposalAttachment attachment) {
        // Removes by local wizard id; if no entry has that id, the map is left unchanged.
        _attachments.remove(attachment.getLocalWizardId());
    }

    public CurrencyContext getCurrencyContext() {
        return _currencyContext;
    }
}
