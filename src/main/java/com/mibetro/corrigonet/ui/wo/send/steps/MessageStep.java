/*
 * Wizard step that, once started, returns a deferred UI action opening the message-sending
 * activity for this step. Its result handler hands the returned SendWoDataHolder and the
 * auto-complete flag straight to the parent handler. No wizard field is read or written in this
 * file.
 */
package com.mibetro.corrigonet.ui.wo.send.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.send.SendMessageActivity;
import com.mibetro.corrigonet.ui.wo.send.SendWoDataHolder;

public class MessageStep extends AbstractStep<SendWoDataHolder, SendWoDataHolder> {
    public MessageStep() {}
    public MessageStep(ParcelReader in) { super(in); }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                // MessageStep.this passes the step instance rather than the anonymous action.
                SendMessageActivity.show(uiContext, MessageStep.this);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<SendWoDataHolder, SendWoDataHolder> {
        public ResultHandler() {}

        private ResultHandler(ParcelReader in) {
            super(in);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, SendWoDataHolder result, boolean stepShouldBeAutoCompleted) throws Exception {
            // The result is passed on as received, including stepShouldBeAutoCompleted.
            return getParentHandler().handleResult(context, result, stepShouldBeAutoCompleted);
        }
    }
}
