package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

/**
 * Helper class to add data source support for a step class
 *
 */
public abstract class AbstractStepWithDataSource<DataSourceT extends DataSource<DataHolderT>, DataHolderT extends IDataHolder, WizardDataT extends MibetroParcelable, ResultT extends MibetroParcelable> extends AbstractStep<WizardDataT, ResultT> {
    /**
     * This stays null until getDataSource creates it, setDataSource assigns it, or a parcel
     * restores it.
     */
    private DataSourceT _dataSource = null;

    public AbstractStepWithDataSource() { }

    @SuppressWarnings("unchecked")
    public AbstractStepWithDataSource(ParcelReader in) {
        super(in);
        // The data source is read after the fields of AbstractStep, matching writeToParcel.
        _dataSource = in.<DataSourceT>readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);
        out.writeMibetroParcelable(_dataSource);
    }

    /**
     * Getter of the data source. This assumes that instance of data source can be created from wizard data instance.
     * @return Lazily created data source instance
     */
    public DataSourceT getDataSource() {
        // The data source is created at most once while it stays non-null. This needs the step to
        // be initialised, since getWizardData throws otherwise. A data source restored from a
        // parcel is reused rather than rebuilt.
        if (_dataSource == null) {
            _dataSource = createDataSource(getWizardData());
        }
        return _dataSource;
    }

    /**
     * Passing null makes the next getDataSource call create a fresh instance from the wizard data.
     */
    public void setDataSource(DataSourceT dataSource) {
        _dataSource = dataSource;
    }

    /**
     * For given wizard data, create and return the data source instance
     */
    public abstract DataSourceT createDataSource(WizardDataT wizardData);
}
