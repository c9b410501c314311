/*
 * Lists the values gathered by the proposal creation wizard as rows, lets the user reopen a step
 * to edit one, and saves the proposal. The wizard data travels in the launch intent, is held by
 * DataSource, and is rebuilt into ReviewField rows by loadDataListImpl. Clicking an enabled row
 * runs a background task that starts the matching wizard step or the attachments screen. The
 * footer save button uploads the attachment pictures and sends the creation message online. It
 * then records the new proposal on its work order and navigates back to the work order before
 * opening the new proposal.
 */
package com.mibetro.corrigonet.ui.proposals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.chunks.UploadMessageWithChunks;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.ActivityIntentWrapper;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.proposals.CreateProposalMessage;
import com.mibetro.corrigonet.proposals.CreateProposalWizard;
import com.mibetro.corrigonet.proposals.ProposalDataHolder;
import com.mibetro.corrigonet.proposals.steps.ProposalAmountStep;
import com.mibetro.corrigonet.proposals.steps.ProposalApprovalTemplateStep;
import com.mibetro.corrigonet.proposals.steps.ProposalDescriptionStep;
import com.mibetro.corrigonet.proposals.steps.ProposalTypeStep;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.documents.ProposalAttachPictureHandler;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.corrigonet.wo.WorkOrderManager;

import java.util.ArrayList;
import java.util.List;

