/*
 * Filter by a parent's id and name, held in a fresh IdAndNameDataHolder, with a caller-supplied
 * editor that must also be parcelable. The editor is written after the superclass state and read
 * back in that order. Every UI filter built here receives that editor.
 */
package com.mibetro.common.ui.datasources.filters.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.FilterGeneratorFactory;
import com.mibetro.common.ui.datasources.filters.SimpleDataFilter;
import com.mibetro.common.ui.datasources.filters.data.IdAndNameDataHolder;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.filters.UiFilter;
import com.mibetro.common.ui.filters.UiFilterByParentServerId;
import com.mibetro.common.ui.filters.UiFilterEditor;

/** Filter by parent. */
public class DataFilterByParentId<UIEditor extends UiFilterEditor<UiFilterByParentServerId> & MibetroParcelable> 
        extends SimpleDataFilter<IdAndNameDataHolder> {

    /**
     * Set only by the constructors; the parcel constructor restores it without a null check.
     */
    private UIEditor _uiEditor;

    public DataFilterByParentId(LS localizedTitle, UIEditor uiEditor,
            FilterGeneratorFactory<IdAndNameDataHolder, OnlineFilterGenerator> onlineFilterGeneratorFactory,
            FilterGeneratorFactory<IdAndNameDataHolder, DbFilterGenerator>dbFilterGeneratorFactory                 
            ) {
        super(localizedTitle, new IdAndNameDataHolder(), onlineFilterGeneratorFactory, dbFilterGeneratorFactory);

        // Rejects a null editor up front, so a filter made by this constructor never passes null
        // to its UI filter.
        if (uiEditor==null) throw new IllegalArgumentException("uiEditor is null");

        _uiEditor = uiEditor;
    }

    @SuppressWarnings("unchecked")
    public DataFilterByParentId(ParcelReader parcel) {
        super(parcel);
        // Unchecked cast: the parcel must hold the object that writeToParcel wrote at this
        // position.
        _uiEditor = (UIEditor) parcel.readMibetroParcelable();
    }


    @Override
    public void writeToParcel(ParcelWriter parcel) {
        super.writeToParcel(parcel);
        parcel.writeMibetroParcelable(_uiEditor);
    }

    @Override
    public UiFilter createUIFilter() {
        // Returns a new UI filter on each call, all sharing the one stored editor.
        return new UiFilterByParentServerId(this, _uiEditor);
    }            
}
