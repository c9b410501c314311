/*
 * Defines a filter that narrows results by a zip code and a chosen radius. Its data lives in
 * FilterByZipCodeDataHolder and its editor is UiFilterByZipCode. Only an online generator factory
 * is given; it turns the holder into a FilterByZipCode message filter.
 */
package com.mibetro.corrigonet.ui.filters.zipcode;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.corrigonet.filters.FilterByZipCode;

public class DataFilterByZipCode extends SimpleDataFilter<FilterByZipCodeDataHolder> {
  private DataFilterByZipCode(ParcelReader in) {
    super(in);
  }

  public DataFilterByZipCode(String zipCode) {
    // The offline factory is null, so this filter supplies no database generator.
    super(LS.fromResId(2131821386), new FilterByZipCodeDataHolder(zipCode), new OnlineFactory(), null);
  }

  @Override
  public UiFilter createUIFilter() {
    return new UiFilterByZipCode(this);
  }

  /**
   * Has no fields, so writing to the parcel writes nothing; the parcel constructor exists only so
   * the factory can be restored.
   */
  public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByZipCodeDataHolder> {
    public OnlineFactory() {
    }

    public OnlineFactory(ParcelReader in) {
    }

    @Override
    public void writeToParcel(ParcelWriter out) {
    }

    @Override
    public OnlineFilterGenerator getFilterGenerator(final BaseContext context, final FilterByZipCodeDataHolder dataHolder) {
      // Captures the context and holder, so the FilterByZipCode is created each time
      // createMessageFilter is called and receives the holder as it is at that moment.
      return new OnlineFilterGenerator() {
        @Override
        public MessageFilter createMessageFilter() {
          return new FilterByZipCode(context, dataHolder);
        }
      };
    }
  }

}
