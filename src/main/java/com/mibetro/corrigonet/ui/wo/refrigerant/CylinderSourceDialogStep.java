/*
 * A yes/no dialog asking whether the cylinder is the customer's. OK is labeled Yes and Cancel is
 * labeled No. CircuitStep.ResultHandler reaches this dialog for cylinder transactions with a
 * positive requestor id. The answer is stored in the wizard data, and the flow then continues to
 * CylinderStep.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.ui.dialogs.OkCancelDialog;
import com.mibetro.enterprise.R;

public class CylinderSourceDialogStep extends BaseYesNoDialogStep<RefrigerantTransactionDataHolder>{

    public CylinderSourceDialogStep() {

    }

    private CylinderSourceDialogStep(ParcelReader reader) {
        super(reader);

    }

    @Override
    public void updateDialog(OkCancelDialog<BaseActivity> dialog) {
        dialog.setOkName(R.string.Button_Yes);
        dialog.setCancelName(R.string.Button_No);
    }

    @Override
    public LS getDialogMessage() {
        return LS.fromResId(R.string.RefrigerantTransaction_Cylinder_Customers);
    }

    public static class ResultHandler extends BaseYesNoStepResultHandler<RefrigerantTransactionDataHolder> {

        public ResultHandler() {
        }

        public ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, YesNo resultValue, boolean autoSelectedItem) throws Exception {
            final RefrigerantTransactionDataHolder dataHolder = getWizardData();
            // The stored flag is later sent as cust_cylinder by
            // CreateRefrigerantTransactionMessage for cylinders that are not external-source
            // items.
            dataHolder.setCustomersCylinder(resultValue.toBoolean());
            // Either answer leads to cylinder selection. Only the stored flag differs.
            return startNextStep(context, CylinderStep.class, CylinderStep.ResultHandler.class, dataHolder);
        }

    }
}
