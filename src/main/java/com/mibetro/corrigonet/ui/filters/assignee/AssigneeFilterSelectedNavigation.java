/*
 * Returns the chosen Assignee from a picker list. Running it forward finishes the current screen
 * with OK and places the assignee in the result intent. The target class passed to the base is
 * FilterByAssigneeEditorActivity. The navigation can be written to a parcel so a pending selection
 * survives serialization.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.BaseSimpleTargetNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;

public class AssigneeFilterSelectedNavigation extends BaseSimpleTargetNavigation {

    private final Assignee _assignee;

    public AssigneeFilterSelectedNavigation(Assignee assignee) {
        super(FilterByAssigneeEditorActivity.class);
        _assignee = assignee;
    }

    public AssigneeFilterSelectedNavigation(ParcelReader reader) {
        // Base state is read before the assignee, in the same order writeToParcel writes them.
        super(reader);
        _assignee = (Assignee) reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeMibetroParcelable(_assignee);
    }

    @Override
    public CompoundNavigation.NavigationKind doForwardNavigation(MibetroUiContext activity) {
        // The receiving screen has to read the result under this exact "INTENT_SELECTED_ITEM" key.
        activity.finishWithOk(IntentHelper.createWithExtra("INTENT_SELECTED_ITEM", _assignee));
        return CompoundNavigation.NavigationKind.ForwardNavigationDone;
    }
}
