/*
 * Loads one impairment's details online by id and keeps them in a parcelable holder. It is
 * constructed with PersistIsLoadedState.PersistState. On each load it derives a new holder from
 * the old one, sends an ImpairmentDetailsMessage online and stores the parsed impairment. The id
 * is written after the base state, so the parcel constructor reads it last.
 */
package com.mibetro.corrigonet.ui.impairments;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.AbstractDataHolder;
import com.mibetro.common.ui.datasources.AbstractDataSource;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.PersistIsLoadedState;

public class ImpairmentDetailsDataSource extends AbstractDataSource<ImpairmentDetailsDataSource.DataHolder> {
    private int _impairmentId;

    public ImpairmentDetailsDataSource(ParcelReader in) {
        super(in);

        _impairmentId = in.readInt();
    }

    public ImpairmentDetailsDataSource(int impairmentId) {
        super(PersistIsLoadedState.PersistState);

        _impairmentId = impairmentId;
    }

    @Override
    public DataHolder loadDataImpl(DataHolder oldData, boolean isFullUIReload, DataSourceLoadingContext context) throws Exception {
        // The new holder is built from the previous data, so the base holder's state carries over
        // before the impairment is replaced.
        DataHolder newDataHolder = createDataHolder(oldData);

        ImpairmentDetailsMessage message = new ImpairmentDetailsMessage(_impairmentId);
        context.sendMessageOnline(message);
        // getImpairment returns null until the message's handleResponse has run; a response with a
        // different id throws during parsing and never reaches this line.
        newDataHolder.setImpairment(message.getImpairment());

        return newDataHolder;
    }

    @Override
    public DataHolder createEmptyDataHolder() {
        return new DataHolder();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        super.writeToParcel(out);

        out.writeInt(_impairmentId);
    }

    public static class DataHolder extends AbstractDataHolder {
        private ImpairmentDetails _impairment;

        public DataHolder() {
        }

        public DataHolder(DataHolder source) {
            super(source);

            // The impairment reference is taken from a clone of the source holder, not directly
            // from the source.
            _impairment = ((DataHolder) AbstractDataHolder.getDataHolderClone(source))._impairment;
        }

        public DataHolder(ParcelReader in) {
            super(in);

            // Must match writeMibetroParcelable in writeToParcel.
            _impairment = in.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);

            out.writeMibetroParcelable(_impairment);
        }

        public ImpairmentDetails getImpairment() {
            return _impairment;
        }

        public void setImpairment(ImpairmentDetails impairment) {
            this._impairment = impairment;
        }
    }
}
