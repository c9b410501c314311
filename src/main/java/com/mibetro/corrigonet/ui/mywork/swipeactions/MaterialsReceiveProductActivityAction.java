/*
 * Starts receiving product, checking for replenishment orders first. A background task loads the
 * orders data source: if it has any records, ActiveOrdersDialog is shown holding that source;
 * otherwise ReceiveWizard starts straight away. The dialog has two buttons, one that starts
 * ReceiveWizard anyway and one that shows the orders. It writes its data source to the parcel so
 * that it survives being rebuilt.
 */
package com.mibetro.corrigonet.ui.mywork.swipeactions;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.DialogButton;
import com.mibetro.common.ui.dialogs.PersistentAlertDialog;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrdersDataSource;
import com.mibetro.corrigonet.ui.materials.replenishment.ReplenishmentOrdersHelper;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ReceiveWizard;

import java.util.List;

public class MaterialsReceiveProductActivityAction extends SimpleActivityAction<MibetroUiContext> {
    public MaterialsReceiveProductActivityAction() {
        super();
    }

    public MaterialsReceiveProductActivityAction(ParcelReader reader) {
        super(reader);
    }

    @Override
    public void onAction(final MibetroUiContext uiContext) {
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dsContext) throws Exception {
                final ReplenishmentOrdersDataSource ordersDS = ReplenishmentOrdersHelper.loadListDataSource(dsContext);
                // Any record at all picks the dialog: with 3 records ActiveOrdersDialog is shown,
                // and with 0 the dialog is skipped and the wizard starts directly.
                if (ordersDS.getRecords().size() > 0) {
                    return new DelegatedUIAction<MibetroUiContext>() {
                        @Override
                        public void showUI(MibetroUiContext uiContext) {
                            uiContext.showDialog(new ActiveOrdersDialog(ordersDS));
                        }
                    };
                } else
                    return ReceiveWizard.startWizard(uiContext.getMibetroActivity().getClass(), dsContext);
            }
        });
    }

    /**
     * Dialog shown when the loaded orders source has records; it lets the user go on to receiving
     * or view those orders.
     */
    public static class ActiveOrdersDialog extends PersistentAlertDialog<MibetroUiContext> {
        /**
         * Kept so the second button shows the same orders that were loaded before the dialog
         * appeared.
         */
        private final ReplenishmentOrdersDataSource _dataSource;

        public ActiveOrdersDialog(ReplenishmentOrdersDataSource dataSource) {
            super(2131821544);
            _dataSource = dataSource;
        }

        /**
         * Reads the data source after the base state, matching writeToParcel, which writes it
         * after super. Changing one order without the other would misread the parcel.
         */
        private ActiveOrdersDialog(ParcelReader reader) {
            super(reader);
            _dataSource = (ReplenishmentOrdersDataSource) reader.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter w) {
            super.writeToParcel(w);
            w.writeMibetroParcelable(_dataSource);
        }

        @Override
        public void createDialogButtons(List<DialogButton<? super MibetroUiContext>> buttons) {
            buttons.add(new DialogButton<MibetroUiContext>(2131821525,
                    new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
                        @Override
                        public void onClick(final MibetroUiContext uiContext) {
                            // Starts the wizard from a new background task, using the click's own
                            // context rather than the one that opened the dialog.
                            uiContext.executeTask(new DelegatedUIActionAsyncTask() {
                                @Override
                                public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext dsContext) throws Exception {
                                    return ReceiveWizard.startWizard(uiContext.getMibetroActivity().getClass(), dsContext);
                                }
                            });
                        }
                    }));
            buttons.add(new DialogButton<MibetroUiContext>(2131821529,
                    new DialogButton.OnDialogButtonClickListener<MibetroUiContext>() {
                        @Override
                        public void onClick(MibetroUiContext context) {
                            // Reuses the orders source stored in the dialog instead of loading it
                            // again.
                            ReplenishmentOrdersHelper.showReplenishmentOrderOrList(context, _dataSource);
                        }
                    })
            );
        }
    }
}
