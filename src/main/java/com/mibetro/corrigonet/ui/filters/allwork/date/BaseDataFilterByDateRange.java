/*
 * Base for filters that narrow results to a date range. Each instance gets its own new
 * FilterByDateRangeDataHolder, while the subclass supplies the title, the subtitle and the online
 * and database generator factories.
 */
package com.mibetro.corrigonet.ui.filters.allwork.date;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;

public abstract class BaseDataFilterByDateRange extends SimpleDataFilter<FilterByDateRangeDataHolder> {
  public BaseDataFilterByDateRange(LS title,
                                      LS subtitle,
                                      FilterGeneratorFactory<FilterByDateRangeDataHolder, OnlineFilterGenerator> onlineFactory,
                                      FilterGeneratorFactory<FilterByDateRangeDataHolder, DbFilterGenerator> dbFactory) {
    super(title, subtitle, new FilterByDateRangeDataHolder(), onlineFactory, dbFactory);
  }

  public BaseDataFilterByDateRange(ParcelReader in) {
    super(in);
  }

  @Override
  public UiFilter createUIFilter() {
    return new UiFilterByDueDate(this);
  }
}
