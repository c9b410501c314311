/*
 * One step in a CheckList. doCheck returns a result, and the list calls handleWarning or
 * handleFailure to show the matching dialog. The check carries a parcelable data holder that is
 * written and read with it. getWarningData supplies the dismissed flag that lets a warned check be
 * skipped on later runs.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.corrigonet.MibetroContext;

public abstract class Check<ActivityT extends MibetroUiContext, DataHolderT extends MibetroParcelable>
        implements MibetroParcelable, Displayable {

    private final DataHolderT _dataHolder;

    public Check(DataHolderT dataHolder) {
        _dataHolder = dataHolder;
    }

    public Check(ParcelReader parcel) {
        //noinspection unchecked
        _dataHolder = (DataHolderT) parcel.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter parcel) {
        parcel.writeMibetroParcelable(_dataHolder);
    }

    public DataHolderT getDataHolder() {
        return _dataHolder;
    }

    /**
     * Casts the result to WarningCheckResult, so it is only valid for warning results built by
     * that type. The dialog keeps the list and index so it can resume the run.
     */
    public final void handleWarning(ActivityT context, BaseCheckResult<ActivityT> result, CheckList<ActivityT> checks, int checkIndex, boolean proceed) {
        context.showDialog(new WarningCheckDialog<>((WarningCheckResult<ActivityT>) result, checks, checkIndex, proceed));
    }

    /**
     * Casts the result to FailureCheckResult; nothing here resumes the list afterwards.
     */
    public final void handleFailure(ActivityT context, BaseCheckResult<ActivityT> result) {
        context.showDialog(new FailureCheckDialog<>((FailureCheckResult<ActivityT>) result));
    }

    /**
     * A check without warning data cannot be marked dismissed, so it runs again every time.
     */
    public final void dismiss() {
        BaseWarningData data = getWarningData();
        if (data != null) {
            data.setWarningDismissedByUser(true);
        }
    }

    public final boolean isDismissedByUser() {
        BaseWarningData data = getWarningData();
        return (data != null) && data.isWarningDismissedByUser();
    }

    /**
     * Receives the app context rather than the UI context, so the check itself shows no UI.
     */
    public abstract BaseCheckResult<ActivityT> doCheck(MibetroContext context);

    public abstract BaseWarningData getWarningData();

    @Override
    public LS getDisplayableName() {
        return null;
    }
}
