/*
 * Static helpers for refrigerant work: opening a work order's transaction list, starting the
 * transaction wizard off the UI thread, and converting amounts between kilograms, decimal pounds,
 * and pounds plus ounces.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import android.util.Pair;

import com.mibetro.common.ui.asynctask.DelegatedUIActionAsyncTask;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.wo.WorkOrder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RefrigerantTransactionHelper {
    /** Number of ounces in one pound */
    public static BigDecimal OUNCES_IN_POUND = new BigDecimal(16);

    /**
     * The final flag is true only when the work order has no refrigerant transactions yet.
     */
    public static void showTransactionsOrAdd(MibetroUiContext uiContext, WorkOrder wo) {
        WoRefrigerantTransactionsActivity.show(uiContext, wo.getStorageId(),
                null, wo.getRefrigerantTransactionsCount() == 0);
    }

    public static void startRefrigerantTransactionWizard(final MibetroUiContext uiContext,
                                                         final WorkOrder workOrder,
                                                         final CircuitStep.Circuit circuit) {
        // The wizard setup runs in the background, and the calling activity's class is passed as
        // the wizard's source. The returned delegated action is what the task hands back to the
        // UI.
        uiContext.executeTask(new DelegatedUIActionAsyncTask() {
            @Override
            public DelegatedUIAction<MibetroUiContext> makeBackgroundJob(
                    DataSourceLoadingContext context) throws Exception {
                return RefrigerantTransactionWizard.startWizard(uiContext.getMibetroActivity().getClass(), context,
                        workOrder.getStorageId(), workOrder.getRequestorWonId(), circuit);
            }
        });
    }

    public static BigDecimal kilogramsToPounds(BigDecimal kilograms) {
        // Divides by KILOGRAMS_IN_POUND and rounds half up to 4 decimal places.
        return kilograms.divide(RefrigerantTransactionDataHolder.KILOGRAMS_IN_POUND, 4, RoundingMode.HALF_UP);
    }

    public static BigDecimal poundsToKilograms(BigDecimal pounds) {
        // The reverse conversion, rounded half up to 3 decimal places.
        return pounds.multiply(RefrigerantTransactionDataHolder.KILOGRAMS_IN_POUND).setScale(3, RoundingMode.HALF_UP);
    }

    public static Pair<BigDecimal, BigDecimal> toPoundsAndOunces(BigDecimal pounds) {
        // Floor rounding keeps the fraction non-negative. For example, 2.5 gives 2 pounds and 0.5
        // × 16 = 8 ounces, and -2.5 gives -3 pounds and 8 ounces.
        BigDecimal wholePounds = pounds.setScale(0, RoundingMode.FLOOR);
        BigDecimal ounces = pounds.subtract(wholePounds)
            .multiply(OUNCES_IN_POUND)
            .setScale(0, RoundingMode.HALF_UP);
        return new Pair<BigDecimal, BigDecimal>(wholePounds, ounces);
    }

    public static BigDecimal toPoundsDecimal(BigDecimal wholePounds, BigDecimal ounces) {
        // For example, 2 pounds and 8 ounces gives 2 + 8/16 = 2.5000, with ounces divided to 4
        // decimal places.
        return wholePounds.add(
            ounces.divide(RefrigerantTransactionHelper.OUNCES_IN_POUND, 4, RoundingMode.HALF_UP));
    }
}
