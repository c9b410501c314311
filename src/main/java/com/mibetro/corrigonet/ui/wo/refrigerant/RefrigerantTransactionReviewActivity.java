/*
 * Runs the review screen of the refrigerant transaction wizard, where each listed field can be
 * reopened in its wizard step and the transaction is then saved. A click on a field runs a
 * background task that starts the matching step against the wizard data held by the data source.
 * The date field opens a date dialog instead of a step. Saving may first ask to confirm a
 * refrigerant type change for the circuit. It then sends the create message and a full work order
 * details request online. Back on the UI thread, it picks a follow-up dialog from the transaction
 * type, the work order's requestor id and the leak rate. Each follow-up is a parcelable action
 * that closes the wizard and then starts a leak test, a leak identified flow or a copy of the work
 * order.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.LayoutInflaterWrapper;
import com.mibetro.common.ui.activities.lists.ListItemViewHelper;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.FieldFactory;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.ParcelableDelegatedUIAction;
import com.mibetro.common.ui.delegatedactions.SimpleDelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.common.ui.dialogs.datetime.PersistentDateTimeDialog;
import com.mibetro.common.ui.permissions.PermissionState;
import com.mibetro.common.utils.tools.DateTools;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.AbstractStep;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.newwo.WoDataHolder;
import com.mibetro.corrigonet.ui.newwo.NewWoReviewActivity;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckAction;
import com.mibetro.corrigonet.ui.timecard.ClockInCheckHelper;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;
import java.util.TimeZone;

public class RefrigerantTransactionReviewActivity extends BaseRefrigerantTransactionDetailsActivity<RefrigerantTransactionReviewActivity.DataSource> {

    /**
     * Capacity cut-off for the save follow-up, in pounds. It is converted to kilograms when the
     * circuit's capacity is metric, so the comparison uses the circuit's own unit.
     */
    private static final BigDecimal CIRCUIT_CAPACITY_LIMIT_POUNDS = new BigDecimal(50);

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.screen_title_new_refrigerant_transaction);
    }

    @Override
    public void onFillUI(NonParcelableListWithWODataHolder<ReviewField> dataHolder) {
        super.onFillUI(dataHolder);
        // Old footer helpers are cleared before one is added, so the footer keeps a single Save
        // button when the list is filled more than once.
        clearListFooterViewHelpers();
        addListFooterViewHelper(new ListItemViewHelper() {
            @Override
            public View createItemView(LayoutInflaterWrapper inflater, ViewGroup parent) {
                return FieldFactory.getNativeButton(parent);
            }

            @Override
            public void fillItemView(View itemView) {
                Button btn = (Button) itemView;
                btn.setText(getStringFromResId(R.string.button_save));
                btn.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void handle() {
                        onSave();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(final ReviewField reviewField, int position) {
        // Disabled fields ignore the click, and no task is started.
        if (reviewField.isDisabled()) {
            return;
        }
        executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext c) throws Exception {
                final RefrigerantTransactionDataHolder wizardData = getDataSource().getWizardData();
                // The skip flag is cleared before any step starts, so a step that reads this
                // config does not skip the circuit step during an edit from review.
                wizardData.getConfig().setSkipCircuitStep(false);

                // The default handler is bound to the same wizard data the steps edit, and it is
                // passed to every startStep call below.
                AbstractStepResultHandler defaultHandler = new RefrigerantTransactionWizard.WizardResultHandler();
                defaultHandler.init(wizardData, null);
                switch (reviewField.getField()) {
                    case DATE:
                        // The company time zone is read here with the loading context c. The UI
                        // callback below has no loading context and only receives the value.
                        final TimeZone timeZone = DateTools.getCompanyTimeZone(c);
                        return new DelegatedUIAction<MibetroUiContext>() {
                            @Override
                            public void showUI(MibetroUiContext uiContext) {
                                PersistentDateTimeDialog d = PersistentDateTimeDialog.createDateWithoutTimeDialog(
                                        wizardData.getDateWithoutTime(), timeZone, true, new OnDateSetListener());
                                uiContext.showDialog(d);
                            }
                        };

                    case CIRCUIT:
                        return AbstractStep.startStep(c, CircuitStep.class, CircuitStep.EditResultHandler.class, wizardData, defaultHandler);

                    case AMOUNT:
                        return AbstractStep.startStep(c, AmountStep.class, AmountStep.ResultHandler.class, wizardData, defaultHandler);

                    case EXCLUDE:
                        return AbstractStep.startStep(c, ExcludeStep.class, ExcludeStep.EditResultHandler.class, wizardData, defaultHandler);

                    case TEST_METHOD:
                        return AbstractStep.startStep(c, TestingMethodStep.class, TestingMethodStep.EditResultHandler.class, wizardData, defaultHandler);

                    case TEST_SUCCESSFUL:
                        return AbstractStep.startStep(c, TestSuccessfulStep.class, TestSuccessfulStep.EditResultHandler.class, wizardData, defaultHandler);

                    case NOTIFIED:
                        return AbstractStep.startStep(c, NotifiedStep.class, NotifiedStep.EditResultHandler.class, wizardData, defaultHandler);

                    case PERFORMED_BY:
                        return AbstractStep.startStep(c, PerformerStep.class, PerformerStep.EditResultHandler.class, wizardData, defaultHandler);

                    case CERTIFICATION:
                        return AbstractStep.startStep(c, CertificationStep.class, CertificationStep.EditResultHandler.class, wizardData, defaultHandler);

                    case COMMENTS:
                        return AbstractStep.startStep(c, CommentsStep.class, CommentsStep.ResultHandler.class, wizardData, defaultHandler);
                }

                // Reached for any review field that has no case above. The exception is raised
                // inside the background job, not on the UI thread.
                throw new RuntimeException("Unexpected review field clicked");
            }
        });
    }


    private void onSave() {
        saveImpl(getDataSource().getWizardData());
    }

    /**
     * Asks for confirmation only when all of these hold: the type adds to a circuit, the cylinder
     * is not an external source item, the two refrigerant type ids differ, and both ids are
     * positive. Example: circuit type 4 and cylinder type 7 show the dialog, while a circuit type
     * of 0 saves directly. handleRefrigerantTypeUpdate copies the cylinder's type onto the circuit
     * and calls this method again, and the ids then match.
     */
    public void saveImpl(RefrigerantTransactionDataHolder wizardData) {
        if (wizardData.getTransactionType().isAddToCircuit()
                && !wizardData.getCylinder().isExternalSourceItem()
                && wizardData.getCircuit().getRefrigerantTypeId() != wizardData.getCylinder().getRefrigerantTypeId()
                && wizardData.getCylinder().getRefrigerantTypeId() > 0 && wizardData.getCircuit().getRefrigerantTypeId() > 0) {

            OkDialog d = new OkCancelDialog<RefrigerantTransactionReviewActivity>(R.string.refrigerant_transaction_confirm_update_refrigerant_type,
                    new OnConfirmRefrigerantTypeUpdateAction(wizardData.getCylinder().getRefrigerantTypeId(), wizardData.getCylinder().getRefrigerantTypeName()));
            d.setOkName(R.string.ok);
            showDialog(d);
        } else {
            saveImplImpl(wizardData);
        }
    }

    /**
     * The background job sends the create message online first, then the full details request for
     * the same work order. It then reads the work order by storage id, so the UI step can check
     * its requestor id. The msg object is kept so its leak rate can be read in showUI.
     */
    private void saveImplImpl(final RefrigerantTransactionDataHolder wizardData) {
        executeTask(new DelegatedUIActionAsyncTask(AsyncTaskKind.SAVE) {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext c) throws Exception {
                final CreateRefrigerantTransactionMessage msg = new CreateRefrigerantTransactionMessage(wizardData, getDataHolder().getWorkOrder());

                c.getMessageManager().sendMessageOnline(msg);
                final WODetailsMessage woDetailsFullMsg = new WODetailsMessage(wizardData.getWoStorageId(), true);
                c.getMessageManager().sendMessageOnline(woDetailsFullMsg);

                final WorkOrder workOrder = c.getWorkOrderManager().getAnyWoByStorageId(wizardData.getWoStorageId());
                return new DelegatedUIAction<MibetroUiContext>() {
                    @Override
                    public void showUI(MibetroUiContext uiContext) {
                        BigDecimal leakRate = msg.getLeakRate();

                        // A finish action with a null inner action only closes the wizard and
                        // starts nothing after it.
                        FinishWizardAndDoAction finishAction = new FinishWizardAndDoAction((ParcelableDelegatedUIAction<MibetroUiContext>) null);
                        // LeakRepaired always ends with a yes/no offer to start a leak test, and
                        // it returns before the requestor and leak rate checks. Yes closes the
                        // wizard and runs StartLeakTestedAction; no only closes it.
                        if (RefrigerantTransactionTypeEnum.LeakRepaired == wizardData.getTransactionType()) {
                            OkCancelDialog yesNo = new OkCancelDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_leak_tested_warning_message),
                                    new FinishWizardAndDoAction(new StartLeakTestedAction(wizardData)), finishAction);
                            yesNo.setYesNoStyle();
                            uiContext.showDialog(yesNo);
                            return;
                        }

                        // When the work order has a positive requestor id, LeakIdentified and
                        // LeakTestInitial show a single OK message and then finish. This skips the
                        // copy work order offers further down.
                        if (workOrder.getRequestorWonId() > 0) {
                            if (RefrigerantTransactionTypeEnum.LeakIdentified == wizardData.getTransactionType()) {
                                OkDialog yesNo = new OkDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_leak_identified_message_with_copy), finishAction);
                                uiContext.showDialog(yesNo);
                                return;
                            }

                            if (RefrigerantTransactionTypeEnum.LeakTestInitial == wizardData.getTransactionType()) {
                                OkDialog yesNo = new OkDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_initial_leak_test_created_message_with_copy), finishAction);
                                uiContext.showDialog(yesNo);
                                return;
                            }
                        }

                        // With no leak rate there is nothing to warn about, so the wizard closes
                        // at once.
                        if (leakRate == null) {
                            finishAction.onAction(uiContext);
                            return;
                        }

                        // The limit is 50 pounds, or its kilogram equivalent when the circuit's
                        // capacity is metric.
                        BigDecimal capacityLimitStd = wizardData.getCircuit().isCapacityMetric() ?
                                RefrigerantTransactionHelper.poundsToKilograms(CIRCUIT_CAPACITY_LIMIT_POUNDS) :
                                CIRCUIT_CAPACITY_LIMIT_POUNDS;
                        // For Added transactions, the leak rate is compared with 3 and with the
                        // circuit's leak rate threshold. Below the threshold, the bands are a
                        // plain notice when under 3 and an offer of leak identified when at 3 or
                        // more. At or above the threshold, the bands are a yes/no leak identified
                        // offer when capacity is under the limit, and an OK that always starts
                        // leak identified otherwise. Example with threshold 10: rate 2 gives the
                        // notice, rate 5 gives the offer, and rate 12 on a 60 lb circuit forces
                        // the flow.
                        if (wizardData.getTransactionType().isAddToCircuit()) {
                            // The code treats leakRate as a percent number and turns it into a
                            // fraction rounded half up to 4 places before formatting. For example,
                            // 12.5 becomes 0.1250.
                            LS leakRateWithPercent = LS.formatDecimalPercentage(leakRate.divide(new BigDecimal(100), 4, BigDecimal.ROUND_HALF_UP));
                            if (leakRate.compareTo(new BigDecimal(3)) < 0 && leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) < 0) {
                                uiContext.showDialog(new OkDialog(LS.fromResId(R.string.refrigerant_transaction_leak_leak_repaired_warning_message, leakRateWithPercent),
                                        finishAction));
                            } else if (leakRate.compareTo(new BigDecimal(3)) >= 0 && leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) < 0) {
                                OkCancelDialog yesNo = new OkCancelDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_leak_repaired_warning_message_with_leak_test, leakRateWithPercent),
                                        new FinishWizardAndDoAction(new StartLeakIdentifiedAction(wizardData)), finishAction);
                                yesNo.setYesNoStyle();
                                uiContext.showDialog(yesNo);
                            } else if (leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) >= 0 && wizardData.getCircuit().getCapacity().compareTo(capacityLimitStd) < 0) {
                                OkCancelDialog yesNo = new OkCancelDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_leak_not_repaired_warning_message_with_leak_identified, leakRateWithPercent),
                                        new FinishWizardAndDoAction(new StartLeakIdentifiedAction(wizardData)), finishAction);
                                yesNo.setYesNoStyle();
                                uiContext.showDialog(yesNo);
                            } else if (leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) >= 0 && wizardData.getCircuit().getCapacity().compareTo(capacityLimitStd) >= 0) {
                                uiContext.showDialog(new OkDialog(LS.fromResId(R.string.refrigerant_transaction_leak_leak_not_repaired_replace_warning_message, leakRateWithPercent),
                                        new FinishWizardAndDoAction(new StartLeakIdentifiedAction(wizardData))));
                            }
                        } else if (RefrigerantTransactionTypeEnum.LeakIdentified == wizardData.getTransactionType()) {
                            if (leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) < 0) {
                                OkCancelDialog yesNo = new OkCancelDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_leak_identified_message),
                                        new FinishWizardAndDoAction(new CreateCopyWoAction(wizardData)), finishAction);
                                yesNo.setYesNoStyle();
                                uiContext.showDialog(yesNo);
                            } else {
                                uiContext.showDialog(new OkDialog<MibetroUiContext>(R.string.alert_warning, R.string.refrigerant_transaction_leak_leak_identified_replace_message,
                                        new FinishWizardAndDoAction(new CreateCopyWoAction(wizardData))));
                            }
                        } else if (RefrigerantTransactionTypeEnum.LeakTestInitial == wizardData.getTransactionType()) {
                            if (leakRate.compareTo(wizardData.getCircuit().getLeakRateThreshold()) < 0) {
                                OkCancelDialog yesNo = new OkCancelDialog<MibetroUiContext>(LS.fromResId(R.string.refrigerant_transaction_leak_initial_leak_test_created_message),
                                        new FinishWizardAndDoAction(new CreateCopyWoAction(wizardData)), finishAction);
                                yesNo.setYesNoStyle();
                                uiContext.showDialog(yesNo);
                            } else {
                                uiContext.showDialog(new OkDialog<MibetroUiContext>(R.string.alert_warning, R.string.refrigerant_transaction_leak_initial_replace_create_test_message,
                                        new FinishWizardAndDoAction(new CreateCopyWoAction(wizardData))));
                            }
                        } else {
                            // All other transaction types just close the wizard.
                            finishAction.onAction(uiContext);
                        }
                    }
                };
            }
        });
    }


    /**
     * Runs only after the clock-in check, since isClockInCheckRequired returns true. It loads the
     * work order by storage id in the background, builds copy data from it, and opens
     * NewWoReviewActivity with the result.
     */
    public static class CreateCopyWoActionImpl extends ClockInCheckAction<MibetroUiContext> {
        private final StorageId _woStorageId;

        public CreateCopyWoActionImpl(StorageId woStorageId) {
            _woStorageId = woStorageId;
        }

        /**
         * Reads the superclass state first and then the storage id. This mirrors the order in
         * which writeToParcel writes them.
         */
        private CreateCopyWoActionImpl(ParcelReader parcelReader) {
            super(parcelReader);
            _woStorageId = parcelReader.readSerializable();
        }

        @Override
        public void writeToParcel(ParcelWriter p) {
            super.writeToParcel(p);
            p.writeSerializable(_woStorageId);
        }

        @Override
        public void onActionImpl(final MibetroUiContext uiContext) {
            uiContext.executeTask(new MibetroAsyncTask<MibetroUiContext, WoDataHolder>(AsyncTaskKind.LOAD) {
                @Override
                public WoDataHolder makeBackgroundJob() throws Exception {
                    WorkOrder wo = getContext().getWorkOrderManager().getAnyWoByStorageId(_woStorageId);
                    return WoDataHolder.createForCopyWo(uiContext, wo);
                }

                @Override
                public void handleResult(WoDataHolder result, MibetroUiContext activity) {
                    NewWoReviewActivity.show(activity, result);
                }
            });
        }

        @Override
        public boolean isClockInCheckRequired() {
            return true;
        }

    }

    /**
     * A parcelable UI action, wrapped by FinishWizardAndDoAction so it can run after the wizard
     * closes. Its showUI passes the copy work order action to ClockInCheckHelper with an UNKNOWN
     * permission state.
     */
    public static class CreateCopyWoAction extends SimpleDelegatedUIAction<MibetroUiContext> {

        private final RefrigerantTransactionDataHolder _wizardData;

        public CreateCopyWoAction(RefrigerantTransactionDataHolder wizardData) {
            _wizardData = wizardData;
        }

        public CreateCopyWoAction(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void showUI(MibetroUiContext uiContext) {
            ClockInCheckHelper.doActionWithClockInCheck(uiContext, new CreateCopyWoActionImpl(_wizardData.getWoStorageId()), PermissionState.UNKNOWN);
        }
    }


    /**
     * Starts a new LeakTestInitial wizard at the testing method step. It copies the circuit, date,
     * performer and certification from the saved transaction. All other fields keep whatever the
     * new holder's constructor sets.
     */
    public static class StartLeakTestedAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final RefrigerantTransactionDataHolder _wizardData;

        public StartLeakTestedAction(RefrigerantTransactionDataHolder wizardData) {
            _wizardData = wizardData;
        }

        private StartLeakTestedAction(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_wizardData);
        }


        @Override
        public void showUI(MibetroUiContext uiContext) {
            final RefrigerantTransactionDataHolder newWizardData = new RefrigerantTransactionDataHolder(uiContext.getMibetroContext(), _wizardData.getConfig(),
                    _wizardData.getWoStorageId(), _wizardData.getRequestorWonId());
            newWizardData.setTransactionType(RefrigerantTransactionTypeEnum.LeakTestInitial);
            newWizardData.setCircuit(_wizardData.getCircuit());
            newWizardData.setDateWithoutTime(_wizardData.getDateWithoutTime());
            newWizardData.setPerformer(_wizardData.getPerformer());
            newWizardData.setCertification(_wizardData.getCertification());

            // This handler is bound to the new wizard data, not to the saved one.
            final RefrigerantTransactionWizard.WizardResultHandler defaultHandler = new RefrigerantTransactionWizard.WizardResultHandler();
            defaultHandler.init(newWizardData, null);
            uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext c) throws Exception {
                    return AbstractStep.startStep(c, TestingMethodStep.class, TestingMethodStep.ResultHandler.class, newWizardData, defaultHandler);
                }
            });
        }

    }

    /**
     * Starts a new LeakIdentified wizard at the notified dialog step. It carries over the same
     * circuit, date, performer and certification fields as StartLeakTestedAction.
     */
    public static class StartLeakIdentifiedAction extends SimpleDelegatedUIAction<MibetroUiContext> {
        private final RefrigerantTransactionDataHolder _wizardData;

        public StartLeakIdentifiedAction(RefrigerantTransactionDataHolder wizardData) {
            _wizardData = wizardData;
        }

        private StartLeakIdentifiedAction(ParcelReader parcelReader) {
            super(parcelReader);
            _wizardData = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void showUI(MibetroUiContext uiContext) {
            final RefrigerantTransactionDataHolder newWizardData = new RefrigerantTransactionDataHolder(uiContext.getMibetroContext(), _wizardData.getConfig(),
                    _wizardData.getWoStorageId(), _wizardData.getRequestorWonId());
            newWizardData.setTransactionType(RefrigerantTransactionTypeEnum.LeakIdentified);
            newWizardData.setCircuit(_wizardData.getCircuit());
            newWizardData.setDateWithoutTime(_wizardData.getDateWithoutTime());
            newWizardData.setPerformer(_wizardData.getPerformer());
            newWizardData.setCertification(_wizardData.getCertification());

            final RefrigerantTransactionWizard.WizardResultHandler defaultHandler = new RefrigerantTransactionWizard.WizardResultHandler();
            defaultHandler.init(newWizardData, null);
            uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                @Override
                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext c) throws Exception {
                    return AbstractStep.startStep(c, NotifiedDialogStep.class, NotifiedDialogStep.ResultHandler.class,
                            newWizardData,
                            defaultHandler);
                }
            });
        }
    }

    /**
     * Closes the wizard by going one screen back and then runs the wrapped action through compound
     * navigation. A null action only goes back.
     */
    public static class FinishWizardAndDoAction extends SimpleActivityAction<MibetroUiContext> {
        private final ParcelableDelegatedUIAction<MibetroUiContext> _action;

        public FinishWizardAndDoAction(ParcelableDelegatedUIAction<MibetroUiContext> action) {
            _action = action;
        }

        private FinishWizardAndDoAction(ParcelReader parcelReader) {
            super(parcelReader);
            // Read back in the same order that writeToParcel writes, after the superclass state.
            _action = parcelReader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter dest) {
            super.writeToParcel(dest);
            dest.writeMibetroParcelable(_action);
        }

        @Override
        public void onAction(MibetroUiContext activity) {
            final CompoundNavigationTarget closeWizard = CompoundNavigationTarget.createGoOneBackTarget();
            activity.applyCompoundNavigation(closeWizard.createNavigation(_action));
        }
    }

    /**
     * Receives the activity as a parameter on each call instead of keeping a reference to it. Its
     * private constructor limits creation to this activity class.
     */
    public static class OnDateSetListener implements PersistentDateTimeDialog.DateSetListener<RefrigerantTransactionReviewActivity> {
        private OnDateSetListener() {
        }

        @Override
        public void onDateSet(RefrigerantTransactionReviewActivity activity, long dateWithoutTime) {
            activity.setTransactionDateWithoutTime(dateWithoutTime);
        }
    }

    /**
     * Stores the new date in the wizard data, then reloads so the review list shows it.
     */
    private void setTransactionDateWithoutTime(long dateWithoutTime) {
        getDataSource().getWizardData().setDateWithoutTime(dateWithoutTime);
        loadDataAndUpdateUI();
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);
        // The save menu item and the footer button both lead to onSave, so both go through the
        // refrigerant type check.
        menuBuilder.addSaveMenuItem(new ActivityAction<BaseActivity>() {
            public void onAction(BaseActivity activity) {
                onSave();
            }
        });
    }

    @Override
    public LS getGoBackWarningMessage() {
        return LS.fromResId(R.string.refrigerant_transaction_review_close_screen_warning_message);
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    /**
     * Going back always asks first, using the message from getGoBackWarningMessage.
     */
    @Override
    public boolean shouldWarnBeforeBack() {
        return true;
    }

    public static class DataSource extends BaseRefrigerantTransactionDetailsActivity.BaseDataSource {

        public DataSource(Intent intent) {
            super(intent);
        }

        private DataSource(ParcelReader parcelReader) {
            super(parcelReader);
        }

        /**
         * The review data source is editable, unlike a read-only details view that shares the base
         * class.
         */
        @Override
        public boolean isReadOnlyMode() {
            return false;
        }
    }

    /**
     * Copies the cylinder's refrigerant type onto the circuit and then saves again. The ids now
     * match, so saveImpl skips the confirmation and goes straight to saveImplImpl.
     */
    public void handleRefrigerantTypeUpdate(int refrigerantTypeId, String refrigerantTypeName) {
        RefrigerantTransactionDataHolder data = getDataSource().getWizardData();
        data.getCircuit().setRefrigerantTypeId(refrigerantTypeId);
        data.getCircuit().setRefrigerantTypeName(refrigerantTypeName);
        saveImpl(data);
    }

}
