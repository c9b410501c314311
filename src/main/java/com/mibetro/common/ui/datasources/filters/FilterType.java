/*
 * Lists the kinds of filter whose state can be stored, each carrying the string id used for it in
 * UI state; here each id equals the constant name.
 */
package com.mibetro.common.ui.datasources.filters;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;

public enum FilterType implements UiStateIdentifiable
{
    Access( "Access" ),
    AssignedTo( "AssignedTo" ),
    AssignmentType("AssignmentType"),
    Customer( "Customer" ),
    DueDate( "DueDate" ),
    Flagged( "Flagged" ),
    Offline( "Offline" ),
    Overdue( "Overdue" ),
    Priority( "Priority" ),
    Scheduled( "Scheduled" ),
    Scope( "Scope" ),
    SpecialtyGroup( "SpecialtyGroup" ),
    Specialty( "Specialty" ),
    StartDate( "StartDate" ),
    Status( "Status" ),
    WoType( "WoType" );

    private final String _uiStateId;

    FilterType( String uiStateId )
    {
        _uiStateId = uiStateId;
    }

    /**
     * Linear, case-sensitive search over all constants. An unknown id throws UiStateParseException
     * and a null id throws NullPointerException; for example, "status" fails while "Status"
     * returns Status.
     */
    public static FilterType fromUiStateId( String uiStateId )
        throws UiStateParseException
    {
        for( FilterType type : values() )
        {
            if ( uiStateId.equals( type._uiStateId ) )
                return type;
        }

        throw new UiStateParseException( "Unknown filter type: " + uiStateId );
    }

    @Override
    public String getUiStateId()
    {
        return _uiStateId;
    }
}
