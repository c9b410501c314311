/*
 * Edits a work order's on-site-by date through the shared SLA date step. It reads the current
 * value from the wizard data and supplies its own edit screen title. Its ResultHandler writes the
 * chosen date-time back as the on-site-by date.
 */
package com.mibetro.corrigonet.newwo.steps;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.corrigonet.newwo.WoDataHolder;

public class OnSiteByDateStep extends BaseSLADateStep {
    public OnSiteByDateStep() { }

    private OnSiteByDateStep(ParcelReader reader) {
        super(reader);
    }

    @Override
    public long getDate() {
        return getWizardData().getOnSiteByDate();
    }

    @Override
    public LS getEditScrTitle() {
        return LS.fromResId(2131822404);
    }

    public static class ResultHandler extends BaseSLADateStep.ResultHandler {
        public ResultHandler() {
        }

        private ResultHandler(ParcelReader reader) {
            super(reader);
        }

        @Override
        public void handleResultImpl(WoDataHolder data, long dateTime) {
            // Only stores the value; the rest of result handling happens in
            // BaseSLADateStep.ResultHandler.
            data.setOnSiteByDate(dateTime);
        }
    }
}
