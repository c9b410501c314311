/*
 * Hosts a two-step flow. The dispatcher starts a wizard action; when that returns OK, the subclass
 * shows a follow-up result action, and once that also returns OK the dispatcher finishes with OK.
 * Both actions travel as parcelable extras, written by startWizard and read back in
 * onAfterCreateImpl. _isAfterResult records which step is pending and is saved with the data
 * state, so a recreated dispatcher resumes at the right step. A non-OK result at either step
 * finishes with that code and data.
 */
package com.mibetro.common.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;

public abstract class BaseWizardDispatchActivity extends BaseActivity {
    public static final String INTENT_WIZARD_INTENT_WRAPPER = "wizardIntent";
    public static final String INTENT_RESULT_INTENT_WRAPPER = "resultIntent";
    private static final String KEY_IS_AFTER_RESULT = "isAfterResult";
    private ParcelableDelegatedUIAction _wizardIntentWrapper;
    private ActivityIntentWrapper _resultIntentWrapper;
    private boolean _isAfterResult;

    public BaseWizardDispatchActivity() {
        super(false);
    }

    public static void startWizard(Class<? extends BaseWizardDispatchActivity> wizardActivityClass,
                                   MibetroUiContext renderContext,
                                   ParcelableDelegatedUIAction wizardIntentWrapper,
                                   ActivityIntentWrapper resultIntentWrapper) {
        // An activity-backed wizard action with an empty request code is rejected before anything
        // starts; onAfterCreateImpl repeats the same check on a fresh start.
        if (wizardIntentWrapper instanceof ActivityIntentWrapper
                && ((ActivityIntentWrapper) wizardIntentWrapper).isEmptyRequestCode()) {
            throw new IllegalArgumentException("wizardIntent request code is empty! " + wizardIntentWrapper);
        }
        Intent intent = renderContext.createIntent(wizardActivityClass);
        IntentHelper.putExtra(intent, INTENT_WIZARD_INTENT_WRAPPER, wizardIntentWrapper);
        IntentHelper.putExtra(intent, INTENT_RESULT_INTENT_WRAPPER, resultIntentWrapper);
        // The caller receives this dispatcher's final result under the result wrapper's request
        // code.
        renderContext.startActivityForResult(intent, resultIntentWrapper.getRequestCode());
    }

    @Override
    public void onAfterCreateImpl(Bundle savedInstanceState) {
        super.onAfterCreateImpl(savedInstanceState);
        // Both wrappers are read from the intent on every creation, including recreation, because
        // saveDataState stores only the step flag.
        _wizardIntentWrapper = (ParcelableDelegatedUIAction) IntentHelper.getParcelableExtra(getIntent(), INTENT_WIZARD_INTENT_WRAPPER);
        _resultIntentWrapper = (ActivityIntentWrapper) IntentHelper.getParcelableExtra(getIntent(), INTENT_RESULT_INTENT_WRAPPER);
        // Only a fresh start launches the wizard; after recreation it was launched earlier, so
        // launching it again would duplicate it.
        if (savedInstanceState == null) {
            if (_wizardIntentWrapper instanceof ActivityIntentWrapper
                    && ((ActivityIntentWrapper) _wizardIntentWrapper).isEmptyRequestCode()) {
                throw new IllegalStateException("_wizardIntentWrapper request code is empty! " + _wizardIntentWrapper);
            }
            _wizardIntentWrapper.showUI(this);
        }
    }

    @Override
    public void onActivityResultImpl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultImpl(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        } else {
            // Example: the wizard returns OK, so the flag is set and the follow-up is shown. The
            // follow-up then returns OK, which leads to finishWithOk(data). A cancel at either
            // step takes the branch above instead.
            if (!_isAfterResult) {
                _isAfterResult = true;
                showAfterWizardOkResult(_resultIntentWrapper, data);
            } else {
                finishWithOk(data);
            }
        }
    }

    /**
     * Called once, on the first OK result returned by the wizard.
     */
    public abstract void showAfterWizardOkResult(ActivityIntentWrapper resultIntentWrapper, Intent data);

    @Override
    public void saveDataState(BundleWriter bundle) {
        super.saveDataState(bundle);
        bundle.putBoolean(KEY_IS_AFTER_RESULT, _isAfterResult);
    }

    @Override
    public void restoreDataState(BundleReader bundle) {
        super.restoreDataState(bundle);
        _isAfterResult = bundle.getBoolean(KEY_IS_AFTER_RESULT);
    }
}
