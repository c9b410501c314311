/*
 * Shows the first screen of the signature capture flow and decides whether the work order's total
 * expense must be fetched before moving on. The wizard step arrives through the intent, and
 * goToNextStep uses it to build a navigation that goes one screen back and hands the shared wizard
 * data to the step's result handler. In single work order mode, against a server that supports
 * totals, the continue button first runs a background GetTotalExpenseMessage request and stores
 * the total in the wizard data. When offline, it clears the total and asks the user whether to go
 * on without it or cancel back to the work order.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.locale.currency.CurrencyContext;
import com.mibetro.corrigonet.locale.currency.CurrencyValue;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.enterprise.R;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.math.BigDecimal;

public class SignatureCaptureStartActivity extends BaseSignatureCaptureInfoActivity
{
   private static final String INTENT_WIZARD_STEP = "wizardStep";

   /**
    * Read back from the intent in init; goToNextStep needs it, so init must run before the
    * continue button can work.
    */
   private AbstractStep<?, SignatureDataHolder> _wizardStep;

   private Button _continueBtn;
   private TextView _signatoryMsg;

   public static void show(MibetroUiContext uiContext, AbstractStep<?, SignatureDataHolder> wizardStep, SignatureDataHolder wizardData)
   {
      Intent intent = uiContext.createIntent(SignatureCaptureStartActivity.class);
      IntentHelper.putExtra(intent, INTENT_WIZARD_STEP, wizardStep);
      IntentHelper.putExtra(intent, "wizardData", wizardData);
      uiContext.startActivity(intent);
   }

   @Override
   public void init(Intent intent)
   {
      super.init(intent);

      _wizardStep = IntentHelper.<AbstractStep<?, SignatureDataHolder>>getParcelableExtra(intent, INTENT_WIZARD_STEP);
   }

   /**
    * OK action of the offline dialog: it calls goToNextStep on whichever activity instance it is
    * applied to, and the ParcelReader constructor lets it be rebuilt after being stored.
    */
   public static class GoToNextStepAction extends SimpleActivityAction<SignatureCaptureStartActivity>
   {
      public GoToNextStepAction()
      {
      }

      public GoToNextStepAction(ParcelReader reader)
      {
         super(reader);
      }

      @Override
      public void onAction(SignatureCaptureStartActivity activity)
      {
         activity.goToNextStep();
      }
   }

   /**
    * Cancel action of the offline dialog: it abandons the wizard by navigating back to the work
    * order details or list.
    */
   public static class CancelWizardAction extends SimpleActivityAction<SignatureCaptureStartActivity>
   {
      public CancelWizardAction()
      {
      }

      public CancelWizardAction(ParcelReader reader)
      {
         super(reader);
      }

      @Override
      public void onAction(SignatureCaptureStartActivity activity)
      {
         activity.cancelWizard();
      }
   }

   @Override
   public void createUI()
   {
      setContentView(R.layout.capture_signature_start);

      _signatoryMsg = (TextView) findViewById(R.id.capture_signature_start_signatory);
      _continueBtn = (Button) findViewById(R.id.capture_start);
   }

   @Override
   public void onFillUI(DataHolder dataHolder)
   {
      super.onFillUI(dataHolder);

      // In multi-WO mode the message includes the number of work orders, formatted by LS; for
      // example, three selected orders give a count of 3.
      _signatoryMsg.setText(getWizardData().isMultiWoMode()
            ? getStringFromResId(R.string.capture_signature_start_signatory_msg_many_wo_xd, LS.formatInteger(getWizardData().getWoIds().size()))
            : getStringFromResId(R.string.capture_signature_start_signatory_msg));

      _continueBtn.setOnClickListener(new SafeClickListener()
      {
         @Override
         public void handle()
         {
            // The fetch needs getWoId, which throws in multi-WO mode, so multi-WO mode always
            // skips it. The fetch is also skipped when the server version does not support
            // printouts with a total expense.
            if (!getWizardData().isMultiWoMode() && ServerVersionHelper.isPrintoutWithTotalExpenseSupported(getMibetroContext().getSession().getServerVersion()))
            {
               getTotalExpenseAndGoToNextStep();
            }
            else
            {
               goToNextStep();
            }
         }
      });
   }

   private void getTotalExpenseAndGoToNextStep()
   {
      executeTask(new MibetroAsyncTask<SignatureCaptureStartActivity, GetTotalExpenseMessage>(AsyncTaskKind.LOAD)
      {
         @Override
         public GetTotalExpenseMessage makeBackgroundJob() throws Exception
         {
            // Inside the background job, the local storage id is resolved to the server id that
            // the request needs.
            int woServerId = getContext().getWorkOrderManager().getAnyWoByStorageId(getWizardData().getWoId()).getServerId();

            final GetTotalExpenseMessage getTotalExpenseMsg = new GetTotalExpenseMessage(woServerId);
            // The same message object is returned so handleResult can read the total that
            // handleResponse parsed into it.
            getContext().getMessageManager().sendMessageOnline(getTotalExpenseMsg);

            return getTotalExpenseMsg;
         }

         @Override
         public void handleResult(final GetTotalExpenseMessage message, SignatureCaptureStartActivity activity)
         {
            // If the response carried no total attribute, the stored value is null, not zero.
            activity.getWizardData().setTotalExpense(message.getTotalExpense());

            activity.goToNextStep();
         }

         @Override
         public void handleException(Exception e, SignatureCaptureStartActivity activity)
         {
            // Only OfflineException gets the continue-or-cancel dialog; any other failure goes to
            // the default handling.
            if (e instanceof OfflineException)
               handleOfflineException(activity);
            else
               super.handleException(e, activity);
         }

         // Without a connection the total is unknown; let the user continue without it or cancel the wizard.
         private void handleOfflineException(SignatureCaptureStartActivity activity)
         {
            // Clears any total left over from an earlier fetch, so the following screens see no
            // total.
            getWizardData().setTotalExpense(null);

            // The dialog's buttons are action objects rather than inline callbacks: OK runs
            // goToNextStep and Cancel runs cancelWizard.
            final OkDialog dialog = new OkCancelDialog<SignatureCaptureStartActivity>(R.string.core_dialog_title_warning,
                  LS.fromResId(R.string.printout_without_total_expense_was_performed_alert),
                  new GoToNextStepAction(), new CancelWizardAction());
            dialog.setOkName(R.string.core_ok);
            activity.showDialog(dialog);
         }
      });
   }

   private void goToNextStep()
   {
      // Goes one screen back and gives the step's result handler the current wizard data, so
      // everything collected so far, including any total, is passed on.
      final CompoundNavigation resultNavigation = CompoundNavigationTarget.createGoOneBackTarget()
            .createNavigation(_wizardStep.<SignatureDataHolder>getDelegatedResultHandler(getWizardData()));

      applyCompoundNavigation(resultNavigation);
   }

   private void cancelWizard()
   {
      applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
   }

   /**
    * Online request for one work order's total expense. fillRequest sends the server id as the
    * attribute "xw", the message's tag name is "wo_total_exp", and handleResponse keeps the parsed
    * result for getTotalExpense.
    */
   public class GetTotalExpenseMessage extends BaseSingleMessage
   {
      private final int _woServerId;
      private CurrencyValue _totalExpense;

      public GetTotalExpenseMessage(int woServerId)
      {
         _woServerId = woServerId;
      }

      @Override
      public final void fillRequest(XmlRequest request) throws MissingLocalObjectException
      {
         request.attribute("xw", _woServerId);
      }

      @Override
      public final void handleResponse(XmlResponseElement response) throws MissingLocalObjectException
      {
         super.handleResponse(response);

         // A missing total attribute yields null rather than zero, so callers can tell an unknown
         // total apart from an amount of 0. The currency context is taken from the same response.
         final BigDecimal totalExpenseNumber = response.getDecimalAttribute("total", null);
         final CurrencyContext currencyContext = CurrencyContext.fromResponse(response);
         _totalExpense = totalExpenseNumber != null ? new CurrencyValue(totalExpenseNumber, currencyContext) : null;
      }

      public final CurrencyValue getTotalExpense()
      {
         return _totalExpense;
      }

      @Override
      public final String getTagName()
      {
         return "wo_total_exp";
      }
   }
}
