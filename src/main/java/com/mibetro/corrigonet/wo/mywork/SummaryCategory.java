/*
 * Fixed set of My Work work-order categories. Each carries a numeric id, a caption resource, a
 * display order and a string key for saved UI state. fromInt and fromUiStateId map stored values
 * back to constants and throw on unknown input. getAvailableCategories builds the list for the
 * current session, leaving out categories the session or settings don't allow, and sorts it by
 * display order.
 */
package com.mibetro.corrigonet.wo.mywork;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.jcservice.Session;
import com.mibetro.corrigonet.ui.mywork.widgets.WoCategory;

import mibetro.enterprise.shared.serverversion.data.ServerVersionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum SummaryCategory implements WoCategory {

    // category | id | title resource | order | ui state id
    Emergency       (1,  2131821104,  1, "Emergency"),
    Overdue         (2,  2131821109,  2, "Overdue"),
    New             (3,  2131821106,  3, "New"),
    Open            (4,  2131821110,  4, "Open"),
    /**
     * Display order is not the same as id order. AllPending has order 6 and Flagged has 5, so
     * Flagged is listed first. The same swap applies to OnHold/Unscheduled,
     * Completed/PendingCheckIns and PmRm/Request.
     */
    AllPending      (5,  2131821100,  6, "AllPending"),
    Flagged         (6,  2131821105,  5, "Flagged"),
    Appointments    (7,  2131821101,  7, "Appointments"),
    Scheduled       (8,  2131821113,  8, "Scheduled"),
    Unscheduled     (9,  2131821115, 10, "Unscheduled"),
    OnHold          (10, 2131821108,  9, "OnHold"),
    PendingCheckIns (11, 2131821102, 12, "PendingCheckIns"),
    Completed       (12, 2131821103, 11, "Completed"),
    Request         (13, 2131821112, 14, "Request"),

    PmRm            (14, 2131821111, 13, "PmRm"),

    Turns           (15, 2131821114, 15, "Turns"),
    All             (16, 2131821099, 16, "All"),
    Offline         (17, 2131821107, 17, "Offline")
    ;

    /**
     * Ids run from 1 to 17 with no duplicates, so fromInt finds exactly one match. The UI state id
     * is a literal string, so renaming a constant does not change what is saved.
     */
    private final int _id;
    private final int _titleResId;
    private final int _order;
    private final String _uiStateId;

    SummaryCategory(int id, int titleResId, int order, final String uiStateId) {
        _id = id;
        _titleResId = titleResId;
        _order = order;
        _uiStateId = uiStateId;
    }

    /**
     * Linear scan over all constants. An unknown id throws IllegalArgumentException instead of
     * returning null.
     */
    public static SummaryCategory fromInt(int id) {
        for (SummaryCategory category : values()) {
            if (category._id == id) {
                return category;
            }
        }
        throw new IllegalArgumentException("Unexpected summary category id");
    }

    /**
     * A null argument throws NullPointerException because equals is called on it. An unknown
     * string throws the checked UiStateParseException.
     */
    public static SummaryCategory fromUiStateId(final String uiStateId) throws UiStateParseException {
        for (SummaryCategory category : values()) {
            if (uiStateId.equals(category._uiStateId)) {
                return category;
            }
        }
        throw new UiStateParseException("Unknown my work category: " + uiStateId);
    }

    public int getId() {
        return _id;
    }

    @Override
    public LS getCaption() {
        return LS.fromResId(_titleResId);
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
        // Under isMibetroX() four categories are important. Otherwise only Emergency is.
        if (context.isMibetroX()) {
            switch (this) {
                case Emergency:
                case Overdue:
                case Flagged:
                case OnHold:
                    return true;
                default:
                    return false;
            }
        } else {
            return this == Emergency;
        }
    }

    @Override
    public boolean isFlagged() {
        return this == Flagged;
    }

    /** Categories shown on My Work by default. */
    public boolean isRecommendedForMyWork() {
        // Any category not listed falls out of the switch and returns false.
        switch (this) {
            case Offline:
            case Overdue:
            case Flagged:
            case Emergency:
            case OnHold:
            case New:
            case Open:
                return true;
        }
        return false;
    }

    /**
     * Categories are appended in id order; AllPending, PmRm and Offline are added only when their
     * conditions hold.
     */
    public static List<SummaryCategory> getAvailableCategories(BaseContext context) {
        final Session session = context.getSession();
        List<SummaryCategory> result = new ArrayList<>();

        result.add(Emergency);
        result.add(Overdue);
        result.add(New);
        result.add(Open);
        if (session.hasAllPendingPermission()) {
            result.add(AllPending);
        }
        result.add(Flagged);
        result.add(Appointments);
        result.add(Scheduled);
        result.add(Unscheduled);
        result.add(OnHold);
        result.add(PendingCheckIns);
        result.add(Completed);
        result.add(Request);
        if (session.isPmRm()) {
            result.add(PmRm);
        }
        result.add(Turns);
        result.add(All);
        // Offline needs both the server-version check and the offline work order setting to be
        // true.
        if (ServerVersionHelper.isServerAtLeast9x(session.getServerVersion(), ServerVersionHelper.SERVER_VERSION_910) && context.getWorkflowSettings().isOfflineWoEnabled()) {
            result.add(Offline);
        }

        // Sorts by the order field, and the order values are all distinct. With every category
        // allowed, the list begins Emergency, Overdue, New, Open, Flagged, AllPending.
        Collections.sort(result, new Comparator<SummaryCategory>() {
            @Override
            public int compare(SummaryCategory lhs, SummaryCategory rhs) {
                return Integer.compare(lhs.getOrder(), rhs.getOrder());
            }
        });

        return result;
    }

}
