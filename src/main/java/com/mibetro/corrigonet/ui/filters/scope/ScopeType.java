/*
 * Lists the scope kinds with their per-kind constants: two attribute strings, two string resource
 * ids, the id used in saved UI state, and the ActorType that keys dependency objects.
 * fromUiStateId turns a saved id back into a constant.
 */
package com.mibetro.corrigonet.ui.filters.scope;

import com.mibetro.common.Displayable;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;

import mibetro.enterprise.database.orm.table.state.ActorType;

public enum  ScopeType implements UiStateIdentifiable, Displayable {
    /**
     * TEAM has no widget attribute, so getAllWorkWidgetXmlAttr returns null for it.
     */
    TEAM                 ("f_xt", null, 2131821347, 2131821396, "Team", ActorType.TEAM),
    WORK_ZONE            ("f_xcm", "filter_CommunityId", 2131821348, 2131821414, "WorkZone", ActorType.PROPERTY),
    PORTFOLIO            ("f_xpr", "filter_PortfolioId",   2131821346, 2131821410, "Portfolio", ActorType.PROPOSAL);

    private final String _allWorkListXmlAttr;
    private final String _allWorkWidgetXmlAttr;
    private final String _uiStateId;
    private final int _listActivityTitleResId;
    private final int _titleResId;
    private final ActorType _actorType;

    /**
     * The argument order differs from the field order: uiStateId comes fifth, after the two
     * resource ids.
     */
    ScopeType(String allWorkListXmlAttr, String allWorkWidgetXmlAttr, int listActivityTitleResId, int titleResId, String uiStateId, ActorType actorType) {
        _allWorkListXmlAttr = allWorkListXmlAttr;
        _allWorkWidgetXmlAttr = allWorkWidgetXmlAttr;
        _listActivityTitleResId = listActivityTitleResId;
        _titleResId = titleResId;
        _uiStateId = uiStateId;
        _actorType = actorType;
    }

    public String getAllWorkListXmlAttr() {
        return _allWorkListXmlAttr;
    }

    public String getAllWorkWidgetXmlAttr() {
        return _allWorkWidgetXmlAttr;
    }

    @Override
    public LS getDisplayableName() {
        // Uses _titleResId, which is the fourth constructor argument.
        return LS.fromResId(_titleResId);
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    public ActorType getActorType() {
        return _actorType;
    }


    /**
     * Needs an exact, case-sensitive match on the stored id. "Portfolio" gives PORTFOLIO, while
     * "portfolio" throws UiStateParseException. uiStateId must not be null.
     */
    public static ScopeType fromUiStateId(String uiStateId) throws UiStateParseException {
        for (ScopeType scopeType : values()) {
            if (uiStateId.equals(scopeType._uiStateId)) return scopeType;
        }
        throw new UiStateParseException("Unknown scope type: " + uiStateId);
    }

}
