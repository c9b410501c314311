/*
 * Wizard step over SendWoDataHolder that, when started, returns a deferred UI action which builds
 * a picture-attachment helper for the work order's storage id and opens the attachments activity
 * for its server id. The helper gets whether the session has create-and-edit permission, read when
 * the UI is shown. The nested result handler passes the returned holder and auto-complete flag
 * straight to the parent handler, so this step changes no wizard data itself.
 */
package com.mibetro.corrigonet.ui.wo.send.steps;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.documents.AttachPictureUiHelper;
import com.mibetro.corrigonet.ui.wo.documents.WoAttachPictureHandler;
import com.mibetro.corrigonet.ui.wo.send.SendWOAttachmentsActivity;
import com.mibetro.corrigonet.ui.wo.send.SendWoDataHolder;

public class AttachmentsStep extends AbstractStep<SendWoDataHolder, SendWoDataHolder> {
    public AttachmentsStep() {}
    public AttachmentsStep(ParcelReader in) { super(in); }

    @Override
    public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext context) throws Exception {
        return new DelegatedUIAction<MibetroUiContext>() {
            @Override
            public void showUI(MibetroUiContext uiContext) {
                // A fresh helper is built on each showUI call. Wizard data and the permission are
                // therefore read when the UI appears, not when start was called.
                final AttachPictureUiHelper helper = new AttachPictureUiHelper();
                helper.init(new WoAttachPictureHandler(getWizardData().getWoStorageId()),
                        uiContext.getMibetroContext().getSession().hasCreateAndEditWoPermission());
                // AttachmentsStep.this passes the step itself, not the anonymous action, together
                // with the server id and the prepared helper.
                SendWOAttachmentsActivity.show(uiContext, AttachmentsStep.this,
                        getWizardData().getWoServerId(), helper);
            }
        };
    }

    public static class ResultHandler extends AbstractStepResultHandler<SendWoDataHolder, SendWoDataHolder> {
        public ResultHandler() {}
        private ResultHandler(ParcelReader in) { super(in); }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, SendWoDataHolder result, boolean stepShouldBeAutoCompleted) throws Exception {
            // Forwards both the result and the flag unchanged; nothing is stored in wizard data
            // here.
            return getParentHandler().handleResult(context, result, stepShouldBeAutoCompleted);
        }
    }
}
