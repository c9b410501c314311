/*
 * Static factory for this module's request filters, extending the common factory with its own
 * attribute names. Each method pairs one XML attribute name with a filter class:
 * FilterByParentServerId for a single id, FilterByServerIds for id lists, FilterByBoolean for
 * flags, FilterByWoServerId for stored WO ids, FilterByDateRange for date ranges and FilterForSort
 * for sorting.
 */
package com.mibetro.corrigonet.filters;

import com.mibetro.common.filters.CommonKnownMessageFiltersFactory;
import com.mibetro.common.filters.FilterByBoolean;
import com.mibetro.common.filters.FilterByParentServerId;
import com.mibetro.common.filters.FilterByServerIds;
import com.mibetro.common.filters.FilterByWoServerId;
import com.mibetro.common.filters.MessageFilter;
import com.mibetro.common.sorting.OnlineSortBy;
import com.mibetro.common.sorting.SortDirection;
import com.mibetro.common.storage.StorageId;
import com.mibetro.common.ui.controls.YesNo;
import com.mibetro.corrigonet.ui.filters.allwork.date.DateRange;
import com.mibetro.corrigonet.ui.filters.allwork.sort.FilterForSort;

import java.util.List;

public class KnownFiltersFactory extends CommonKnownMessageFiltersFactory {

    // xml attribute names
    public static String TEAM_XML_ATTRIBUTE = "xt";
    /**
     * These names are static but not final, so assigning one elsewhere changes it for every filter
     * built afterwards.
     */
    public static String WO_SERVER_ID_XML_ATTRIBUTE = "xw";
    public static String ONLINE_WO_LIST_SEARCH_XML_ATTRIBUTE = "f_search";
    public static String PROVIDER_SEARCH_PATTERN_XML_ATTRIBUTE = "d";
    /**
     * This has the same value "d" as the provider search pattern; the two constants name one
     * attribute.
     */
    public static String PRICE_LIST_SEARCH_PATTERN_XML_ATTRIBUTE = "d";
    public static String ASSIGNEE_XML_ATTRIBUTE = "f_xe";
    public static String STOCK_LOCATION_XML_ATTRIBUTE = "xsl";
    public static String LEGACY_STOCK_LOCATION_XML_ATTRIBUTE = "xl";

    // filters
    public static FilterByParentServerId byTeamId(int teamId) {
        // Declared as FilterByParentServerId, like bySystemId and byRequestorWonId, so callers
        // keep that type's own methods.
        return new FilterByParentServerId(TEAM_XML_ATTRIBUTE, teamId);
    }

    public static MessageFilter byWoId(StorageId woId) {
        return new FilterByWoServerId(WO_SERVER_ID_XML_ATTRIBUTE, woId);
    }
    
    /**
     * For requests that expect the WO id under a name other than "xw".
     */
    public static MessageFilter byWoId(String filterXmlName, StorageId woId) {
        return new FilterByWoServerId(filterXmlName, woId);
    }    

    public static MessageFilter byProviderWoId(StorageId woId) {
        // ID_XML_ATTRIBUTE is inherited from the common factory.
        return new FilterByWoServerId(KnownFiltersFactory.ID_XML_ATTRIBUTE, woId);
    }
    
    public static MessageFilter byStockLocationProductId(int productId) {
        return new FilterByParentServerId("p", productId);
    }

    public static MessageFilter byStockLocationPropertyId(int propertyId) {
        // Uses "l", the same name FilterByZipCode sends its distance under.
        return new FilterByParentServerId("l", propertyId);
    }
    
    public static MessageFilter byMainAssetId(int mainAssetId) {
        // The third argument, Integer.MIN_VALUE here and in byAssetId and -1 in
        // byProcedureCategoryId, is passed through to FilterByParentServerId; every other
        // FilterByParentServerId built here uses two arguments.
        return new FilterByParentServerId("xma", mainAssetId, Integer.MIN_VALUE);
    }

    public static MessageFilter byEmployeeId(int employeeId) {
        return new FilterByParentServerId("xe", employeeId);
    }

    public static MessageFilter byPteTypeIds(List<Integer> pteTypeIds) {
        return new FilterByServerIds("f_xa", pteTypeIds);
    }

    public static MessageFilter byWoStatus(final List<Integer> woStatusIds) {
        return new FilterByServerIds("f_s", woStatusIds);
    }

    public static MessageFilter byProposalScope(final YesNo value) {
        // YesNo is turned into a boolean with toBoolean() before the filter is built; a null value
        // throws NullPointerException here.
        return new FilterByBoolean("f_mine", value.toBoolean());
    }

    public static MessageFilter byCustomerId(final int value) {
        return new FilterByParentServerId("lid", value);
    }

    public static MessageFilter byAssetModelTypeId(final int value) {
        return new FilterByParentServerId("xmt", value);
    }

    public static MessageFilter byWorkZoneId(final int workZoneId) {
        return new FilterByParentServerId("xcm", workZoneId);
    }

    public static FilterByParentServerId bySystemId(final int systemId) {
        return new FilterByParentServerId("xsys", systemId);
    }
    
    public static MessageFilter byStockLocationId(final int stockLocationId) {
        return new FilterByParentServerId("sl", stockLocationId);
    } 
    
    public static MessageFilter byProductDestination(final boolean isDest) {
        return new FilterByBoolean("f_dest", isDest);
    }
    
    public static MessageFilter byDefaultTeam(final boolean isDefaultTeam) {
        return new FilterByBoolean("f_dt", isDefaultTeam);
    }    
    
    public static MessageFilter byAssetId(final int assetId) {
        return new FilterByParentServerId("xa", assetId, Integer.MIN_VALUE);
    }

    public static FilterByParentServerId byRequestorWonId(final int requestorWonId) {
        return new FilterByParentServerId("rwonid", requestorWonId);
    }
    
    public static MessageFilter byCurrentProperty(final boolean value) {
    	return new FilterByBoolean("allProp", value);
    }

    public static MessageFilter byProcedureCategoryId(int categoryId) {
        return new FilterByParentServerId("categoryId", categoryId, -1);
    }
    
	public static MessageFilter forSort(OnlineSortBy sortBy, SortDirection sortDirection) {
		// Sort key and direction travel together in one FilterForSort.
		return new FilterForSort(sortBy, sortDirection);
	}

	public static MessageFilter byFlag(boolean value) {
		return new FilterByBoolean("f_flagged", value);
	}

	public static MessageFilter byOverdue(boolean value) {
		return new FilterByBoolean("f_overdue", value);
	}

	public static MessageFilter byDueDate(DateRange value) {
		// With base "f_dd" the bounds go out as f_dd_start and f_dd_end, each only when above
		// zero.
		return new FilterByDateRange("f_dd", value);
	}

	public static MessageFilter byStartDate(DateRange value) {
		// Like byDueDate but under "f_sd", giving f_sd_start and f_sd_end.
		return new FilterByDateRange("f_sd", value);
	}
	
}
