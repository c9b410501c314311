/*
 * Bridges lists of data filters to their consumers: filters with criteria are turned into server
 * message filters or SQL WHERE clauses, and filter state is saved and restored in two formats. The
 * parcel format writes a count and then, for each filter, its class, its data holder and its extra
 * state. Parcel restore pairs stored entries with filters by position, so the list must keep the
 * same order and members between save and restore. The JSON format writes one node per active
 * filter, tagged with its type name, and restore matches nodes to filters by that name, disabling
 * filters that have no node.
 */
package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.jcservice.JsonNodeParser;
import com.mibetro.common.jcservice.JsonNodeWriter;
import com.mibetro.common.serialization.ParcelReader;
import com.mibetro.common.serialization.ParcelWriter;
import com.mibetro.common.ui.datasources.filters.db.DbFilterGenerator;
import com.mibetro.common.ui.datasources.filters.online.OnlineFilterGenerator;
import com.mibetro.common.ui.state.UiStateParseException;
import com.fasterxml.jackson.databind.JsonNode;

import mibetro.enterprise.database.orm.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DataFilterUtils
{
    /**
     * Adds online filters according currently set data in dataFilters list
     *
     * @param messageFilters Filter list to pass created data filters
     * @param uiFilters list of data filters to create filtering messages
     */
    public static void addOnlineFilters(BaseContext baseContext,
                                        List< MessageFilter > messageFilters,
                                        List< DataFilterImpl< ? > > uiFilters )
    {
        if ( uiFilters == null )
        {
            throw new IllegalArgumentException( "uiFilters is null" );
        }

        if ( messageFilters == null )
        {
            throw new IllegalArgumentException( "messageFilters is null" );
        }

        for( DataFilterImpl< ? > uiFilter : uiFilters )
        {
            // Filters whose holder has no criteria are skipped and never reach the generator; a
            // generator may also return null, which adds nothing to the list.
            if ( !uiFilter.getDataHolder().isEmpty() )
            {
                MessageFilter messageFilter = createMessageFilter( baseContext, uiFilter );
                if ( messageFilter != null )
                {
                    messageFilters.add( messageFilter );
                }
            }
        }
    }

    public static MessageFilter createMessageFilter( BaseContext baseContext,
                                                     DataFilterImpl<?> uiFilter )
    {
        // Unlike addOnlineFilters, no emptiness check is made here. A filter without an online
        // generator is treated as a programming error rather than skipped.
        OnlineFilterGenerator filterGenerator =
                uiFilter.getOnlineFilterGenerator( baseContext );
        if ( filterGenerator == null )
        {
            throw new IllegalStateException( "Attempted to create message filter of data filter " +
                    "without appropriate generator" );
        }

        return filterGenerator.createMessageFilter();
    }

    /**
     * Adds db filters according currently set data in dataFilters list
     *
     * @param queryBuilder SQL query where filters should be added
     * @param uiFilters list of data filters to create filtering SQL queries
     */
    public static void addDbFilters( BaseContext baseContext,
                                     QueryBuilder queryBuilder,
                                     List< DataFilterImpl< ? > > uiFilters )
    {
        if ( uiFilters == null )
        {
            throw new IllegalArgumentException( "uiFilters is null" );
        }

        if ( queryBuilder == null )
        {
            throw new IllegalArgumentException( "queryBuilder is null" );
        }

        for( DataFilterImpl< ? > uiFilter : uiFilters )
        {
            // Same empty-holder skip as the online path; each remaining filter appends its own
            // condition to the shared query builder in list order.
            if ( !uiFilter.getDataHolder().isEmpty() )
            {
                final DbFilterGenerator dbFilterGenerator =
                        uiFilter.getDbFilterGenerator( baseContext );
                if ( dbFilterGenerator == null )
                {
                    throw new IllegalStateException( "Attempted to add SQL WHERE with data " +
                            "filter without appropriate generator" );
                }

                dbFilterGenerator.addToWhere( queryBuilder );
            }
        }
    }


    public static boolean isEmpty(List< ? extends DataFilter< ? > > uiFilters)
    {
        if ( uiFilters == null )
        {
            throw new IllegalArgumentException( "uiFilters is null" );
        }

        // Filters whose affectsIsFiltered is false are ignored even when they hold criteria. For
        // example, a list of one such non-empty filter plus one empty filter returns true, and an
        // empty list also returns true.
        for (DataFilter<?> filter : uiFilters)
        {
            if (!filter.affectsIsFiltered())
                continue;
            if (!filter.getDataHolder().isEmpty())
                return false;
        }

        return true;
    }

    /**
     * Save state of filter list to the persistence or Intent data store using
     * suitable filter properties. Used Mibetro data serialization methods
     *
     * @param dest Data store
     * @param uiFilters Filter list to be persisted
     * @param forPersist Saved data will be persisted after.
     */
    public static void saveFiltersState( ParcelWriter dest,
                                         List<? extends DataFilterImpl<?>> uiFilters,
                                         boolean forPersist )
    {
        if ( dest == null )
        {
            throw new IllegalArgumentException( "dest is null" );
        }

        // The count covers every filter, active or not, and is written first so restore knows how
        // many entries follow.
        final int uiFiltersCount = uiFilters.size();
        dest.writeInt( uiFiltersCount );

        for( DataFilterImpl< ? > dataFilter : uiFilters )
        {
            saveSingleFilterState( dest, dataFilter, forPersist );
        }
    }

    /**
     * Restore filter data holder states from persistence or Intent data store.
     *
     * @param in Data store to get filter states from
     * @param forPersist Whenever data was persisted before.
     * @return <code>true</code> if restore successful otherwise <code>false</code>
     */
    public static boolean restoreFiltersState( ParcelReader in ,
                                               List< ? extends DataFilterImpl > uiFilters,
                                               boolean forPersist )
    {
        if ( in == null )
        {
            throw new IllegalArgumentException( "in is null" );
        }

        if ( uiFilters == null )
        {
            throw new IllegalArgumentException( "uiFilters is null" );
        }

        try
        {
            // Entries are paired with filters by index, so the i-th stored entry goes to the i-th
            // filter. If more entries were stored than the list holds, get throws and the catch
            // below returns false.
            final int state_size = in.readInt();

            for (int i = 0; i < state_size; ++i)
            {
                DataFilterImpl dataFilter = uiFilters.get( i );
                // Restore stops at the first mismatch because the reader is then positioned
                // mid-entry and later entries cannot be located. Filters before it keep their
                // restored holders.
                if ( !restoreSingleFilterState( in, dataFilter, forPersist ) )
                {
                    return false;
                }
            }
        }
        catch( Exception ex)
        {
            // Any read or cast failure ends the restore with false instead of propagating.
            Timber.e( ex, "Failed to restore filters state.");
            return false;
        }

        return true;
    }


    /**
     * The write order here (class, then data holder, then additional state) must match the read
     * order in restoreSingleFilterState exactly.
     */
    public static void saveSingleFilterState( ParcelWriter dest,
                                        DataFilterImpl<?> uiFilter,
                                        boolean forPersist )
    {
            // store information about class of filter to distinguish it when restore
            dest.writeSerializedClassObject( uiFilter.getClass() );
            // Filter data holder supports Mibetro Serialization standards
            dest.writeMibetroParcelable( uiFilter.getDataHolder() );

            // store additional filter state not supported in holder (if necessary)
            uiFilter.writeAdditionalState( dest, forPersist );
    }

    public static boolean restoreSingleFilterState( ParcelReader in,
                                      DataFilterImpl dataFilter,
                                      boolean forPersist )
    {
        Class filterClass = in.readSerializedClassObject();
        // Classes are compared by identity, so a subclass of the stored class also counts as a
        // mismatch.
        if (dataFilter.getClass() != filterClass)
        {
            Timber.i("Different filter classes " + filterClass + " and " + dataFilter.getClass());
            return false;
        }

        FilterDataHolder dataHolder = (FilterDataHolder)in.readMibetroParcelable();
        FilterDataHolder currentDataHolder = dataFilter.getDataHolder();

        // The stored holder must be of exactly the same class as the filter's current holder. On
        // either mismatch the additional state is left unread.
        if ( currentDataHolder.getClass() != dataHolder.getClass() )
        {
            Timber.i( "Different filter data holder classes " +
                    dataHolder.getClass() + " and " + currentDataHolder.getClass() );
            return false;
        }

        // The holder is replaced, not merged. It must be set before readAdditionalState, which
        // reads the bytes that follow the holder.
        dataFilter.setDataHolder( dataHolder );
        dataFilter.readAdditionalState( in, forPersist );
        return true;
    }


    /**
     * Stores current filter states in JSON format
     * @param destNodes list to add JsonNode representing filters states to
     * @param filters filters to save states
     */
    public static void saveFiltersState( List<JsonNode> destNodes, List<? extends DataFilterImpl< ? > > filters )
    {
        for( DataFilterImpl< ? > f : filters )
        {
            // Inactive filters produce no node, and on restore that absence makes them disabled.
            if ( !f.isActive() )
                continue;

            saveSingleFilterState(destNodes, f);
        }
    }

    /**
     * Deserializes filter states from json
     * @param parent node containing filters states
     * @param dataFilters filters to restore
     * @return true if filters successfully restored otherwise false
     */
    public static boolean restoreFiltersState( final JsonNode parent, List<? extends DataFilterImpl> dataFilters )
    {
        if( dataFilters == null )
            throw new IllegalArgumentException( "dataFilters is null" );

        try
        {
            // A null parent fails here and is caught below, returning false. Nodes are keyed by
            // their type string, so when two nodes share a type the later one wins.
            Map<String, JsonNodeParser> nodes = new HashMap<>( parent.size() );

            for( JsonNode n : parent )
            {
                JsonNodeParser p = new JsonNodeParser( n );
                nodes.put( p.getString( "type" ), p );
            }

            for( DataFilterImpl f : dataFilters )
            {
                final JsonNodeParser parser = nodes.get( f.getFilterTypeName() );
                if( parser == null )
                {
                    // A filter with no stored node is explicitly disabled rather than left in its
                    // previous state.
                    f.setEnabledFromUi( false );
                    continue;
                }

                // A filter whose state fails to parse aborts the loop, and filters processed
                // earlier keep their restored state.
                if( !restoreSingleFilterState(parser, f) )
                    return false;
            }

            return true;
        }
        catch( Exception ex )
        {
            Timber.e( ex, "Failed to restore filters state.");
            return false;
        }
    }

    public static void saveSingleFilterState( List<JsonNode> destNodes, DataFilterImpl< ? > dataFilter )
    {
        // Same active check as the list variant, so a direct call with an inactive filter adds
        // nothing.
        if ( !dataFilter.isActive() )
            return;

        final JsonNodeWriter writer = new JsonNodeWriter();
        // The type key written here is what restoreFiltersState uses to find this filter's node.
        writer.put( "type", dataFilter.getFilterTypeName() );
        dataFilter.getDataHolder().fillJson( writer );

        destNodes.add( writer.getData() );
    }

    public static boolean restoreSingleFilterState( JsonNodeParser parser, DataFilterImpl singleFilter )
    {
        String persistedFilterName = parser.getString( "type" );
        String currentFilterName = singleFilter.getFilterTypeName();
        // The name check matters when this is called directly with an arbitrary node; through
        // restoreFiltersState, the lookup already guarantees a match.
        if ( !currentFilterName.equals( persistedFilterName ) )
        {
            Timber.i( "Different filter types " + persistedFilterName + " and " + currentFilterName );
            return false;
        }

        try
        {
            singleFilter.getDataHolder().updateFromJson( parser );
            // The filter is enabled only after its holder has parsed without error.
            singleFilter.setEnabledFromUi(true);
            return true;
        }
        catch( UiStateParseException e )
        {
            Timber.e(e, "Failed to restore filter state: " + singleFilter.getFilterTypeName() + " " + singleFilter.getClass() +  " json: " + parser.getRawJson());
            return false;
        }
    }

    /**
     * Unlike saveSingleFilterState, the holder writes straight into the caller's node with no type
     * key, so the matching restoreSortFilterState performs no type check.
     */
    public static void saveSortFilterState( JsonNodeWriter destNode, DataFilterImpl singleFilter )
    {
        if ( !singleFilter.isActive() )
            return;

        singleFilter.getDataHolder().fillJson( destNode );
    }

    public static boolean restoreSortFilterState( JsonNodeParser parser, DataFilterImpl singleFilter )
    {
        try
        {
            // No type name is checked here, which matches the untagged output of
            // saveSortFilterState.
            singleFilter.getDataHolder().updateFromJson( parser );
            singleFilter.setEnabledFromUi(true);
            return true;
        }
        catch( UiStateParseException e )
        {
            Timber.e(e, "Failed to restore filter state: " + singleFilter.getFilterTypeName() + " " + singleFilter.getClass() +  " json: " + parser.getRawJson());
            return false;
        }
    }
}
