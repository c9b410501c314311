/*
 * Wizard step that edits the certification text of the refrigerant transaction data. The editor
 * opens prefilled with the current certification, limited to MAX_CERTIFICATION_LENGTH characters,
 * with a Continue button. EditResultHandler writes the edited text back into the wizard data and
 * hands that data to the parent handler.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.activities.edit.BaseEditLongTextActivity;
import com.mibetro.common.ui.activities.edit.PositiveButtonKind;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.R;

public class CertificationStep extends BaseTextStep<RefrigerantTransactionDataHolder> {
	private static final int MAX_CERTIFICATION_LENGTH = 1000;

	public CertificationStep() {
	}

	// used when restoring from a parcel
	@SuppressWarnings({"UnusedDeclaration"})
	private CertificationStep(ParcelReader parcelReader) {
		super(parcelReader);
	}

	@Override
	public BaseEditLongTextActivity.TextConfig.Builder getTextConfigBuilder(RefrigerantTransactionDataHolder wizardData) {
		return new BaseEditLongTextActivity.TextConfig.Builder()
			.setTitle(LS.fromResId(R.string.CERTIFICATION))
			.setPositiveButtonKind(PositiveButtonKind.Continue)
			.setStartValue(wizardData.getCertification())
			.setMaxLength(MAX_CERTIFICATION_LENGTH);
	}

	public static class EditResultHandler extends BaseResultHandler<RefrigerantTransactionDataHolder> {
		public EditResultHandler() {
		}

		private EditResultHandler(ParcelReader parcelReader) {
			super(parcelReader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResultImpl(DataSourceLoadingContext context, String result, boolean goBack) throws Exception {
			final RefrigerantTransactionDataHolder wizardData = getWizardData();
			// The stored certification is replaced even when the new text is empty.
			wizardData.setCertification(result);
			// goBack is forwarded unchanged, so the parent handler decides what comes next in
			// either direction.
			return getParentHandler().handleResult(context, wizardData, goBack);
		}
	}
}
