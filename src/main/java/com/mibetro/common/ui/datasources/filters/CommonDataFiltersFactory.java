/*
 * Static helpers that assemble preconfigured data filters. Each method builds one or two generator
 * factories from a field name and passes them to a filter constructor, so the resulting filter can
 * produce a server-side message filter, a database WHERE clause, or both. Overloads with fewer
 * arguments fill in a null label, a default field name or a fixed column, then delegate to the
 * fuller variant.
 */
package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.MibetroParcelable;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByName;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByParentId;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterBySearchTerm;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticData;
import com.mibetro.common.ui.datasources.filters.filters.DataFilterByStaticDataList;
import com.mibetro.common.ui.datasources.filters.filters.StaticDataFilterModel;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterByServerIdGeneratorFactory;
import com.mibetro.common.ui.filters.UiFilterByParentServerId;
import com.mibetro.common.ui.filters.UiFilterEditor;
import com.mibetro.corrigonet.staticdata.StaticData;

public class CommonDataFiltersFactory
{
    // name filter

    public static DataFilterByName createNameFilter(LS label, String filterBy )
    {
        // Delegates with a null nullLabel and true for enabled.
        return createNameFilter(label, null, filterBy, true );
    }

    public static DataFilterByName createNameFilter(final LS label, final LS nullLabel,
                                                    final String filterBy, boolean enabled )
    {
        final DataFilterByName.OnlineFactory onlineFactory =
                new DataFilterByName.OnlineFactory( filterBy );
        // Only an online factory is built here, matching records by the filterBy field.
        return new DataFilterByName( label, nullLabel, onlineFactory, null );
    }

    // search fields

    public static DataFilterBySearchTerm createInstantSearchFilter(String searchFieldName)
    {
        return createInstantSearchFilter( null, searchFieldName );
    }

    public static DataFilterBySearchTerm createInstantSearchFilter(LS label, String searchFieldName)
    {
        final DataFilterByName.OnlineFactory onlineFactory =
                new DataFilterByName.OnlineFactory( searchFieldName );
        // Online-only variant: the search term is matched against searchFieldName through the name
        // filter's online factory, and the database factory slot is null.
        return new DataFilterBySearchTerm( true, label, onlineFactory, null );
    }

    public static DataFilterBySearchTerm createDbInstantSearchFilter( LS label, String searchFieldName )
    {
        final DataFilterByName.DbFactory dbFactory =
                new DataFilterByName.DbFactory(searchFieldName);
        // Mirror of the online variant: the online slot is null and only a database factory
        // targets searchFieldName, so this filter contributes only to the SQL query.
        return new DataFilterBySearchTerm( true, label, null, dbFactory );
    }

    public static DataFilterBySearchTerm createStaticDataInstantSearchFilter( LS label )
    {
        // Static data rows are searched by their displayableName column through the database-only
        // variant.
        return createDbInstantSearchFilter( label, "displayableName" );
    }

    public static DataFilterBySearchTerm createInstantSearchFilter()
    {
        // Uses the default search pattern attribute and a null label.
        return createInstantSearchFilter( DataFilterBySearchTerm.DEFAULT_SEARCH_PATTERN_XML_ATTRIBUTE );
    }

    public static DataFilterBySearchTerm createInstantSearchFilter( LS label )
    {
        return createInstantSearchFilter( label,
                                          DataFilterBySearchTerm.DEFAULT_SEARCH_PATTERN_XML_ATTRIBUTE );
    }

    // static data filter

    public static <T extends StaticData> DataFilterByStaticData<T>
        createFilterByStaticData( LS label, String idFieldName, StaticDataFilterModel<T> model )
    {
        OnlineFilterByServerIdGeneratorFactory onlineFactory =
                new OnlineFilterByServerIdGeneratorFactory( idFieldName );
        // Only an online factory, keyed on idFieldName, is built for this single-item static data
        // filter.
        return new DataFilterByStaticData<T>( label, model, null, onlineFactory );
    }

    public static <T extends StaticData> DataFilterByStaticDataList<T> createFilterByStaticDataList(
            LS label, String idFieldName, String displayableNameFieldName, StaticDataFilterModel<T> model, FilterType filterType )
    {
        DataFilterByStaticDataList.OnlineFactory onlineFactory =
                new DataFilterByStaticDataList.OnlineFactory( idFieldName );
        DataFilterByStaticDataList.DbFactory dbFactory =
                new DataFilterByStaticDataList.DbFactory( displayableNameFieldName );
        // Unlike the single-item variant, both factories are built. Online filtering matches ids
        // in idFieldName, while database filtering matches on displayableNameFieldName, so the
        // same selection filters either by server id or by display name.
        return new DataFilterByStaticDataList<T>( label, model, filterType, onlineFactory, dbFactory );
    }

    /**
     * The editor type must implement both UiFilterEditor for parent server ids and
     * MibetroParcelable.
     */
    public static <UIEditor extends UiFilterEditor<UiFilterByParentServerId> & MibetroParcelable>
        DataFilterByParentId<UIEditor> createFilterByParentServerId( LS label, String fieldName, UIEditor editor)
    {
        OnlineFilterByServerIdGeneratorFactory onlineFactory =
                new OnlineFilterByServerIdGeneratorFactory( fieldName );
        // Online filtering only, keyed on the parent server id field; the editor instance is
        // handed to the filter as given.
        return new DataFilterByParentId<UIEditor> ( label, editor, onlineFactory, null );
    }
}
