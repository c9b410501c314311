/*
 * Shows the last screen of the signature capture flow, whose only action is a finish button that
 * closes the screen with an OK result. show() stores the wizard data under the "wizardData" extra,
 * the same key the start screen uses. The button gets its listener only after the base class's
 * onFillUI has run.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;
import android.widget.Button;

import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.enterprise.R;

public class SignatureCaptureFinishActivity extends BaseSignatureCaptureInfoActivity
{
   private Button _finishBtn;

   public static void show(MibetroUiContext uiContext, SignatureDataHolder wizardData)
   {
      Intent intent = uiContext.createIntent(SignatureCaptureFinishActivity.class);
      IntentHelper.putExtra(intent, "wizardData", wizardData);
      uiContext.startActivity(intent);
   }

   @Override
   public void createUI()
   {
      setContentView(R.layout.capture_signature_finish);

      _finishBtn = (Button) findViewById(R.id.capture_finish);
   }

   @Override
   public void onFillUI(DataHolder dataHolder)
   {
      super.onFillUI(dataHolder);

      _finishBtn.setOnClickListener(new SafeClickListener()
      {
         @Override
         public void handle()
         {
            finishWithOk();
         }
      });
   }
}
