/*
 * Legal-document screen for the privacy policy. show starts it from any MibetroUiContext, the
 * title comes from a fixed string resource, and the URL shown is looked up through LegalDocsHelper
 * for the current context.
 */
package com.mibetro.corrigonet.ui.login;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.IDataHolder;

public class PrivacyPolicyActivity extends LegalDocActivity {

    public static void show(MibetroUiContext context){
        context.startActivity(context.createIntent(PrivacyPolicyActivity.class));
    }

    @Override
    public TitleProvider<? super IDataHolder> getTitleProvider() {
        return StaticTitleProvider.fromResId(2131821606);
    }

    @Override
    public String getLegalDocUrl() {
        return LegalDocsHelper.getPrivacyPolicyUrl(getMibetroContext());
    }
}
