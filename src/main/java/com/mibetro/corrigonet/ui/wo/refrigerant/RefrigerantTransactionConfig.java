/*
 * Parcelable wizard configuration. It names the activity the refrigerant transaction wizard was
 * started from and the details activity used for review, and it records whether the circuit step
 * is skipped. The two classes cannot change after construction, but the skip flag can.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.BaseActivity;

public class RefrigerantTransactionConfig implements RefrigerantTransactionWizard.Config {

    private final Class<? extends BaseActivity> _sourceActivityClass;
    private final Class<? extends BaseRefrigerantTransactionDetailsActivity> _reviewActivityClass;
    /**
     * Not final, so setSkipCircuitStep can change it, and the new value is parceled along with the
     * two classes.
     */
    private boolean _skipCircuitStep;

    public RefrigerantTransactionConfig(Class<? extends BaseActivity> sourceActivityClass, Class<? extends BaseRefrigerantTransactionDetailsActivity> reviewActivityClass, boolean skipCircuitStep) {
        _sourceActivityClass = sourceActivityClass;
        _reviewActivityClass = reviewActivityClass;
        _skipCircuitStep = skipCircuitStep;
    }

    private RefrigerantTransactionConfig(ParcelReader parcelReader) {
        // Reads the three values in write order; there is no base state to read first.
        _sourceActivityClass = parcelReader.readSerializedClassObject();
        _reviewActivityClass = parcelReader.readSerializedClassObject();
        _skipCircuitStep = parcelReader.readBool();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
        parcelWriter.writeSerializedClassObject(_sourceActivityClass);
        parcelWriter.writeSerializedClassObject(_reviewActivityClass);
        parcelWriter.writeBool(_skipCircuitStep);
    }

    @Override
    public Class<? extends BaseActivity> getSourceActivityClass() {
        return _sourceActivityClass;
    }

    @Override
    public Class<? extends BaseRefrigerantTransactionDetailsActivity> getReviewActivityClass() {
        return _reviewActivityClass;
    }

    @Override
    public boolean isSkipCircuitStep() {
        return _skipCircuitStep;
    }

    @Override
    public void setSkipCircuitStep(boolean skipCircuitStep) {
        _skipCircuitStep = skipCircuitStep;
    }
}
