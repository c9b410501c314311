/*
 * Holds the wizard data and parent handler that a step's result handler needs, writes both to a
 * parcel and reads them back in the same order, and starts follow-on steps through
 * AbstractStep.startStep. init must run before the getters, which throw IllegalStateException
 * while the wizard data is still null.
 */
package com.mibetro.corrigonet.newwo;

import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

/**
 * Step result handler that keeps references to wizard data (config) and to the parent step handler
 * that performs next steps in the workflow.
 */
public abstract class AbstractStepResultHandler<WizardDataT extends MibetroParcelable, ResultT> implements StepResultHandler<ResultT> {
    private StepResultHandler<WizardDataT> _parentHandler;
    private WizardDataT _wizardData;

    public AbstractStepResultHandler() {
    }

    /**
     * Reads the parent handler first and the wizard data second, matching writeToParcel; changing
     * one order without the other would swap the two fields.
     */
    public AbstractStepResultHandler(ParcelReader in) {
        _parentHandler = (StepResultHandler<WizardDataT>)in.readMibetroParcelable();
        _wizardData = in.<WizardDataT>readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
        out.writeMibetroParcelable(_parentHandler);
        out.writeMibetroParcelable(_wizardData);
    }

    public void init(WizardDataT wizardData, StepResultHandler<WizardDataT> parentHandler) {
        _wizardData = wizardData;
        _parentHandler = parentHandler;
    }

    /**
     * Only the wizard data is checked, so a handler set up with a null parent handler passes and
     * getParentHandler returns null.
     */
    private void assertInitialized() {
        if (_wizardData == null) {
            throw new IllegalStateException("Step result handler wasn't initialized");
        }
    }

    public StepResultHandler<WizardDataT> getParentHandler() {
        assertInitialized();
        return _parentHandler;
    }

    public WizardDataT getWizardData() {
        assertInitialized();
        return _wizardData;
    }

    /**
     * The new step's handler gets this handler's parent rather than this handler, so the next
     * step's result goes to the same ancestor this step's result would reach; it throws
     * IllegalStateException if init has not run.
     */
    public <NextResultT extends MibetroParcelable> DelegatedUIAction<MibetroUiContext> startNextStep(DataSourceLoadingContext context, Class<? extends AbstractStep<WizardDataT, NextResultT>> nextStepType, Class<? extends AbstractStepResultHandler<WizardDataT, NextResultT>> nextStepHandlerType, WizardDataT nextStepData) throws Exception {
        return AbstractStep.startStep(context, nextStepType, nextStepHandlerType, nextStepData, getParentHandler());
    }

}
