/*
 * Shows a product list whose header row holds the destination stock location, and shows each
 * product's unit cost. show() parcels the wizard step into the launching intent under
 * "wizardStep". createUI() fills the header row and may make it tappable. A tap runs a background
 * task, and that task asks one of two wizards for the next UI action to run. Both tap handlers
 * read the step's wizard data when the tap happens, not when the screen is built, so they see
 * products added after the screen opened.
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
import com.mibetro.corrigonet.ui.materials.transaction.steps.BaseProductStep;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ChangeDestinationWizard;
import com.mibetro.corrigonet.ui.materials.transaction.steps.ChangeMaterialProductSourceWizard;
import com.mibetro.enterprise.R;

public class CatalogProductListActivity extends BaseProductListActivity {

    /**
     * The step travels as a parcel under the "wizardStep" key, and the activity is started through
     * the UI context rather than directly.
     */
    public static void show(MibetroUiContext uiContext, BaseProductStep<?> wizardStep) {
        Intent intent = uiContext.createIntent(CatalogProductListActivity.class);
        IntentHelper.putExtra(intent, "wizardStep", wizardStep);
        uiContext.startActivity(intent);
    }

    @Override
    public void createUI() {
        // The view looked up below is never inflated in this class, so the base setup has to run
        // first for that lookup to find it.
        super.createUI();

        // The row's id says "source", but in this catalog list it shows the destination stock
        // location.
        BaseOnlineListDataObject dstStockLocation = _wizardStep.getWizardData().getDstStockLocation();
        final HorizontalLabelValueIconLayout srcItem = (HorizontalLabelValueIconLayout) findViewById(R.id.product_list_source);
        // The label resource is picked by the receive flag: one resource for receive transactions
        // and another for every other transaction.
        srcItem.setLabel(_wizardStep.getWizardData().getConfig().isReceive() ? 2131821532 : 2131821538);
        // With no destination chosen, a receive transaction shows empty text and any other
        // transaction shows a fixed localized resource string; once a destination exists, its
        // displayable name wins in both cases.
        srcItem.setValue(dstStockLocation != null ?
                dstStockLocation.getDisplayableName() :
        _wizardStep.getWizardData().getConfig().isReceive() ? LS.EMPTY_STRING : LS.fromResId(2131821531));
        // The listener and arrow are cleared first, so the row stays inert unless one of the
        // branches below applies.
        srcItem.setOnClickListenerAndArrow(null);
        // For receive transactions the destination can be changed only while no products are
        // picked; adding the first product locks the row on the next build. This branch takes
        // priority over the use-in-service branch when both conditions hold.
        if (_wizardStep.getWizardData().getConfig().isReceive() && _wizardStep.getWizardData().getProducts().isEmpty()) {
            srcItem.setOnClickListenerAndArrow(new SafeClickListener() {
                @Override
                public void handle() {
                    // The wizard start runs inside makeBackgroundJob, and the DelegatedUIAction it
                    // returns is handed back to the task to run on the UI side.
                    executeTask(new DelegatedUIActionAsyncTask() {
                        @Override
                        public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext ds) throws Exception {
                            return ChangeDestinationWizard.startWizardForCatalogProductList(_wizardStep.getWizardData(), ds);
                        }
                    });
                }
            });
        } else if (_wizardStep.getWizardData().getConfig().isUseInService()
                && getMibetroContext().getSession().isMaterials()
                && _wizardStep.getWizardData().isFullAccessStockLocationsAvailable()) {
            // This listener is reached only for use-in-service setups in a materials session where
            // full-access stock locations are available. It opens the material product source
            // wizard instead.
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
        // The unit cost is formatted as a rate using the wizard's currency context, so the text
        // follows the transaction's currency and not a fixed one.
        costView.setText(getString(LS.formatRate(product.getUnitCost(), _wizardStep.getWizardData().getCurrencyContext())));
    }
}
