/*
 * Binds a yes/no choice to the shared simple-filter machinery. It hands a label, a
 * FilterByYesNoDataHolder and online and offline generator factories to SimpleDataFilter, and
 * supplies UiFilterByYesNo as the editor. The type parameter lets subclasses use a more specific
 * holder.
 */
package com.mibetro.corrigonet.ui.filters.yesno;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;

public class DataFilterByYesNo<DataHolderT extends FilterByYesNoDataHolder> extends SimpleDataFilter<DataHolderT> {

  public DataFilterByYesNo(LS filterLabel, DataHolderT dataHolder, FilterGeneratorFactory<DataHolderT, OnlineFilterGenerator> onlineFilterGeneratorFactory, FilterGeneratorFactory<DataHolderT, DbFilterGenerator> offlineFilterGeneratorFactory) {
    super(filterLabel, dataHolder, onlineFilterGeneratorFactory, offlineFilterGeneratorFactory);
  }

  /**
   * Restores a filter from a parcel; the superclass does all the reading.
   */
  public DataFilterByYesNo(ParcelReader in) {
    super(in);
  }

  /**
   * Final, so subclasses cannot replace the switch-based editor; the new UI object is built around
   * this filter and reaches the holder through it.
   */
  @Override
  public final UiFilter createUIFilter() {
    return new UiFilterByYesNo<DataHolderT>(this);
  }

}
