/*
 * Lists the work order categories the all-work widget can count. Each category carries a caption
 * resource, a display position, the attribute names used in the count request and response, and
 * its saved UI state id. getAvailableCategories returns them in display order, and isImportant and
 * isFlagged classify them for presentation.
 */
package com.mibetro.corrigonet.ui.mywork.widgets.allwork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.R;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum AllWorkCategory implements WoCategory {
    /**
     * Declaration order is not display order. The order values 1 to 6 put Flagged first and
     * Emergency last, and each value is distinct.
     */
    Emergency(R.string.mywork_emergency_wo, 6, "emergency", "emergencyCount", "Emergency"),
    Overdue(R.string.mywork_overdue_wo, 5, "overdue", "overdueCount", "Overdue"),
    New(R.string.mywork_new_wo, 3, "new", "newCount", "New"),
    Open(R.string.mywork_open_wo, 4, "open", "openCount", "Open"),
    Flagged(R.string.mywork_flagged_wo, 1, "flagged", "flaggedCount", "Flagged"),
    OnHold(R.string.mywork_on_hold_wo, 2, "onHold", "onHoldCount", "OnHold");

    private final int _titleResId;
    private final int _order;
    /**
     * The request name is the bare key, for example "overdue", while the response name adds a
     * suffix, "overdueCount". Both must match what the server exchanges.
     */
    private final String _requestAttrName;
    private final String _responseAttrName;
    private final String _uiStateId;

    AllWorkCategory(int titleResId, int order, String requestAttrName, String responseAttrName, String uiStateId) {
        _titleResId = titleResId;
        _order = order;
        _requestAttrName = requestAttrName;
        _responseAttrName = responseAttrName;
        _uiStateId = uiStateId;
    }

    /**
     * Matches against the stored id, not the enum name. An unknown id throws
     * UiStateParseException, and a null id throws NullPointerException.
     */
    public static AllWorkCategory fromUiStateId(String uiStateId) throws UiStateParseException {
        for (AllWorkCategory category : AllWorkCategory.values()) {
            if (uiStateId.equals(category._uiStateId))
                return category;
        }
        throw new UiStateParseException("Unknown all work category: " + uiStateId);
    }

    /**
     * Returns a new mutable list on each call. The sort by getOrder, not the add order, fixes the
     * result: Flagged(1), OnHold(2), New(3), Open(4), Overdue(5), Emergency(6).
     */
    public static List<AllWorkCategory> getAvailableCategories() {
        List<AllWorkCategory> availableCategories = new ArrayList<>();
        availableCategories.add(Flagged);
        availableCategories.add(OnHold);
        availableCategories.add(New);
        availableCategories.add(Open);
        availableCategories.add(Overdue);
        availableCategories.add(Emergency);
        Collections.sort(availableCategories, new Comparator<AllWorkCategory>() {
            @Override
            public int compare(AllWorkCategory lhs, AllWorkCategory rhs) {
                return Integer.compare(lhs.getOrder(), rhs.getOrder());
            }
        });
        return availableCategories;
    }

    @Override
    public LS getCaption() {
        return LS.fromResId(_titleResId);
    }

    public String getRequestAttrName() {
        return _requestAttrName;
    }

    public String getResponseAttrName() {
        return _responseAttrName;
    }

    @Override
    public int getOrder() {
        return _order;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    @Override
    public boolean isImportant(BaseContext context) {
        // Four of the six categories count as important. New and Open return false, and the
        // context is not consulted.
        switch (this) {
            case Emergency:
            case Overdue:
            case Flagged:
            case OnHold:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isFlagged() {
        return (this == Flagged);
    }
}
