/*
 * Wizard step for a work order's acknowledge-by date. getDate reads the current value from the
 * wizard data and getEditScrTitle gives the AcknowledgeBy title for the date editor. The nested
 * ResultHandler writes the picked date back to the same wizard data.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.newwo.WoDataHolder;

public class AcknowledgeByDateStep extends BaseSLADateStep {
    @SuppressWarnings({"UnusedDeclaration"})
    public AcknowledgeByDateStep() {
    }

    private AcknowledgeByDateStep(ParcelReader parcelReader) {
        super(parcelReader);
    }

    @Override
    public long getDate() {
        return getWizardData().getAcknowledgeByDate();
    }

    @Override
    public LS getEditScrTitle() {
        return LS.fromResId(R.string.AcknowledgeBy);
    }

    public static class ResultHandler extends BaseSLADateStep.ResultHandler {
        @SuppressWarnings({"UnusedDeclaration"})
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader parcelReader) {
            super(parcelReader);
        }

        @Override
        public void handleResultImpl(WoDataHolder wizardData, long sucToAcDate) {
            // The picked date is stored as passed in, with no range or validity check in this
            // class.
            wizardData.setAcknowledgeByDate(sucToAcDate);
        }
    }
}
