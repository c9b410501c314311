/*
 * Base for messages that stand alone rather than as a batch and that carry at most one dependency
 * attribute, fixed at construction. writeToParcel writes that attribute first, so subclasses call
 * it and then append their own fields. The error description names the work order when the
 * dependency points to one that can be found. handleResponse only checks that the reply opens with
 * this message's own tag.
 */
package com.mibetro.common.queue;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.mibetro.corrigonet.wo.WorkOrder;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

public abstract class BaseSingleMessage extends BaseMessage {
    private final DependencyAttribute _dependencyAttribute;

    public BaseSingleMessage() {
        // The cast picks the DependencyAttribute constructor, because a bare null would also match
        // the ParcelReader one.
        this((DependencyAttribute) null);
    }

    public BaseSingleMessage(DependencyAttribute dependencyAttribute) {
        _dependencyAttribute = dependencyAttribute;
    }

    public BaseSingleMessage(ParcelReader in) {
        // Must mirror writeToParcel, which writes only this attribute.
        _dependencyAttribute = (DependencyAttribute) in.readMibetroParcelable();
    }

    public void writeToParcel(ParcelWriter out) {
        out.writeMibetroParcelable(_dependencyAttribute);
    }

    @Override
    public final DependencyAttribute getDependencyAttribute() {
        return _dependencyAttribute;
    }

    @Override
    public LS getErrorDescription(ServerFailureException serverFailureException) {
        String woNumber = null;

        DependencyAttribute dependencyAttribute = getDependencyAttribute();
        if ((dependencyAttribute != null) && (OrmRawMessage.Type.WO_ID == dependencyAttribute.getDependencyType())) {
            StorageId woStorageId = ((WoIdDependencyAttribute)dependencyAttribute).getWoStorageId();
            // Needs the context set beforehand; if no work order is found, the work order number
            // stays null.
            WorkOrder workOrder = getContext().getWorkOrderManager().getAnyWoByStorageId(woStorageId);
            if (workOrder != null) {
                woNumber = getContext().getString(LS.fromResId(2131820855, workOrder.getNumber()));
            }
        }

        // With no exception, the resource id depends only on whether a work order number was
        // found; that number is passed into the second id as a format argument.
        if (serverFailureException == null) {
            return (woNumber == null) ?
                LS.fromResId(2131821311) :
                LS.fromResId(2131821312, woNumber);
        }

        // Otherwise the exception builds the text itself, given the context and the possibly-null
        // work order number.
        return serverFailureException.getErrorDescription(getContext(), woNumber);
    }

    @Override
    public void handleResponse(XmlResponseElement response) throws MissingLocalObjectException {
        response.requireStartTag(getTagName());
    }

}
