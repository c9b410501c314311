/*
 * Holds the assignee filter's current Assignee selection; the id-object base holder does the
 * storage and parceling.
 */
package com.mibetro.corrigonet.ui.filters.assignee;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.data.ObjectWithIdDataHolder;

public class AssigneeDataFilterDataHolder extends ObjectWithIdDataHolder<Assignee> {

    public AssigneeDataFilterDataHolder() {
        super();
    }

    public AssigneeDataFilterDataHolder(ParcelReader reader) {
        super(reader);
    }

    @Override
    public Assignee createEmptyObjectWithId() {
        // Returns a blank Assignee with a null type and id 0, which must be filled before use.
        return new Assignee();
    }
}
