/*
 * Shows a drawing surface where the user signs, then saves the signature and hands control back to
 * a wizard step. show packs the step and its SignatureDataHolder into the intent and starts this
 * activity for a result; init reads them back, createUI builds the views, and onFillUI wires the
 * buttons. Accepting validates the drawing, then a background task writes the bitmap to encrypted
 * storage and returns whatever action the step's handleResult produces. Refusing navigates back to
 * work order details or the list without saving. The data source is empty because the screen loads
 * no data.
 */
package com.mibetro.common.ui.activities.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.common.Log;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.CommonRequestCodes;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.signature.SignatureDataHolder;
import com.mibetro.enterprise.R;

public class CaptureSignatureActivity extends ActivityWithDataSource<EmptyDataSource.SimpleEmptyDataSource, IDataHolder>
{
    /**
     * Intent extra keys; show writes and init reads under these, so both sides must use the same
     * constants.
     */
    private static final String INTENT_WIZARD_STEP = "wizardStep";
    private static final String INTENT_WIZARD_DATA = "wizardData";

    /**
     * Request code under which show starts this activity for a result.
     */
    public static final int REQUEST_CODE = CommonRequestCodes.SIGN_PRINTOUT_ACTIVITY;
    private SignatureView _signatureView;
    private Button _acceptBtn;
    private Button _refuseBtn;
    /**
     * Restored from the intent in init; the accept task needs both the step and its data to
     * produce its result.
     */
    private AbstractStep<?, SignatureDataHolder> _wizardStep;
    private SignatureDataHolder _wizardData;

    public CaptureSignatureActivity()
    {
        super();
    }

    public static void show(final MibetroUiContext context, final AbstractStep<?, SignatureDataHolder> wizardStep,
                            final SignatureDataHolder wizardData)
    {
        Intent intent = context.createIntent(CaptureSignatureActivity.class);
        IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardData);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void init(final Intent intent)
    {
        super.init(intent);
        // The cast trusts show to have stored an AbstractStep under this key.
        _wizardStep = (AbstractStep<?, SignatureDataHolder>) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_STEP);
        _wizardData = (SignatureDataHolder) IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
    }

    @Override
    public EmptyDataSource.SimpleEmptyDataSource createDataSource(final Intent intent)
    {
        return new EmptyDataSource.SimpleEmptyDataSource();
    }

    @Override
    public StaticTitleProvider getTitleProvider()
    {
        return StaticTitleProvider.fromLS(LS.fromResId(R.string.signature__your_signature));
    }

    @Override
    public void createUI()
    {
        setContentView(R.layout.signature);
        LinearLayout signatureContainer = (LinearLayout) findViewById(R.id.signature_container);
        // The signature view is created in code, not in the layout, and kept in a field so the
        // accept handler and the clear menu action can reach it.
        signatureContainer.addView(_signatureView = new SignatureView(this));
        _acceptBtn = (Button) findViewById(R.id.accept_button);
        _refuseBtn = (Button) findViewById(R.id.refuse_button);
    }

    @Override
    public void onFillUI(final IDataHolder dataSource)
    {
        super.onFillUI(dataSource);
        // The accept button and the action-bar apply item both end in onAcceptSignature, so
        // validation and saving live in one place.
        _acceptBtn.setOnClickListener(new SafeClickListener()
        {
            @Override
            public void handle()
            {
                onAcceptSignature();
            }
        });
        _refuseBtn.setOnClickListener(new SafeClickListener()
        {
            @Override
            public void handle()
            {
                // Refusing saves nothing and never calls the wizard step; it applies a compound
                // navigation back to work order details or the list.
                CaptureSignatureActivity.this.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(final MenuBuilder menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.addToActionBar(R.string.apply, R.drawable.ic_menu_accept, new ActivityAction<CaptureSignatureActivity>()
        {
            @Override
            public void onAction(final CaptureSignatureActivity activity)
            {
                activity.onAcceptSignature();
            }
        });
        menu.addToActionBar(R.string.clear, R.drawable.ic_menu_signature_clear, new ActivityAction<CaptureSignatureActivity>()
        {
            @Override
            public void onAction(final CaptureSignatureActivity activity)
            {
                // Guards against the clear action running before createUI has created the
                // signature view.
                if (activity._signatureView != null)
                {
                    activity._signatureView.clearArea();
                }
            }
        });
    }

    private void onAcceptSignature()
    {
        // Two checks in order: an empty drawing is rejected first, then one that is too small;
        // each shows an alert and returns without starting the task.
        if (!_signatureView.hasSignature())
        {
            alert(LS.fromResId(R.string.signature), LS.fromResId(R.string.signature__is_required));
            return;
        }

        if (!_signatureView.isSignatureBigEnough())
        {
            alert(LS.fromResId(R.string.signature),
                  LS.fromResId(R.string.please_sign_on_bigger_turning_your_device__to_fully_see_the_form_));
            return;
        }

        // The bitmap must be stored before handleResult runs, since getStoredSignature in
        // PrintoutSignatureHelper reads back that same file.
        DelegatedUIActionAsyncTask task = new DelegatedUIActionAsyncTask()
        {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ctx)
            throws Exception
            {
                final Bitmap bitmap = _signatureView.getBitmap();
                Log.logMemory("Before saving signature");
                PrintoutSignatureHelper.saveSignatureBitmap(ctx, bitmap);
                Log.logMemory("After saving signature");
                // The last argument is false; the action the step returns becomes the background
                // job's result.
                return _wizardStep.handleResult(ctx, _wizardData, false);
            }
        };
        executeTask(task);
    }
}
