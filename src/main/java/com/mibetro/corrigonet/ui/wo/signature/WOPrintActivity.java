/*
 * Shows the work order printout preview inside the signature flow and lets the user continue from
 * it. The wizard step and wizard data come through the intent, while the work order itself is
 * loaded by a WODataSource built from the same intent, into which show() also puts the work order
 * id. Each fill clears and rebuilds the printout in the drawing container, using the wizard's
 * total expense. The print button runs the step's result handler in a background task with the
 * wizard data.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.activities.signature.PrintoutHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityWithDataSource;
import com.mibetro.common.ui.core.CompositeTitle;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.WODataSource;
import com.mibetro.enterprise.R;

public class WOPrintActivity extends ActivityWithDataSource<WODataSource, WODataHolder>
{
   private static final String INTENT_WIZARD_STEP = "wizardStep";
   private static final String INTENT_WIZARD_DATA = "wizardData";
   private AbstractStep<?, SignatureDataHolder> _wizardStep;
   private SignatureDataHolder _wizardData;
   private PrintoutBuilder _printer;

   public static void show(MibetroUiContext uiContext,
                           AbstractStep<?, SignatureDataHolder> wizardStep,
                           SignatureDataHolder wizardData)
   {
      final Intent intent = uiContext.createIntent(WOPrintActivity.class);
      IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
      IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizardData);
      // Calls getWoId, so this screen can only be opened in single-WO mode; a multi-WO holder
      // throws IllegalStateException here.
      IntentHelper.putWoId(intent, wizardData.getWoId());
      uiContext.startActivity(intent);
   }

   @Override
   public void init(Intent intent)
   {
      super.init(intent);

      _wizardStep = IntentHelper.<AbstractStep<?, SignatureDataHolder>>getParcelableExtra(intent, INTENT_WIZARD_STEP);
      _wizardData = IntentHelper.<SignatureDataHolder>getParcelableExtra(intent, INTENT_WIZARD_DATA);
   }

   public WODataSource createDataSource(Intent intent)
   {
      return new WODataSource(intent);
   }

   public void createUI()
   {
      setContentView(R.layout.drawing);

      final LinearLayout container = (LinearLayout) findViewById(R.id.wo_printout_drawing_container);

      Button printBtn = (Button) findViewById(R.id.wo_printout_btn);
      printBtn.setOnClickListener(new SafeClickListener()
      {
         @Override
         public void handle()
         {
            executeTask(new DelegatedUIActionAsyncTask()
            {
               public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dsContext)
                     throws Exception
               {
                  // Runs inside the background job and passes the wizard data read in init,
                  // unchanged, with false for the isResumeWorkflow flag.
                  final DelegatedUIAction<MibetroUiContext> resultAction = _wizardStep.handleResult(dsContext, _wizardData, false);
                  return resultAction;
               }
            });
         }
      });

      // The builder is created here and used in onFillUI, so createUI must run before any fill.
      _printer = new CompactTextPrintoutBuilder(container);
   }

   @Override
   public TitleProvider<WODataHolder> getTitleProvider()
   {
      return new TitleProvider<WODataHolder>()
      {
         public CompositeTitle getScreenTitle(MibetroContext mibetroContext)
         {
            return new CompositeTitle(LS.fromResId(R.string.wo_details_screen_title));
         }

         // Once the work order is loaded, the title adds its number after the details screen
         // title.
         public CompositeTitle getScreenTitle(MibetroContext mibetroContext, WODataHolder dataHolder)
         {
            return new CompositeTitle(
                  LS.fromResId(R.string.wo_details_screen_title),
                  LS.fromString(dataHolder.getWorkOrder().getNumber()));
         }
      };
   }

   @Override
   public void onFillUI(WODataHolder dataHolder)
   {
      super.onFillUI(dataHolder);

      // Clearing first keeps a repeated fill from adding a second printout on top of the first.
      _printer.clear();
      PrintoutHelper.buildBasePrintout(getMibetroContext(), _printer, dataHolder.getWorkOrder(), _wizardData.getTotalExpense());
   }

}
