/*
 * Contact editor screen for warranties: show builds the launch intent through
 * BaseEditContactActivity's helper and starts it for a result, and the title comes from a fixed
 * string resource.
 */
package com.mibetro.corrigonet.ui.asset.warranty;

import android.content.Intent;

import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.StepResultHandler;
import com.mibetro.corrigonet.ui.newwo.contact.BaseEditContactActivity;

public class EditWarrantyContactActivity extends BaseEditContactActivity<EditWarrantyContactDataHolder> {
    public static void show(MibetroUiContext context, StepResultHandler<EditWarrantyContactDataHolder> handler, AbstractStep<EditWarrantyContactDataHolder, ?> parentWizardStep, EditWarrantyContactDataHolder wizardData, BaseEditContactActivity.Mode mode, Class<? extends BaseActivity> modelClass, int requestCode) {
        Intent intent = BaseEditContactActivity.createShowIntent(context, EditWarrantyContactActivity.class, handler, parentWizardStep, wizardData, mode, modelClass);
        // The request code lets the caller's result handling tell this editor's result apart from
        // others.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public StaticTitleProvider getTitleProviderImpl(BaseEditContactActivity.Mode mode, EditWarrantyContactDataHolder dataHolder) {
        return StaticTitleProvider.fromResId(2131820940);
    }
}
