/*
 * Lists the proposal types, each with a numeric id, a display string and a flag marking the
 * critical-facilities-only types, and maps ids back to constants.
 */
package com.mibetro.corrigonet.ui.proposals;

import com.mibetro.common.Displayable;
import com.mibetro.common.localization.LS;
import com.mibetro.enterprise.R;

import java.util.Arrays;
import java.util.List;

public enum ProposalType implements Displayable {

    Unknown(0, R.string.enum_value_UNKNOWN, false),

    Estimate(1, R.string.proposal_type_estimate, false),
    ProviderQuote(2, R.string.proposal_type_provider_quote, false),
    ProviderInvoice(3, R.string.proposal_type_provider_invoice, false),
    NteIncrease(4, R.string.proposal_type_nte_increase, false),
    Purchase(5, R.string.proposal_type_purchase, false),
    Other(6, R.string.proposal_type_other, false),

    // critical facilities only
    WorkOrder(7, R.string.proposal_type_work_order, true),
    ProcedureTemplate(8, R.string.proposal_type_template, true),
    IncidentReportStart(9, R.string.proposal_type_incident_report_start, true),
    IncidentReportCompletion(10, R.string.proposal_type_incident_report_completion, true);

    private final int _id;
    private final int _titleResId;
    private final boolean _isCriticalFacilitiesType;

    ProposalType(int id, int titleResId, boolean isCriticalFacilitiesType) {
        _id = id;
        _titleResId = titleResId;
        _isCriticalFacilitiesType = isCriticalFacilitiesType;
    }

    /**
     * Scans values() for a matching id and falls back to Unknown rather than throwing. For
     * example, fromInt(9) gives IncidentReportStart and fromInt(42) gives Unknown.
     */
    public static ProposalType fromInt(int id) {
        for (ProposalType type : ProposalType.values()) {
            if(type._id == id) {
                return type;
            }
        }
        return Unknown;
    }

    /**
     * Returns the two types offered here, NteIncrease first and Estimate second. Arrays.asList
     * gives a fixed-size list, so callers cannot add or remove entries.
     */
    public static List<ProposalType> getStatusesToCreate() {
        return Arrays.asList(NteIncrease, Estimate);
    }

    public int getId() {
        return _id;
    }

    @Override
    public LS getDisplayableName() {
        return LS.fromResId(_titleResId);
    }

    /**
     * True only for WorkOrder, ProcedureTemplate, IncidentReportStart and
     * IncidentReportCompletion.
     */
    public boolean isCriticalFacilitiesType() {
        return _isCriticalFacilitiesType;
    }
}
