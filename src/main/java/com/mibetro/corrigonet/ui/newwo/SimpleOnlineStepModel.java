/*
 * Binds BaseOnlineStepModel to SimpleOnlineListDataHolder, so a step with an online list data
 * source can be modelled without naming its holder type; it adds no fields or logic of its own.
 */
package com.mibetro.corrigonet.ui.newwo;

import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.list.BaseOnlineListDataSource;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.corrigonet.newwo.AbstractStepWithListDataSource;

public class SimpleOnlineStepModel<StepT extends AbstractStepWithListDataSource<DataSourceT, SimpleOnlineListDataHolder<ResultT>, ?, ResultT>, DataSourceT extends BaseOnlineListDataSource<ResultT, ?, SimpleOnlineListDataHolder<ResultT>>, ResultT extends BaseOnlineListDataObject> extends BaseOnlineStepModel<StepT, DataSourceT, SimpleOnlineListDataHolder<ResultT>, ResultT> {

    public SimpleOnlineStepModel(StepT wizardStep) {
        super(wizardStep);
    }

    /**
     * Rebuilds the model from a parcel; this class has no fields of its own, so everything read
     * comes from the base constructor.
     */
    public SimpleOnlineStepModel(ParcelReader reader) {
        super(reader);
    }
}
