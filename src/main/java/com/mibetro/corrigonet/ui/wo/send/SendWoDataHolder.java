/*
 * Carries the send-wizard state for one work order as it passes between steps and screens:
 * recipient, email, message, template choice and attachment ids. It is parcelled field by field in
 * a fixed order, so the reading constructor and writeToParcel must stay in step. Templates have
 * two levels: an explicit pick overrides a default, and resetting clears only the pick.
 */
package com.mibetro.corrigonet.ui.wo.send;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.ui.wo.send.steps.RecipientStep;
import com.mibetro.corrigonet.ui.wo.send.steps.TemplateStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SendWoDataHolder implements MibetroParcelable {

    /**
     * Fixed at construction; getWoStorageId derives its StorageId from this value.
     */
    private final int _woServerId;
    private RecipientStep.Recipient _recipient;
    private String _message;
    private String _email;
    /**
     * Only stored and parcelled here; nothing in this class reads it.
     */
    private boolean _recipientAutoCompleted = false;
    private TemplateStep.PrintTemplate _defaultTemplate;
    private TemplateStep.PrintTemplate _template;
    /**
     * The list object never changes: setAttachmentIds refills it in place, so a reference from
     * getAttachmentIds shows later updates, and edits made through that reference change this
     * holder.
     */
    private final List<Integer> _attachmentIds;

    public SendWoDataHolder(int woId) {
        _woServerId = woId;
        _attachmentIds = new ArrayList<Integer>();
    }

    public SendWoDataHolder(ParcelReader parcelReader) {
        // Written with writeSerializable, so it comes back as a boxed Integer that is cast and
        // unboxed.
        _woServerId = (Integer)parcelReader.readSerializable();
        _recipient = (RecipientStep.Recipient) parcelReader.readMibetroParcelable();
        _message = parcelReader.readString();
        _email = parcelReader.readString();
        _recipientAutoCompleted = parcelReader.readBool();
        _defaultTemplate = (TemplateStep.PrintTemplate) parcelReader.readMibetroParcelable();
        _template = (TemplateStep.PrintTemplate) parcelReader.readMibetroParcelable();
        // Field order here mirrors writeToParcel exactly; reordering either side corrupts every
        // later field.
        _attachmentIds = parcelReader.readIntegerList();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_woServerId);
        parcelWriter.writeMibetroParcelable(_recipient);
        parcelWriter.writeString(_message);
        parcelWriter.writeString(_email);
        parcelWriter.writeBool(_recipientAutoCompleted);
        parcelWriter.writeMibetroParcelable(_defaultTemplate);
        parcelWriter.writeMibetroParcelable(_template);
        parcelWriter.writeIntegerList(_attachmentIds);
    }

    public StorageId getWoStorageId(){
        return StorageId.fromServerId(_woServerId);
    }

    public int getWoServerId() {
        return _woServerId;
    }

    public String getMessage() {
        return _message;
    }

    public void setMessage(String message) {
        this._message = message;
    }

    public RecipientStep.Recipient getRecipient() {
        return _recipient;
    }

    public void setRecipient(RecipientStep.Recipient recipient) {
        this._recipient = recipient;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public boolean isRecipientAutoCompleted() {
        return _recipientAutoCompleted;
    }

    public void setRecipientAutoCompleted(boolean recipientAutoCompleted) {
        _recipientAutoCompleted = recipientAutoCompleted;
    }

    public void setDefaultTemplate(TemplateStep.PrintTemplate template){
        _defaultTemplate = template;
    }

    public void resetToDefaultTemplate() {
        // Clears only the explicit pick, so getTemplate falls back to the default, which stays
        // untouched.
        _template = null;
    }

    public TemplateStep.PrintTemplate getTemplate() {
        // Example: with default A, setTemplate(B) makes this return B, and resetToDefaultTemplate
        // brings back A. It returns null only when both are unset.
        if (_template == null)
            return _defaultTemplate;
        return _template;
    }

    public void setTemplate(TemplateStep.PrintTemplate template) {
        _template = template;
    }

    public List<Integer> getAttachmentIds() {
        return _attachmentIds;
    }

    public void setAttachmentIds(Collection<? extends Integer> documentIds) {
        // Clears before copying, so passing this holder's own list from getAttachmentIds would
        // leave it empty.
        _attachmentIds.clear();
        _attachmentIds.addAll(documentIds);
    }


}
