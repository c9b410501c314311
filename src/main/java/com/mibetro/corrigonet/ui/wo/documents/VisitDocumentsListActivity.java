/*
 * Document list screen for one visit, laid out from visit_documents_list. show builds an
 * attach-picture helper around a VisitAttachPictureHandler, so pictures added from this screen go
 * to that visit. It then packs the helper into the base intent with actor type VISIT and starts
 * this activity.
 */
package com.mibetro.corrigonet.ui.wo.documents;

import android.content.Intent;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.enterprise.R;

import mibetro.enterprise.database.orm.table.state.ActorType;

public class VisitDocumentsListActivity extends DocumentsListActivity {

    public VisitDocumentsListActivity() {
        super(R.layout.visit_documents_list);
    }

    public static void show(MibetroUiContext cctx, int visitId) {
        AttachPictureUiHelper attachHelper = new AttachPictureUiHelper();
        attachHelper.init(new VisitAttachPictureHandler(visitId), true);
        Intent i = createBaseIntent(ActorType.VISIT, visitId, attachHelper);
        // The class is set after the base intent is built, so this visit subclass is the one
        // launched.
        i.setClass(cctx.getMibetroActivity(), VisitDocumentsListActivity.class);
        cctx.startActivity(i);
    }

    @Override
    public LS getNoDataText() {
        // An empty list shows no placeholder text.
        return LS.EMPTY_STRING;
    }

}
