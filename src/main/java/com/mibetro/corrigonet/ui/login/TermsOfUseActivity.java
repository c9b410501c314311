/*
 * Legal-document screen for the terms of use: show() starts it from any MibetroUiContext, the
 * title comes from a fixed string resource, and the document URL is taken from LegalDocsHelper for
 * the current context.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;

public class TermsOfUseActivity extends LegalDocActivity {
    public static void show(MibetroUiContext activity) {
        activity.startActivity(activity.createIntent(TermsOfUseActivity.class));
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821621);
    }

    @Override
    public String getLegalDocUrl() {
        return LegalDocsHelper.getTermsOfUseUrl(getMibetroContext());
    }
}
