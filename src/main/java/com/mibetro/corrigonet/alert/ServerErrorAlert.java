/*
 * Records a server failure of a queued message as a SERVER_ERROR alert, titled with the failure's
 * short description. It stores the failure's message dependency attribute as serialized parcel
 * bytes, together with a reportable flag. getForcedNavigationTarget reads the attribute back. When
 * the attribute names a work order it returns a target for that work order's details or the root;
 * otherwise it returns null.
 */
package com.mibetro.corrigonet.alert;

import android.content.Context;

import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.SerializationUtils;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.corrigonet.queue.ServerFailureException;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

@DatabaseTable
public class ServerErrorAlert extends BaseAlert<ServerErrorAlert> {

    /**
     * Holds bytes from SerializationUtils.getParcelableState, restored only through
     * getMessageDependencyAttribute.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private byte[] _messageDependencyAttribute;

    @DatabaseField
    private boolean _isReportable;

    public ServerErrorAlert() {
    }

    public ServerErrorAlert(Context context, ServerFailureException exception, String text) {
        super(AlertTypes.SERVER_ERROR, exception.getShortErrorDescription(context), text);
        this._messageDependencyAttribute = SerializationUtils.getParcelableState(exception.getMessageDependencyAttribute());
        this._isReportable = exception.isReportable();
    }

    @Override
    public AlertId<ServerErrorAlert> getIdImpl(int id) {
        return new AlertId<>(id, ServerErrorAlert.class);
    }

    private DependencyAttribute getMessageDependencyAttribute() {
        return (DependencyAttribute) SerializationUtils.getParcelableFromState(this._messageDependencyAttribute);
    }

    public boolean isReportable() {
        return _isReportable;
    }

    public CompoundNavigationTarget getForcedNavigationTarget() {
        DependencyAttribute messageAttr = getMessageDependencyAttribute();
        StorageId woId = null;
        // Only WO_ID dependencies carry a work order id, and the type check is what makes the cast
        // to WoIdDependencyAttribute match.
        if (messageAttr != null && OrmRawMessage.Type.WO_ID == messageAttr.getDependencyType()) {
            woId = ((WoIdDependencyAttribute) messageAttr).getWoStorageId();
        }
        // Returns null when there is no attribute or the attribute is not a work order dependency.
        return woId != null ? CompoundNavigationTarget.createWoDetailsOrRootTarget(woId) : null;
    }

}
