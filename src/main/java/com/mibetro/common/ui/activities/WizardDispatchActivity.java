/*
 * Default wizard dispatcher that startWizard targets with this class. After the wizard's first OK
 * result, it merges the returned data into the result action and shows it. When that action has an
 * empty request code, the dispatcher finishes at once instead of waiting for a second OK result.
 */
package com.mibetro.common.ui.activities;

import android.content.Intent;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;

public class WizardDispatchActivity extends BaseWizardDispatchActivity {

    public static void startWizard(MibetroUiContext renderContext,
                                   ParcelableDelegatedUIAction wizardIntentWrapper,
                                   ActivityIntentWrapper resultIntentWrapper) {
        startWizard(WizardDispatchActivity.class, renderContext, wizardIntentWrapper, resultIntentWrapper);
    }

    @Override
    public void showAfterWizardOkResult(ActivityIntentWrapper resultIntentWrapper, Intent data) {
        resultIntentWrapper.wrapperWithMergedData(data).showUI(this);
        if (resultIntentWrapper.isEmptyRequestCode()) {
            finish();
        }
    }
}
