package com.mibetro.corrigonet.newwo;

import com.mibetro.common.Tools;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;

/**
 * Base wizard step holding the wizard data and its result handler. init must supply both non-null
 * before getHandler, getWizardData or handleResult are called, or they throw
 * IllegalStateException.
 */
public abstract class AbstractStep<WizardDataT extends MibetroParcelable, ResultT extends MibetroParcelable> implements Step<WizardDataT, ResultT> {
    private AbstractStepResultHandler<WizardDataT, ResultT> _handler;
    private WizardDataT _wizardData;

    public AbstractStep() {
    }

    @SuppressWarnings("unchecked")
    public AbstractStep(ParcelReader in) {
        // Reads must follow the order in writeToParcel, handler first and then wizard data, or a
        // restored step gets its fields swapped.
        _handler = (AbstractStepResultHandler<WizardDataT, ResultT>) in.readMibetroParcelable();
        _wizardData = in.<WizardDataT>readMibetroParcelable();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(ParcelWriter out) {
        // Subclasses write their own fields after calling this, so their parcel constructors must
        // read them after super(in).
        out.writeMibetroParcelable(_handler);
        out.writeMibetroParcelable(_wizardData);
    }

    public void init(WizardDataT wizardData, AbstractStepResultHandler<WizardDataT, ResultT> handler) {
        _wizardData = wizardData;
        _handler = handler;
    }

    /**
     * A step built by the no-argument constructor stays unusable until init runs with two non-null
     * values.
     */
    private void assertInitialized() {
        if (_wizardData == null || _handler == null) {
            throw new IllegalStateException("Wizard step wasn't initializaed");
        }
    }

    public AbstractStepResultHandler<WizardDataT, ResultT> getHandler() {
        assertInitialized();
        return _handler;
    }

    public WizardDataT getWizardData() {
        assertInitialized();
        return _wizardData;
    }

    @Override
    public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, ResultT result, boolean doComplete) throws Exception {
        assertInitialized();
        return _handler.handleResult(context, result, doComplete);
    }

    /**
     * Helper for easily creating a {@link ParcelableDelegatedUIAction} that passes the given result to this step's handler.
     */
    public ParcelableDelegatedUIAction<MibetroUiContext> getDelegatedResultHandler(final ResultT result) {
        return new DelegatedResultHandler<ResultT>(this, result);
    }

    /**
     * The child step gets this step's result type as its wizard data. Its handler's parent is this
     * step's handler, so the child's results flow back to this handler.
     */
    public <NextResultT extends MibetroParcelable> DelegatedUIAction<MibetroUiContext> startChildStep(DataSourceLoadingContext context, Class<? extends AbstractStep<ResultT, NextResultT>> nextStepType, Class<? extends AbstractStepResultHandler<ResultT, NextResultT>> nextStepHandlerType, ResultT nextStepData) throws Exception {
        return AbstractStep.startStep(context, nextStepType, nextStepHandlerType, nextStepData, _handler);
    }


    /**
     * Standard way to start step.
     *
     * Note: This method:
     * 1) Instantiates step result handler of type nextStepHandlerType and sets up it's parentHandler so that
     *    it eventually can invoke result handler of one of the ancestors in the chain of steps.
     * 2) Instantiates step of type nextStepType with nextStepHandlerType
     * 3) Calls start(DataSourceLoadingContext) for the step instance created in (2)
     * @param nextStepType Step that needs to be started
     * @param nextStepHandlerType Step result handler for step ot type nextStepType (see {@link StepResultHandler})
     * @param nextStepData Step data
     * @param parentHandler Parent step result handler (see {@link StepResultHandler})
     * @return completion action to be performed at UI context (see {@link DelegatedUIAction})
     */
    public static <WizardData extends MibetroParcelable, NextResultT extends MibetroParcelable> DelegatedUIAction<MibetroUiContext> startStep(DataSourceLoadingContext context, Class<? extends AbstractStep<WizardData, NextResultT>> nextStepType, Class<? extends AbstractStepResultHandler<WizardData, NextResultT>> nextStepHandlerType, WizardData nextStepData, StepResultHandler<WizardData> parentHandler) throws Exception {
        // The handler is created and initialised first, because the step's init takes the ready
        // handler.
        AbstractStepResultHandler<WizardData, NextResultT> handler = (AbstractStepResultHandler<WizardData, NextResultT>)Tools.newInstance(nextStepHandlerType);
        handler.init(nextStepData, parentHandler);
        AbstractStep<WizardData, NextResultT> step = Tools.newInstance(nextStepType);
        step.init(nextStepData, handler);
        // Whatever the new step's start returns is handed back unchanged as the UI completion
        // action.
        return step.start(context);
    }

    /**
     * By default no menu items are added. Steps override this to contribute their own.
     */
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) { }

    /**
     * Parcelable UI action that, when shown, runs the step's result handling in a background task
     * and returns the next action from there.
     */
    public static class DelegatedResultHandler<ResultT extends MibetroParcelable> extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final AbstractStep<?, ResultT> _wizardStep;
        private final ResultT _result;

        public DelegatedResultHandler(AbstractStep<?, ResultT> wizardStep, ResultT result) {
            _wizardStep = wizardStep;
            _result = result;
        }

        @SuppressWarnings("unchecked")
        public DelegatedResultHandler(ParcelReader in) {
            // The superclass state comes first, then the step, then the result. The order must
            // match writeToParcel.
            super(in);
            _wizardStep = (AbstractStep<?,ResultT>)in.readMibetroParcelable();
            _result = in.<ResultT>readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter out) {
            super.writeToParcel(out);
            out.writeMibetroParcelable(_wizardStep);
            out.writeMibetroParcelable(_result);
        }

        @Override
        public void showUI(MibetroUiContext uiContext) {
            uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                    // doComplete is always false on this path.
                    return _wizardStep.handleResult(context, _result, false);
                }
            });
        }
    }

}
