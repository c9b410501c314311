/*
 * Pairs a Permission with a parcelable activity action and serializes both; it runs nothing
 * itself. The reader constructor reads the permission and then the action, in the same order
 * writeToParcel writes them.
 */
package com.mibetro.common.ui.permissions;

import androidx.appcompat.app.AppCompatActivity;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroActivity;
import com.mibetro.common.ui.core.ParcelableActivityAction;

public class PermissionDependentAction
        <ActivityT extends AppCompatActivity & MibetroActivity> implements MibetroParcelable {

    private final Permission _permission;
    /**
     * The `? super ActivityT` bound lets an action written for a more general activity type be
     * stored here.
     */
    private final ParcelableActivityAction<? super ActivityT> _action;

    public PermissionDependentAction(Permission permission, ParcelableActivityAction<? super ActivityT> action) {
        this._permission = permission;
        this._action = action;
    }

    private PermissionDependentAction(ParcelReader reader) {
        _permission = reader.readMibetroParcelable();
        _action = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        writer.writeMibetroParcelable(_permission);
        writer.writeMibetroParcelable(_action);
    }

    public Permission getPermission() {
        return _permission;
    }

    public ParcelableActivityAction<? super ActivityT> getAction() {
        return _action;
    }
}
