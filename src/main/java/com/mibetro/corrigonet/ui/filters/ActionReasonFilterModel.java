/*
 * Static-data filter model that lists the action reasons valid for one action's request type, each
 * shown by reason id and raw display name. The action is parcelled with the model, so a restored
 * filter loads the same list.
 */
package com.mibetro.corrigonet.ui.filters;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.filters.DataFilterImpl;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.utils.IdAndName;
import com.mibetro.corrigonet.action.Action;
import com.mibetro.corrigonet.staticdata.ActionReason;

import java.util.List;

public class ActionReasonFilterModel extends StaticDataFilterModel<ActionReason> {

    private final Action _action;

    /**
     * Reads the base state first and then the action, matching the order in writeToParcel.
     */
    public ActionReasonFilterModel(ParcelReader reader) {
        super(reader);
        _action = (Action) reader.readSerializable();
    }

    public ActionReasonFilterModel(Action action) {
        super(ActionReason.class);
        _action = action;
    }

    @Override
    public List<ActionReason> loadStaticDataList(DataSourceLoadingContext context, List<DataFilterImpl<?>> parentFilters) {
        // Reasons are looked up by the action's request type and narrowed by the parent filters; a
        // null action would fail here.
        return context.getStaticData().getActionReasons(_action.getRequestType(), parentFilters);
    }

    @Override
    public IdAndName idAndNameFromStaticData(ActionReason actionReason) {
        return new IdAndName(actionReason.getReasonId(), actionReason.getRawDisplayableName());
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
        super.writeToParcel(writer);
        writer.writeSerializable(_action);
    }
}
