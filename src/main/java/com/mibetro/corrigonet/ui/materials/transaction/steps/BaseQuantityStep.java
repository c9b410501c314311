/*
 * Abstract base for quantity steps whose input and result are both the TransactionDataHolder
 * itself. Its ResultHandler forwards that result unchanged to the parent handler, so control
 * returns to the handler above the quantity step.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;

public abstract class BaseQuantityStep extends AbstractStep<TransactionDataHolder, TransactionDataHolder> {

    public BaseQuantityStep() {
    }

    public BaseQuantityStep(ParcelReader reader) {
        super(reader);
    }

    public static class ResultHandler extends AbstractStepResultHandler<TransactionDataHolder, TransactionDataHolder> {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        /**
         * Passes the loading context, data and select flag on exactly as received; this handler
         * keeps no state of its own.
         */
        @Override
        public final DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext loadingContext, TransactionDataHolder newDataObj, boolean selectPressed) throws Exception {
            return getParentHandler().handleResult(loadingContext, newDataObj, selectPressed);
        }
    }
}
