/*
 * Abstract base for visit check-in and check-out action holders. It adds three flags about the
 * visit work order to the base holder's state. The flags start false, are filled together from a
 * WoVisitInfoMessage, and are parcelled after the base fields. The self-referencing type
 * parameters let each subclass fix its own helper and holder types, so createHelper returns the
 * concrete helper.
 */
package com.mibetro.corrigonet.ui.wo.actions.actions;

import android.location.Location;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.ui.wo.WorkOrderUiContext;
import com.mibetro.corrigonet.ui.wo.actions.ActionValidationResult;

public abstract class VisitCheckInOutWoActionDataHolder<ActivityT extends MibetroUiContext & WorkOrderUiContext, HelperT extends
        BaseWoActionHelper<ActivityT, HelperT, DataHolderT>, DataHolderT extends VisitCheckInOutWoActionDataHolder<ActivityT, HelperT, DataHolderT>>
        extends BaseWoActionDataHolder<ActivityT, HelperT, DataHolderT> {
    /**
     * These three flags stay false until setWoVisitInfoMessageResult copies them in.
     */
    private boolean _isNewerVisitWoExists;
    private boolean _isVisitWoPeriodFinished;
    private boolean _isLastVisitCheckOutPossible;

    public VisitCheckInOutWoActionDataHolder(Action action, Location location, ActionValidationResult allowedActionResult) {
        super(action, location, allowedActionResult);
    }

    public VisitCheckInOutWoActionDataHolder(ParcelReader reader) {
        super(reader);
        // Read after the base fields, in the same order writeToParcel writes them. A mismatch
        // would shift every later value.
        _isNewerVisitWoExists = reader.readBool();
        _isVisitWoPeriodFinished = reader.readBool();
        _isLastVisitCheckOutPossible = reader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeBool(_isNewerVisitWoExists);
        writer.writeBool(_isVisitWoPeriodFinished);
        writer.writeBool(_isLastVisitCheckOutPossible);
    }

    public boolean isNewerVisitWoExists() {
        return _isNewerVisitWoExists;
    }

    public boolean isVisitWoPeriodFinished() {
        return _isVisitWoPeriodFinished;
    }

    public boolean isLastVisitCheckOutPossible() {
        return _isLastVisitCheckOutPossible;
    }

    public void setWoVisitInfoMessageResult(WoVisitInfoMessage woVisitInfoMessage) {
        // All three flags are replaced at once, overwriting any earlier values. A null message
        // throws NullPointerException on the first getter.
        _isNewerVisitWoExists = woVisitInfoMessage.isNewerVisitWoExists();
        _isVisitWoPeriodFinished = woVisitInfoMessage.isVisitWoPeriodFinished();
        _isLastVisitCheckOutPossible = woVisitInfoMessage.isLastVisitCheckOutPossible();
    }
}
