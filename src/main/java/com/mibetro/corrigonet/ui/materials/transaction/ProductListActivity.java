/*
 * Shows a product list whose header row holds the source stock location, and shows each product's
 * quantity with its unit. createUI() fills that header and, depending on the transaction
 * configuration, lets a tap start either the source-change wizard or the material product source
 * wizard in a background task. fillItemView() adds the quantity text after the base class fills
 * the rest of the row.
 */
package com.mibetro.corrigonet.ui.materials.transaction;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mibetro.common.localization.LS;
import com.mibetro.common.messages.BaseOnlineListDataObject;
import com.mibetro.common.serialization.IntentHelper;
import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.controls.SafeClickListener;
import com.mibetro.common.ui.controls.layout.HorizontalLabelValueIconLayout;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ChangeMaterialProductSourceWizard;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ChangeSourceWizard;
import com.mibetro.enterprise.R;

public class ProductListActivity extends BaseProductListActivity {

    public static void show(MibetroUiContext uiContext, BaseProductStep<?> wizardStep) {
        Intent intent = uiContext.createIntent(ProductListActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        uiContext.startActivity(intent);
    }

    @Override
    public void createUI() {
        super.createUI();
        BaseOnlineListDataObject srcStockLocation = _wizardStep.getWizardData().getSrcStockLocation();
        final HorizontalLabelValueIconLayout srcItem = (HorizontalLabelValueIconLayout) findViewById(R.id.product_list_source);
        // The label resource is fixed here, whatever the transaction type.
        srcItem.setLabel(2131821538);
        // Shows empty text while no source stock location has been chosen.
        srcItem.setValue(srcStockLocation != null ? srcStockLocation.getDisplayableName() : LS.EMPTY_STRING);
        // The listener and arrow are cleared so the row stays inert when neither branch below
        // applies.
        srcItem.setOnClickListenerAndArrow(null);
        // Only outgoing transfers (transfer but not transfer-in) may change the source, and only
        // while the product list is empty. The first added product locks the row on the next
        // build.
        if (_wizardStep.getWizardData().getConfig().isTransfer() && !_wizardStep.getWizardData().getConfig().isTransferIn() && _wizardStep.getWizardData().getProducts().isEmpty()) {
            srcItem.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(final DataSourceLoadingContext ds) throws Exception {
                            return ChangeSourceWizard.startWizard(_wizardStep.getWizardData(), ds);
                        }
                    });
                }
            });
        } else if (_wizardStep.getWizardData().getConfig().isUseInService()) {
            // Use-in-service configurations open the material product source wizard here, with no
            // further session or stock-location checks.
            srcItem.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ds) throws Exception {
                            return ChangeMaterialProductSourceWizard.startWizard(_wizardStep.getWizardData(), ds);
                        }
                    });
                }
            });
        }
    }

    @Override
    public void fillItemView(View view, BaseProductStep.Product product, int pos) {
        super.fillItemView(view, product, pos);
        final TextView costView = (TextView) view.findViewById(R.id.product_list_item_cost);
        // The quantity is formatted as a decimal first, so both branches below show the same
        // number text.
        final String formattedQty = getString(LS.formatDecimalQuantity(product.getQuantity()));
        // The unit abbreviation is added only when the product's unit is non-empty. For example, a
        // formatted quantity "3" with abbreviation "pcs" becomes "3 pcs" in the context's format
        // locale, while an empty unit leaves just "3".
        costView.setText(!StringTools.isEmpty(product.getUnit())
                ?
                String.format(getMibetroContext().getFormatLocale(), "%1$s %2$s", formattedQty,  product.getUnitAbbr())
                : formattedQty);

    }
}
