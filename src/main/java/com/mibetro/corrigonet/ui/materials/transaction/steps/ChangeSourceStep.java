/*
 * A stock-location list step that stores the picked location as the transaction's source. Its
 * title and data source depend on isUseInService() of the holder's config. In that mode the list
 * gets a permanent filter built from getWoStorageId(). start() shows StockLocationStepListActivity
 * for this step. ResultHandler writes the chosen location into the holder before passing it to the
 * parent handler.
 */
package com.mibetro.corrigonet.ui.materials.transaction.steps;

import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.core.StaticTitleProvider;
import com.mibetro.common.ui.core.TitleProvider;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.datasources.list.SimpleOnlineListDataHolder;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.newwo.AbstractStepResultHandler;
import com.mibetro.corrigonet.ui.materials.transaction.StockLocationStepListActivity;

import java.util.Arrays;

public class ChangeSourceStep
  extends BaseStockLocationStep {

  public ChangeSourceStep() {
  }

  private ChangeSourceStep(final ParcelReader in) {
    super(in);
  }

  /**
   * Picks between two title resources on isUseInService() alone. No other config value affects the
   * title.
   */
  public TitleProvider<? super SimpleOnlineListDataHolder<StockLocation>> getTitleProvider() {
    if (getWizardData().getConfig().isUseInService()) {
      return StaticTitleProvider.fromResId(2131821562);
    } else {
      return StaticTitleProvider.fromResId(2131821561);
    }
  }

  /**
   * A new DataSource is built per call, and the permanent filter list is replaced only in
   * use-in-service mode. Otherwise no permanent filter is set here.
   */
  public DataSource createDataSource(final TransactionDataHolder wizardData) {
    final DataSource dataSource = new DataSource(wizardData, false);

    if (wizardData.getConfig().isUseInService()) {
      dataSource.setPermanentFilters(Arrays.<MessageFilter>asList(KnownFiltersFactory.byWoId("w", wizardData.getWoStorageId())));
    }

    return dataSource;
  }

  public DelegatedUIAction<MibetroUiContext> start(final DataSourceLoadingContext ctx)
    throws Exception {

    return new DelegatedUIAction<MibetroUiContext>() {
      public void showUI(final MibetroUiContext context) {
        StockLocationStepListActivity.show(context, ChangeSourceStep.this);
      }
    };
  }

  public static class ResultHandler
    extends AbstractStepResultHandler<TransactionDataHolder, StockLocation> {

    public ResultHandler() {
    }

    private ResultHandler(final ParcelReader in) {
      super(in);
    }

    /**
     * Updates the step's own holder from getWizardData() and forwards that same object, passing
     * isParentResult through unchanged. A null result stores null as the source location.
     */
    @Override
    public final DelegatedUIAction<MibetroUiContext> handleResult(final DataSourceLoadingContext ctx,
                                                                  final StockLocation result,
                                                                  final boolean isParentResult)
      throws Exception {

      final TransactionDataHolder wizardData = getWizardData();
      wizardData.setSrcStockLocation(result);

      return getParentHandler().handleResult(ctx, wizardData, isParentResult);
    }
  }
}