public class CreateProposalActivity extends BaseListActivity<CreateProposalActivity.ReviewField,
  CreateProposalActivity.DataSource, NonParcelableListDataHolder<CreateProposalActivity.ReviewField>> {

  /**
   * Key used for this screen's intent and also for the attachments screen's intent, so
   * ProposalAttachmentsActivity receives the wizard data under the same name.
   */
  private static final String INTENT_WIZARD_DATA = "wizardData";

  public static void show(MibetroUiContext context, ProposalDataHolder wizState) {
    Intent intent = context.createIntent(CreateProposalActivity.class);
    IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizState);
    // If this activity is already in the task, the activities above it are closed, so a second
    // review screen is not stacked on top of them.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  /**
   * Reads the wizard data straight from the intent and throws if it is missing. Critical proposals
   * get a different title resource from the others.
   */
  @Override
  public StaticTitleProvider getTitleProvider() {
    ProposalDataHolder wizData = IntentHelper.getParcelableExtra(getIntent(),
      INTENT_WIZARD_DATA);
    if (wizData == null) {
      throw new IllegalStateException("wizard data not retrieved");
    }

    if (wizData.isCritical()) {
      return StaticTitleProvider.fromResId(2131821670);
    }

    return StaticTitleProvider.fromResId(2131821668);
  }

  @Override
  public void onFillUI(NonParcelableListDataHolder<ReviewField> data) {
    super.onFillUI(data);

    // Cleared first so that refilling the UI leaves one save button in the footer rather than
    // adding another on each fill.
    clearListFooterViewHelpers();

    addListFooterViewHelper(new ListItemViewHelper() {
      @Override
      public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
        return FieldFactory.getNativeButton(parent);
      }

      @Override
      public void fillItemView(View view) {
        Button button = (Button) view;
        button.setText(getStringFromResId(2131820921));
        button.setOnClickListener(new SafeClickListener() {
          @Override
          public void handle() {
            onSave();
          }
        });
      }
    });
  }

  private void onSave() {
    // Captured before the task starts; the background job works on this same object.
    final ProposalDataHolder wizardData = getDataSource().getWizardData();

    executeTask(new DelegatedUIActionAsyncTask(){
      @Override
      public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {
        // Pictures are uploaded first so that their chunk messages can be passed into the creation
        // message.
        List<UploadMessageWithChunks> chunkMessages =
          new ProposalAttachPictureHandler().uploadPictures(getContext(), loadingContext, wizardData.getAttachments());

        CreateProposalMessage msg = new CreateProposalMessage(wizardData, chunkMessages);

        // The proposal id and status are read from the message only after this send returns. They
        // are then copied onto the work order, which is saved to the database.
        getContext().getMessageManager().sendMessageOnline(msg);
        WorkOrderManager woManager = getContext().getWorkOrderManager();
        WorkOrder wo = woManager.getAnyWoByStorageId(wizardData.getWoId());
        wo.setProposalId(msg.getProposalId());
        wo.setProposalStatus(msg.getProposalStatus());
        woManager.saveWorkOrderToDB(wo);

        // Runs on the UI after the background job: it navigates back to the work order details or
        // list, then opens the details of the proposal just created.
        return new DelegatedUIAction<MibetroUiContext>(){
          @Override
          public void showUI(MibetroUiContext context) {
            context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation(
              new ShowProposalDetailsAction(msg.getProposalId())));
          }
        };
      }
    });
  }

  @Override
  public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
    return FieldFactory.getHorizontalLabelValueArrowLayout(parent);
  }

  @Override
  public void fillItemView(View view, ReviewField data, int position) {
    HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) view;
    layout.setLabel(data.getField().getLabel());
    layout.setValue(data.getValue());
    // The chevron is shown only on rows that can be edited; the type and work order rows are
    // always created disabled.
    layout.setChevronIconDrawable(!data.isDisabled());
  }

  @Override
  public void onClick(final ReviewField data, int position) {
    // Disabled rows ignore clicks, so TYPE and WORK_ORDER never reach the switch below.
    if (data.isDisabled()) return;

    executeTask(new DelegatedUIActionAsyncTask() {
      @Override
      public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext loadingContext) throws Exception {

        ProposalDataHolder wizData = getDataSource().getWizardData();
        // Set on the data source's own wizard data before any step starts, so the change carries
        // into whichever step is opened.
        wizData.getConfig().setAutoSelectTemplate(false);
        AbstractStepResultHandler handler = new CreateProposalWizard.WizardResultHandler();
        // The wizard's result handler is passed to each step, alongside that step's own result
        // handler class.
        handler.init(wizData, null);

        switch (data.getField()) {
          case TYPE:
            return AbstractStep.startStep(loadingContext, ProposalTypeStep.class,
              ProposalTypeStep.EditResultHandler.class, wizData, handler);
          case AMOUNT:
            return AbstractStep.startStep(loadingContext, ProposalAmountStep.class,
              ProposalAmountStep.EditResultHandler.class, wizData, handler);
          case DESCRIPTION:
            return AbstractStep.startStep(loadingContext, ProposalDescriptionStep.class,
              ProposalDescriptionStep.EditResultHandler.class, wizData, handler);
          case ATTACHMENTS:
            // Attachments are not a wizard step; this row opens ProposalAttachmentsActivity with
            // the current wizard data.
            return getAttachmentsListIntentWrapper(wizData);
          // Uses the step's ResultHandler, where the other steps use an EditResultHandler.
          case APPROVAL_TEMPLATE:
            return AbstractStep.startStep(loadingContext, ProposalApprovalTemplateStep.class,
              ProposalApprovalTemplateStep.ResultHandler.class, wizData, handler);
          // Reached by any field that has no case here, such as WORK_ORDER.
          default:
            throw new RuntimeException("Unexpected review field clicked");
        }
      }
    });
  }

  /**
   * Replaces the data source's wizard data and opens the attachments screen at once, on this
   * activity, without a background task.
   */
  public void updateWizardDataAndShowAttachments(ProposalDataHolder wizardData) {
    getDataSource().setWizardData(wizardData);

    DelegatedUIAction<MibetroUiContext> wrapper = getAttachmentsListIntentWrapper(wizardData);
    wrapper.showUI(this);
  }

  private DelegatedUIAction<MibetroUiContext> getAttachmentsListIntentWrapper(ProposalDataHolder wizData) {
    Intent intent = new Intent(this, ProposalAttachmentsActivity.class);
    IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizData);

    return new ActivityIntentWrapper(intent);
  }

  @Override
  public LS getGoBackWarningMessage() {
    return LS.fromResId(2131820956);
  }

  /**
   * Returns true on every call, which asks for the getGoBackWarningMessage text before going back.
   */
  @Override
  public boolean shouldWarnBeforeBack() {
    return true;
  }

  @Override
  public DataSource createDataSource(Intent intent) {
    return new DataSource(intent);
  }

  public static class DataSource extends SimpleNonParcelableListDataSource<ReviewField> {
    private ProposalDataHolder _wizardData;

    /**
     * Built from the launch intent; throws IllegalArgumentException when the wizard data extra is
     * absent.
     */
    public DataSource(Intent intent) {
      super();
      _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
      if (_wizardData == null) {
        throw new IllegalArgumentException("wizState is null");
      }
    }

    /**
     * Restores the state written by writeToParcel: base state first, then the wizard data, in that
     * order.
     */
    public DataSource(ParcelReader reader) {
      super(reader);
      _wizardData = reader.readMibetroParcelable();
    }

    @Override
    public void writeToParcel(ParcelWriter writer) {
      super.writeToParcel(writer);
      writer.writeMibetroParcelable(_wizardData);
    }

    /**
     * Builds the rows in display order and skips type, amount and attachments for critical
     * proposals. A critical proposal yields three rows (work order, description, approval
     * template); any other yields six. The work order is looked up by the wizard's storage id to
     * show its number. The description is cut by truncateStringSmart with a limit of 100. The
     * attachment row formats the attachment count into a string resource; two attachments, for
     * example, give that resource filled with 2.
     */
    @Override
    public List<ReviewField> loadDataListImpl(boolean pullToRefresh, DataSourceLoadingContext loadingContext) throws Exception {
      WorkOrder wo = loadingContext.getWorkOrderManager().getAnyWoByStorageId(_wizardData.getWoId());
      List<ReviewField> result = new ArrayList<>();

      if (!_wizardData.isCritical()) {
        result.add(new ReviewField(CreateProposalField.TYPE,
          loadingContext.getString(_wizardData.getType().getDisplayableName()), true));
      }

      result.add(new ReviewField(CreateProposalField.WORK_ORDER, wo.getNumber(), true));

      if (!_wizardData.isCritical()) {
        String amountText = loadingContext.getString(LS.formatMoney(_wizardData.getAmount(),
          _wizardData.getCurrencyContext()));
        result.add(new ReviewField(CreateProposalField.AMOUNT, amountText));
      }

      result
        .add(new ReviewField(CreateProposalField.DESCRIPTION, StringTools.truncateStringSmart(_wizardData.getDescription(), 100)));

      if (!_wizardData.isCritical()) {
        String attachmentLabelText = loadingContext.getString(LS.fromResId(2131820789,
          LS.formatInteger(_wizardData.getAttachments().size())));
        result.add(new ReviewField(CreateProposalField.ATTACHMENTS, attachmentLabelText));
      }

      String approvalTemplate = loadingContext
        .getString(_wizardData.getApprovalTemplate().getDisplayableName());
      result.add(new ReviewField(CreateProposalField.APPROVAL_TEMPLATE, approvalTemplate));

      return result;
    }


    public ProposalDataHolder getWizardData() {
      return _wizardData;
    }

    /**
     * Used by updateWizardDataAndShowAttachments; it only replaces the field and does not reload
     * the list.
     */
    public void setWizardData(ProposalDataHolder wizardData) {
      this._wizardData = wizardData;
    }
  }

  /**
   * One review row: which field it stands for, the text shown, and whether clicks on it are
   * ignored.
   */
  public static class ReviewField {
    private CreateProposalField _field;
    private CharSequence _value;
    private boolean _disabled;

    public ReviewField(CreateProposalField field, CharSequence value, boolean disabled) {
      _field = field;
      _value = value;
      _disabled = disabled;
    }

    /**
     * Rows made through this constructor are editable.
     */
    public ReviewField(CreateProposalField field, CharSequence value) {
      this(field, value, false);
    }

    public CreateProposalField getField() {
      return _field;
    }

    public CharSequence getValue() {
      return _value;
    }

    public boolean isDisabled() {
      return _disabled;
    }
  }

  /**
   * Parcelable UI action that opens the details of one proposal by id; it ends the navigation
   * after saving.
   */
  public static class ShowProposalDetailsAction extends SimpleDelegatedUIAction<MibetroUiContext> {
    private final int _proposalId;

    public ShowProposalDetailsAction(int proposalId) {
      _proposalId = proposalId;
    }

    /**
     * Reads the id after the base state, matching the order in writeToParcel.
     */
    private ShowProposalDetailsAction(ParcelReader parcelReader) {
      super(parcelReader);
      _proposalId = parcelReader.readInt();
    }

    @Override
    public void writeToParcel(ParcelWriter parcelWriter) {
      super.writeToParcel(parcelWriter);
      parcelWriter.writeInt(_proposalId);
    }

    @Override
    public void showUI(MibetroUiContext context) {
      ProposalDetailsActivity.show(context, _proposalId);
    }
  }


}
