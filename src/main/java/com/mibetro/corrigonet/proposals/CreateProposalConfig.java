/*
 * Holds the settings for one proposal wizard run: the activity class later used as the navigation
 * target, the customer id, whether approval templates are restricted, and an auto-select-template
 * flag. The parcel constructor reads the fields in exactly the order writeToParcel writes them, so
 * the two must change together.
 */
package com.mibetro.corrigonet.proposals;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.corrigonet.proposals.steps.ProposalApprovalTemplateStep;

public class CreateProposalConfig implements CreateProposalWizard.Config {
    private final int _customerId;
    private final Class<? extends BaseActivity> _sourceActivityClass;
    private final boolean _isAccessToTemplatesRestricted;
    private boolean _isAutoSelectTemplate;

    public CreateProposalConfig(Class<? extends BaseActivity> sourceActivityClass, int customerId, boolean isAccessToTemplatesRestricted) {
        _sourceActivityClass = sourceActivityClass;
        _customerId = customerId;
        _isAccessToTemplatesRestricted = isAccessToTemplatesRestricted;
        // New configs always start with auto-selection on, and only setAutoSelectTemplate changes
        // it.
        _isAutoSelectTemplate = true;
    }

    @SuppressWarnings({"unchecked"})
    private CreateProposalConfig(ParcelReader parcelReader) {
        // Unchecked cast: the serialized value is taken to be a BaseActivity subclass; it is read
        // first because writeToParcel writes it first.
        _sourceActivityClass = (Class<? extends BaseActivity>) parcelReader.readSerializable();
        _customerId = parcelReader.readInt();
        _isAccessToTemplatesRestricted = parcelReader.readBool();
        _isAutoSelectTemplate = parcelReader.readBool();
    }

    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializable(_sourceActivityClass);
        parcelWriter.writeInt(_customerId);
        parcelWriter.writeBool(_isAccessToTemplatesRestricted);
        parcelWriter.writeBool(_isAutoSelectTemplate);
    }

    public Class<? extends BaseActivity> getSourceActivityClass() {
        return _sourceActivityClass;
    }

    public int getCustomerId() {
        return _customerId;
    }

    public boolean isAccessToTemplatesRestricted() {
        return _isAccessToTemplatesRestricted;
    }

    public boolean isAutoSelectTemplate() {
        return _isAutoSelectTemplate;
    }

    /**
     * Returns this typed as the approval-template step's Config, so the setter can be chained
     * where only that interface is known.
     */
    public ProposalApprovalTemplateStep.Config setAutoSelectTemplate(boolean autoSelectTemplate) {
        _isAutoSelectTemplate = autoSelectTemplate;
        return this;
    }
}
