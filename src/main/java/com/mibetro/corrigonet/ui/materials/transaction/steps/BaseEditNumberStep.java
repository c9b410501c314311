/*
 * Abstract base for wizard steps over the transaction data whose result is one string, wrapped in
 * StringWrapper so it can be written to and read from parcels; subclasses supply the title.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.newwo.AbstractStep;

public abstract class BaseEditNumberStep extends AbstractStep<TransactionDataHolder, BaseEditNumberStep.StringWrapper> {

    public BaseEditNumberStep() {
    }

    public BaseEditNumberStep(ParcelReader reader) {
        super(reader);
    }

    public abstract StaticTitleProvider getTitleProvider();

    public static class StringWrapper implements MibetroParcelable {
        private final String _value;

        public StringWrapper(String value) {
            _value = value;
        }

        /**
         * Reads the single string that writeToParcel writes, so both sides must change together.
         */
        private StringWrapper(ParcelReader reader) {
            _value = reader.readString();
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            writer.writeString(_value);
        }

        public String getValue() {
            return _value;
        }
    }
}
