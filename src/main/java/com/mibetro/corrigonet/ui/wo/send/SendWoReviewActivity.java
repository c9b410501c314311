/*
 * Shows the choices collected by the send-work-order wizard as a list and sends them to the server
 * when the user confirms. show() puts the wizard state and the work-order id into the intent.
 * DataSource reads the state back, keeps it across parcelling, and builds one row per field.
 * Tapping an enabled row starts the matching wizard step in the background, with a
 * WizardResultHandler whose result navigation leads back to this screen. The footer button and the
 * action-bar item both call onSave, which sends a SendWoMessage online and then navigates back to
 * the work-order details or list.
 */
package com.mibetro.corrigonet.ui.wo.send;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.jcservice.XmlRequest;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.BaseSingleMessage;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.BaseListActivity;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.wo.WODataHolder;
import com.mibetro.corrigonet.ui.wo.details.WoDetailsActivity;
import com.mibetro.corrigonet.ui.wo.send.steps.AttachmentsStep;
import com.mibetro.corrigonet.ui.wo.send.steps.MessageStep;
import com.mibetro.corrigonet.ui.wo.send.steps.RecipientStep;
import com.mibetro.corrigonet.ui.wo.send.steps.TemplateStep;
import com.mibetro.corrigonet.wo.WorkOrder;
import com.mibetro.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class SendWoReviewActivity extends BaseListActivity<SendWoReviewActivity.ReviewField, SendWoReviewActivity.DataSource, NonParcelableListWithWODataHolder<SendWoReviewActivity.ReviewField>> {
    /**
     * Key used both by show() to store the wizard state and by DataSource's intent constructor to
     * read it back, so the two must stay the same.
     */
    private static final String INTENT_WIZARD_DATA = "wizardData";
    /**
     * Only the message preview row is cut to this length by truncateStringSmart; fillRequest still
     * sends the full message.
     */
    private static final int MESSAGE_PREVIEW_MAX_LENGTH = 100;

    /**
     * The work-order id goes into its own extra beside the wizard state, so the work-order-aware
     * list data source can find it in the intent.
     */
    public static void show(MibetroUiContext activity,
                            SendWoDataHolder wizState) {
        Intent intent = activity.createIntent(SendWoReviewActivity.class);

        IntentHelper.putWoId(intent, wizState.getWoStorageId());
        IntentHelper.putExtra(intent, INTENT_WIZARD_DATA, wizState);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing review screen in the task and
        // close the activities above it, so reopening the review after editing a step does not
        // stack a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.Q7135_Screen_SendWoPreview);
    }

    @Override
    public void onFillUI(NonParcelableListWithWODataHolder<ReviewField> dataHolder) {
        super.onFillUI(dataHolder);

        // onFillUI can run more than once, so the footer is cleared first to keep each refill from
        // adding another send button.
        clearListFooterViewHelpers();
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return FieldFactory.getNativeButton(parent);
            }

            // The footer button takes its label from a raw resource id, and it calls onSave just
            // as the action-bar send item does.
            @Override
            public void fillItemView(View item) {
                ((Button) item).setText(getStringFromResId(2131820751));
                ((Button) item).setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        onSave();
                    }
                });
            }
        });
    }

    @Override
    public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent, int viewType) {
        return FieldFactory.getHorizontalLabelValueArrowLayout(parent);

    }

    @Override
    public void fillItemView(View item, final ReviewField entry, int position) {
        HorizontalLabelValueIconLayout layout = (HorizontalLabelValueIconLayout) item;
        layout.setLabel(entry.getField().getLabel());
        layout.setValue(entry.getValue());
        // Only enabled rows get a chevron, which matches onClick ignoring taps on disabled rows.
        layout.setChevronIconDrawable(!entry.isDisabled());
    }

    @Override
    public void onClick(final ReviewField entry, int position) {
        // In loadDataListImpl only the recipient row can be disabled, and only when the recipient
        // was auto-completed, so that row then cannot be reopened.
        if (entry.isDisabled()) return;

        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception {
                SendWoDataHolder wizardData = getDataSource().getWizardData();

                // A fresh handler set up with the current wizard state is passed to the step. Its
                // handleResult navigates to the review screen with the step's result, so after any
                // edit the user comes back here and not into the rest of the wizard.
                AbstractStepResultHandler<SendWoDataHolder, SendWoDataHolder> resultHandler = new SendWoWizard.WizardResultHandler();
                resultHandler.init(wizardData, null);

                switch (entry.getField()) {
                    case RECIPIENT:
                        return AbstractStep.startStep(context, RecipientStep.class, RecipientStep.ResultHandler.class,
                                                      wizardData, resultHandler);
                    // Email and message are both edited in MessageStep, so tapping either row
                    // opens the same step.
                    case EMAIL:
                    case MESSAGE:
                        return AbstractStep.startStep(context, MessageStep.class, MessageStep.ResultHandler.class,
                                                      wizardData, resultHandler);
                    case TEMPLATE:
                        return AbstractStep.startStep(context, TemplateStep.class, TemplateStep.ResultHandler.class,
                                                      wizardData, resultHandler);
                    case ATTACHMENTS:
                        return AbstractStep.startStep(context, AttachmentsStep.class, AttachmentsStep.ResultHandler.class,
                                                      wizardData, resultHandler);
                    // Every SendWoReviewField constant has a case above, so this branch is reached
                    // only if a new constant is added without a case.
                    default:
                        throw new RuntimeException("Unexpected review field clicked");
                }
            }
        });
    }

    /**
     * Builds the message in the background from the wizard state and the loaded work order and
     * sends it online. The navigation in handleResult happens only after that background job has
     * run.
     */
    private void onSave() {
        executeTask(new SimpleAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public void makeBackgroundJobImpl() throws Exception {
                SendWoMessage message = new SendWoMessage(getDataSource().getWizardData(), getDataHolder().getWorkOrder());
                getContext().getMessageManager().sendMessageOnline(message);
            }

            @Override
            public void handleResult(MibetroUiContext context) {
                context.applyCompoundNavigation(WoDetailsActivity.createBackToWoDetailsOrListNavigation());
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // Action-bar send item with a raw resource-id label. It saves the same way as the footer
        // button.
        menuBuilder.addToActionBar(2131820755, R.drawable.ic_menu_send_email, new ActivityAction<BaseActivity>() {
            @Override
            public void onAction(BaseActivity activity) {
                onSave();
            }
        });
    }

    @Override
    public LS getGoBackWarningMessage() {
        // Because shouldWarnBeforeBack always returns true, every back press shows this save
        // alert.
        return LS.fromResId(R.string.Q5281_SaveAlertMessage);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public boolean shouldWarnBeforeBack() {
        return true;
    }

    /**
     * One review row: which wizard field it shows, the text shown as its value, and whether
     * tapping it is ignored.
     */
    public static class ReviewField {
        private SendWoReviewField _field;
        private CharSequence _value;
        private boolean _disabled;

        public ReviewField(SendWoReviewField field, CharSequence value, boolean disabled) {
            _field = field;
            _value = value;
            _disabled = disabled;
        }

        /**
         * Rows built with this constructor are always enabled.
         */
        public ReviewField(SendWoReviewField fld, CharSequence value) {
            this(fld, value, false);
        }

        public SendWoReviewField getField() {
            return _field;
        }

        public CharSequence getValue() {
            return _value;
        }

        public boolean isDisabled() {
            return this._disabled;
        }
    }

    /**
     * Queued request, tag "send_msg", that sends the work order using the wizard's choices. It
     * carries a dependency attribute keyed on the work order's local storage id.
     */
    public static class SendWoMessage extends BaseSingleMessage {
        private final SendWoDataHolder _wizardData;
        private final int _woServerId;

        public SendWoMessage(SendWoDataHolder wizardData, WorkOrder wo) {
            super(new WoIdDependencyAttribute(wizardData.getWoStorageId()));
            _wizardData = wizardData;
            // The server id is read once, when the message is built, and fillRequest uses that
            // stored value.
            _woServerId = wo.getServerId();
        }

        @Override
        public void fillRequest(XmlRequest request) throws MissingLocalObjectException {
            // xw and msg are always sent. xe and xat are sent only for a recipient that is not an
            // email-address item. email, wo_templ and one att child per attachment are sent only
            // when the recipient is not isWon. For example, such a recipient with attachments 4
            // and 9 adds att id=4 and att id=9.
            request.attribute("xw", _woServerId);

            if (!_wizardData.getRecipient().isEmailAddressItem()) {
                request.attribute("xe", _wizardData.getRecipient().getServerId());
                request.attribute("xat", _wizardData.getRecipient().getActorType().toInt());
            }
            request.attribute("msg", _wizardData.getMessage());
            // This is the same isWon test that loadDataListImpl uses to hide rows. The request
            // therefore leaves out exactly the email, template and attachments that the review
            // screen did not show.
            if (!_wizardData.getRecipient().isWon()) {
                request.attribute("email", _wizardData.getEmail());
                request.attribute("wo_templ", _wizardData.getTemplate().getServerId());
                for (Integer attId : _wizardData.getAttachmentIds()) {
                    request.startTag("att");
                    request.attribute("id", attId.intValue());
                    request.endTag("att");
                }
            }
        }

        @Override
        public String getTagName() {
            return "send_msg";
        }
    }

    public static class DataSource extends NonParcelableListWithWODataSource<ReviewField> {
        private final SendWoDataHolder _wizardData;

        /**
         * Restores the data source from a parcel. It must read the base fields first and then the
         * wizard state, the same order writeToParcel writes them.
         */
        public DataSource(ParcelReader reader) {
            super(reader);
            _wizardData = reader.readMibetroParcelable();
        }

        public DataSource(Intent intent) {
            super(intent);
            _wizardData = IntentHelper.getParcelableExtra(intent, INTENT_WIZARD_DATA);
            // Missing wizard state fails at once here, instead of later inside loadDataListImpl or
            // onSave.
            if (_wizardData == null)
                throw new IllegalArgumentException("wizState is null");
        }

        @Override
        public void writeToParcel(ParcelWriter writer) {
            super.writeToParcel(writer);
            // Written after the base fields so the parcel constructor can read it back in the same
            // order.
            writer.writeMibetroParcelable(_wizardData);
        }

        @Override
        public List<ReviewField> loadDataListImpl(boolean isUpdating, DataSourceLoadingContext offlineLoader, WODataHolder woDataHolder) throws Exception {
            List<ReviewField> items = new ArrayList<ReviewField>();
            items.add(new ReviewField(SendWoReviewField.RECIPIENT,
                                      offlineLoader.getString(_wizardData.getRecipient().getDisplayableNameForUi()), _wizardData.isRecipientAutoCompleted()));
            if (!_wizardData.getRecipient().isWon()) {
                items.add(new ReviewField(SendWoReviewField.EMAIL, _wizardData.getEmail()));
            }
            items.add(new ReviewField(SendWoReviewField.MESSAGE, StringTools.truncateStringSmart(_wizardData.getMessage(), MESSAGE_PREVIEW_MAX_LENGTH)));
            if (!_wizardData.getRecipient().isWon()) {
                items.add(new ReviewField(SendWoReviewField.TEMPLATE, offlineLoader.getString(_wizardData.getTemplate().getDisplayableNameForUi())));
                // The attachments row is always present for a non-isWon recipient. With no
                // attachments it shows a count of 0, formatted through LS.formatInteger.
                items.add(new ReviewField(SendWoReviewField.ATTACHMENTS,
                                          offlineLoader.getStringFromResId(R.string.Q5592_AttachmentsCount,
                                                                           LS.formatInteger(_wizardData.getAttachmentIds().size()))));
            }
            return items;
        }

        public SendWoDataHolder getWizardData() {
            // onClick and onSave both read the wizard state through this getter.
            return _wizardData;
        }
    }

}
