/*
 * Shows a pick-list dialog of the refrigerant transaction types that the static data supports,
 * ordered to match RefrigerantTransactionTypeEnum.getSupportedTransactions. The chosen type is
 * written into the shared wizard holder, and the wizard then moves on to the circuit step.
 */
package com.mibetro.corrigonet.ui.wo.refrigerant;

import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.NonParcelableListDataHolder;
import com.mibetro.common.ui.datasources.list.SimpleNonParcelableListDataSource;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.staticdata.RefrigerantTransactionType;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TransactionTypeDialogStep extends BasePickListDialogStep<
		TransactionTypeDialogStep.DataSource, NonParcelableListDataHolder<RefrigerantTransactionType>,
		RefrigerantTransactionDataHolder, RefrigerantTransactionType> {
	
	public TransactionTypeDialogStep() {
	}

	private TransactionTypeDialogStep(ParcelReader reader) {
		super(reader);
	}

	public static class DataSource extends SimpleNonParcelableListDataSource<RefrigerantTransactionType> {

		public DataSource() {
		}

		private DataSource(ParcelReader reader) {
			super(reader);
		}

		@Override
		public List<RefrigerantTransactionType> loadDataListImpl(boolean isShowProgress, DataSourceLoadingContext dataSourceLoadingContext) throws Exception {
			// The list returned by the static data is sorted in place and that same list is
			// returned.
			List<RefrigerantTransactionType> transactionTypes = dataSourceLoadingContext.getStaticData().getSupportedRefrigerantTransactions();
			final List<RefrigerantTransactionTypeEnum> orderedTypes = Arrays.asList(RefrigerantTransactionTypeEnum.getSupportedTransactions());
			Collections.sort(transactionTypes, new Comparator<RefrigerantTransactionType>() {
				@Override
				public int compare(RefrigerantTransactionType lhs, RefrigerantTransactionType rhs) {
					// indexOf gives -1 for a type missing from the enum order, so such types sort
					// before all listed ones; with indices 2 and 0 the difference is positive and
					// rhs comes first.
					final int lhsTypeIndex = orderedTypes.indexOf(lhs.getTransactionType());
					final int rhsTypeIndex = orderedTypes.indexOf(rhs.getTransactionType());
					return lhsTypeIndex - rhsTypeIndex;
				}
			});
			return transactionTypes;
		}
	}

	public static class ResultHandler extends AbstractStepResultHandler<RefrigerantTransactionDataHolder, RefrigerantTransactionType> {
		public ResultHandler() {
		}

		public ResultHandler(ParcelReader Reader) {
			super(Reader);
		}

		@Override
		public DelegatedUIAction<MibetroUiContext> handleResult(DataSourceLoadingContext context, RefrigerantTransactionType result, boolean isLastResult) throws Exception {
			final RefrigerantTransactionDataHolder wizardData = getWizardData();
			wizardData.setTransactionType(result.getTransactionType());
			// Always continues to CircuitStep instead of returning to the parent handler, handing
			// on the holder with the type set above.
			return startNextStep(context, CircuitStep.class, CircuitStep.ResultHandler.class, wizardData);
		}
	}
	
	@Override
	public DataSource createDataSource(RefrigerantTransactionDataHolder wizardData) {
		return new DataSource();
	}
}
