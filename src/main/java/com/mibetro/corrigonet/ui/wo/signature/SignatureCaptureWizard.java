/*
 * Top-level step of the signature capture wizard. The static startWizard overloads create the
 * shared SignatureDataHolder for one or several work orders and start this step with a result
 * handler. start() shows no screen of its own and at once delegates to StartStep with the same
 * data. When the flow ends, WizardResultHandler runs an AddSignatureAsyncTask with the collected
 * data and a navigation back to the work order details or list. That navigation carries a
 * SignatureCaptureFinishAction, which shows the finish screen.
 */
package com.mibetro.corrigonet.ui.wo.signature;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.CompoundNavigation;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.signature.steps.StartStep;

import java.util.List;

public class SignatureCaptureWizard extends AbstractStep<SignatureDataHolder, SignatureDataHolder>
{
   public SignatureCaptureWizard()
   {
   }

   private SignatureCaptureWizard(ParcelReader pr)
   {
      super(pr);
   }

   /**
    * Single work order: the holder is in single-WO mode, so later screens may call getWoId and
    * fetch the total expense.
    */
   public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext dsContext,
                                                                 StorageId woId,
                                                                 int signatureKind) throws Exception
   {
      return startStep(
            dsContext,
            SignatureCaptureWizard.class,
            WizardResultHandler.class,
            new SignatureDataHolder(woId, signatureKind),
            null);
   }

   /**
    * Several work orders: the holder is in multi-WO mode even when the list holds only one id, so
    * getWoId throws and the total expense fetch is skipped.
    */
   public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext dsContext,
                                                                 List<StorageId> woIds,
                                                                 int signatureKind) throws Exception
   {
      return startStep(
            dsContext,
            SignatureCaptureWizard.class,
            WizardResultHandler.class,
            new SignatureDataHolder(woIds, signatureKind),
            null);
   }

   /**
    * Like the list overload, but the caller supplies its own result handler class, for example a
    * subclass that overrides createResultNavigation.
    */
   public static DelegatedUIAction<MibetroUiContext> startWizard(DataSourceLoadingContext dsContext,
                                                                 List<StorageId> woIds,
                                                                 int signatureKind,
                                                                 Class<? extends AbstractStepResultHandler<SignatureDataHolder, SignatureDataHolder>> handlerClass) throws Exception
   {
      return startStep(
            dsContext,
            SignatureCaptureWizard.class,
            handlerClass,
            new SignatureDataHolder(woIds, signatureKind),
            null);
   }

   @Override
   public DelegatedUIAction<MibetroUiContext> start(DataSourceLoadingContext dsContext) throws Exception
   {
      // The same wizard data object is handed on, so values set by later steps end up in the
      // result this wizard reports.
      return startChildStep(dsContext, StartStep.class, StartStep.ResultHandler.class, getWizardData());
   }

   public static class WizardResultHandler extends AbstractStepResultHandler<SignatureDataHolder, SignatureDataHolder>
   {
      public WizardResultHandler()
      {
      }

      public WizardResultHandler(ParcelReader pr)
      {
         super(pr);
      }

      @Override
      public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext dsContext, final SignatureDataHolder result, boolean isResumeWorkflow) throws Exception
      {
         return new DelegatedUIAction<MibetroUiContext>()
         {
            @Override
            public void showUI(final MibetroUiContext uiContext)
            {
               // The navigation is resolved here, before the task starts, so a subclass can change
               // where the flow ends by overriding createResultNavigation.
               final CompoundNavigation navigation = createResultNavigation(result, uiContext);
               uiContext.executeTask(new AddSignatureAsyncTask(uiContext, result, navigation));
            }
         };
      }

      public CompoundNavigation createResultNavigation(final SignatureDataHolder result, final MibetroUiContext uiContext)
      {
         return WoDetailsActivity.createBackToWoDetailsOrListNavigation(new SignatureCaptureFinishAction(result));
      }
   }

   /**
    * Parcelable action that opens the finish screen. writeToParcel writes the wizard data after
    * the base state, and the ParcelReader constructor reads it back in that same order, so the two
    * must change together.
    */
   public static class SignatureCaptureFinishAction extends SimpleDelegatedUIAction<MibetroUiContext>
   {
      private final SignatureDataHolder _wizardData;

      public SignatureCaptureFinishAction(SignatureDataHolder wizardData)
      {
         _wizardData = wizardData;
      }

      private SignatureCaptureFinishAction(ParcelReader reader)
      {
         super(reader);

         _wizardData = (SignatureDataHolder) reader.readMibetroParcelable();
      }

      @Override
      public void writeToParcel(ParcelWriter writer)
      {
         super.writeToParcel(writer);

         writer.writeMibetroParcelable(_wizardData);
      }

      @Override
      public void showUI(MibetroUiContext context)
      {
         SignatureCaptureFinishActivity.show(context, _wizardData);
      }
   }
}
