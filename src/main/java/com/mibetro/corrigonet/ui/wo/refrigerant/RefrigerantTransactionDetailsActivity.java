/*
 * Shows one refrigerant transaction read-only and lets the user delete it. The data source always
 * reports read-only mode, and tapping a field only opens the full comments text. The delete button
 * goes to a confirmation dialog whose OK action is a parcelable DeleteTransactionAction. That
 * action sends a DELETE update and then a work order details refresh to the server in the
 * background, and then closes the screen.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.content.Intent;
import android.view.MenuItem;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.activities.edit.ViewLongTextActivity;
import com.mibetro.common.ui.asynctask.AsyncTaskKind;
import com.mibetro.common.ui.asynctask.SimpleAsyncTask;
import com.mibetro.common.ui.core.ActivityAction;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.MenuBuilder;
import com.mibetro.common.ui.core.SimpleActivityAction;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.datasources.list.NonParcelableListWithWODataHolder;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.common.ui.dialogs.OkDialog;
import com.mibetro.corrigonet.data.Operation;
import com.mibetro.corrigonet.wo.WODetailsMessage;
import com.mibetro.enterprise.R;

public class RefrigerantTransactionDetailsActivity
        extends BaseRefrigerantTransactionDetailsActivity<RefrigerantTransactionDetailsActivity.DataSource> {
    private MenuItem _deleteMenuItem;

    /**
     * Passes this class to the base show method, so the base class opens this details screen for
     * the given wizard data.
     */
    public static void show(MibetroUiContext uiContext, RefrigerantTransactionDataHolder wizardData) {
        BaseRefrigerantTransactionDetailsActivity.show(uiContext, RefrigerantTransactionDetailsActivity.class, wizardData);
    }

    @Override
    public StaticTitleProvider getTitleProvider() {
        return StaticTitleProvider.fromResId(R.string.rfTransactionActivityTitle);
    }

    @Override
    public void onClick(ReviewField source, int scrollPosition) {
        if (source.isDisabled()) {
            return;
        }
        RefrigerantTransactionDataHolder wizardData = getDataSource().getWizardData();
        if (source.getField() == RefrigerantTransactionField.COMMENTS) {
            ViewLongTextActivity.show(this, LS.fromResId(R.string.wizardCommentsLabel), wizardData.getComments());
        }
    }

    @Override
    public DataSource createDataSource(Intent intent) {
        return new DataSource(intent);
    }

    @Override
    public void onCreateOptionsMenu(MenuBuilder menuBuilder) {
        super.onCreateOptionsMenu(menuBuilder);

        _deleteMenuItem = menuBuilder.addToActionBar(R.string.deleteAction, R.drawable.svg_ic_action_delete, new ActivityAction<MibetroUiContext>() {
            @Override
            public void onAction(MibetroUiContext uiContext) {
                // Deletion happens only after confirmation: the dialog holds a
                // DeleteTransactionAction built from the current wizard data, and its OK button is
                // relabelled with the delete action text.
                OkDialog dialog = new OkCancelDialog<>(
                        LS.fromResId(R.string.rfTransactionDeleteConfirmation),
                        new DeleteTransactionAction(getDataSource().getWizardData()));
                dialog.setOkName(R.string.deleteAction);
                showDialog(dialog);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(NonParcelableListWithWODataHolder<ReviewField> dataHolder) {
        super.onPrepareOptionsMenu(dataHolder);

        _deleteMenuItem.setVisible(
                !dataHolder.getWoDataHolder().isWoReadOnly() &&
                getMibetroContext().getSession().canEditRefrigerantTransactions());
    }

    /**
     * A data source fixed in read-only mode, which the shared base details screen uses for this
     * view-only variant.
     */
    public static class DataSource extends BaseRefrigerantTransactionDetailsActivity.BaseDataSource {
        public DataSource(Intent intent) {
            super(intent);
        }

        /**
         * Parcel constructor used when the data source is restored.
         */
        private DataSource(ParcelReader parcel) {
            super(parcel);
        }

        @Override
        public boolean isReadOnlyMode() {
            return true;
        }
    }

    /**
     * The confirmed delete action, stored in the dialog, so it carries its wizard data through
     * parcelling.
     */
    public static class DeleteTransactionAction extends SimpleActivityAction<MibetroUiContext> {
        private final RefrigerantTransactionDataHolder _wizardData;

        public DeleteTransactionAction(RefrigerantTransactionDataHolder wizardData) {
            _wizardData = wizardData;
        }

        /**
         * Reads the base state and then the wizard data, the same order in which writeToParcel
         * writes them.
         */
        private DeleteTransactionAction(ParcelReader parcel) {
            super(parcel);
            _wizardData = parcel.readMibetroParcelable();
        }

        @Override
        public void writeToParcel(ParcelWriter parcel) {
            super.writeToParcel(parcel);
            parcel.writeMibetroParcelable(_wizardData);
        }

        @Override
        public void onAction(final MibetroUiContext uiContext) {
            uiContext.executeTask(new SimpleAsyncTask(AsyncTaskKind.LOAD) {
                @Override
                public void makeBackgroundJobImpl() throws Exception {
                    // The DELETE update is sent first and the work order details request second,
                    // so the work order is fetched from the server after the deletion was
                    // submitted.
                    UpdateRefrigerantTransactionMessage updateRefrigerantTransactionMessage = new UpdateRefrigerantTransactionMessage(
                            Operation.DELETE, _wizardData);
                    getContext().getMessageManager().sendMessageOnline(updateRefrigerantTransactionMessage);
                    getContext().getMessageManager().sendMessageOnline(new WODetailsMessage(_wizardData.getWoStorageId(), true));
                }

                @Override
                public void handleResult(MibetroUiContext uiContext) {
                    uiContext.finish();
                }
            });
        }
    }
}
