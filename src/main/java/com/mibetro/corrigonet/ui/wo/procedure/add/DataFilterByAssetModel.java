/*
 * Defines the yes/no filter on the procedure template list, labelled with the similar-models
 * string, that holds an asset id for building the online filter. OnlineFactory stores that id,
 * parcels it, and turns the current yes/no selection into a message filter on asset id.
 */
package com.mibetro.corrigonet.ui.wo.procedure.add;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGeneratorFactory;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.filters.KnownFiltersFactory;
import com.mibetro.corrigonet.ui.filters.yesno.DataFilterByYesNo;
import com.mibetro.corrigonet.ui.filters.yesno.FilterByYesNoDataHolder;

public class DataFilterByAssetModel extends DataFilterByYesNo<FilterByYesNoDataHolder> implements MibetroParcelable
{
    /**
     * The given selection becomes the filter's state; the template step passes NO when no state
     * was saved.
     */
    public DataFilterByAssetModel(int assetId, YesNo selection)
    {
        super(LS.fromResId(R.string.procedure_include_similar_models),
                new FilterByYesNoDataHolder(YesNo.YES, selection), new OnlineFactory(assetId), null);
    }

    public DataFilterByAssetModel(ParcelReader parcelReader)
    {
        super(parcelReader);
    }

	public static class OnlineFactory implements OnlineFilterGeneratorFactory<FilterByYesNoDataHolder>
	{
        private final int _assetId;

        public OnlineFactory(int assetId)
        {
            _assetId = assetId;
        }

        /**
         * Reads the single int that writeToParcel writes.
         */
        public OnlineFactory(ParcelReader parcelReader)
        {
            _assetId = parcelReader.readInt();
        }

        @Override
        public void writeToParcel(ParcelWriter writer)
        {
            writer.writeInt(_assetId);
        }

        @Override
        public OnlineFilterGenerator getFilterGenerator(final BaseContext context, final FilterByYesNoDataHolder dataHolder)
        {
            return new OnlineFilterGenerator()
            {
                @Override
                public MessageFilter createMessageFilter()
                {
                    // Selection YES sends asset id 0; NO sends the stored id, so with asset 42 and
                    // NO the request is filtered by asset 42.
                    return KnownFiltersFactory.byAssetId(dataHolder.getCurrentSelection().toBoolean() ? 0 : _assetId);
                }
            };
        }
    }
}
