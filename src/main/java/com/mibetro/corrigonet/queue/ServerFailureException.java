/*
 * Reports a failed server reply: it holds the response's @xs code and the list of detailed xsc
 * codes with their messages, parsed from the response attributes. The xsc list is built once in
 * the constructor and is then only read. It drives the choice of user-facing text, the reportable
 * check and the checks for specific codes. Description methods map the @xs code to localized
 * resources, and for SERVER_ERROR they prefer the server's own xsc message, picking one code by a
 * high-over-low priority rule or joining all of them. The dependency attribute set after
 * construction lets getForcedNavigationTarget choose between the root screen and a work order's
 * details.
 */
package com.mibetro.corrigonet.queue;

import android.content.Context;
import android.util.Pair;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.XmlResponseElement;
import com.mibetro.common.jcservice.XsCode;
import com.mibetro.common.localization.LS;
import com.mibetro.common.queue.dependency.DependencyAttribute;
import com.mibetro.common.queue.dependency.WoIdDependencyAttribute;
import com.mibetro.common.ui.delegatedactions.CompoundNavigationTarget;
import com.mibetro.common.utils.tools.StringTools;

import mibetro.enterprise.database.orm.table.OrmRawMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ServerFailureException extends Exception {

    private static final int               MATERIALS_REQUESTED_QUANTITY_EXCEEDS_STOCK_LOCATION = 4000;

    private static final int TIME_CARD_CLOCK_IN_FAILED_START_BEFORE_END = 11164;
    private static final int TIME_CARD_CLOCK_IN_FAILED_PENDING_DUPLICATE = 11165;
    private static final int TIME_CARD_CLOCK_OUT_BEFORE_SUBMITTING = 11160;
    private static final int TIME_CARD_ITEM_END_OVERLAP = 11167;
    private static final int TIME_CARD_ITEM_START_OVERLAP = 11166;
    private static final int TIME_CARD_ITEM_EXISTING_INTERVAL_COVERED = 11169;
    private static final int TIME_CARD_ITEM_CURRENT_OVERLAP = 11168;
    private static final int TIME_CARD_LOCKED = 11163;

    private static final int RESTRICTED_CHILD_MOVE_ERROR = 11462;
    private static final int RESTRICTED_CHILD_REMOVE_ERROR = 11463;
    private static final int SEND_WO_PROVIDER_NOT_COMPLAINT = 3110;

    /**
     * split takes a regular expression, so every brace is escaped to make the whole
     * multi-character delimiter match literally.
     */
    private static final String XS_MESSAGE_DELIMITER = "\\{%\\{%\\}%\\}";

    private static final String XS_CODE_DELIMITER = ",";
    private static final int DEADLOCK_IN_DB = 3;
    private static final int SEND_WO_DOES_NOT_SUPPORT_CRITICAL_FACILITIES = 11480;
    private static final int SEND_WO_DISCONNECTED_PROVIDER = 11481;
    /**
     * High-priority codes: getBestErrorCode returns the first of these it meets in the list,
     * ignoring everything after it.
     */
    private static final int[] KNOWN_XSC_CODES_ARR = {
            TIME_CARD_CLOCK_OUT_BEFORE_SUBMITTING,
            TIME_CARD_LOCKED,
            TIME_CARD_CLOCK_IN_FAILED_START_BEFORE_END,
            TIME_CARD_CLOCK_IN_FAILED_PENDING_DUPLICATE,

            TIME_CARD_ITEM_CURRENT_OVERLAP,
            TIME_CARD_ITEM_EXISTING_INTERVAL_COVERED,
            SEND_WO_DOES_NOT_SUPPORT_CRITICAL_FACILITIES,
            SEND_WO_DISCONNECTED_PROVIDER,
    };
    /**
     * Low-priority codes lose to any high-priority code, but once one is seen, codes outside both
     * sets can no longer replace it.
     */
    private static final int[] LOW_PRIORITY_XSC_CODES_ARR = {
            TIME_CARD_ITEM_START_OVERLAP,
            TIME_CARD_ITEM_END_OVERLAP,
            DEADLOCK_IN_DB
    };
    /**
     * The sets are filled from the arrays in the static blocks below; static initialization runs
     * in textual order, so the arrays are already set when the blocks run.
     */
    private static final HashSet<Integer> KNOWN_XSC_CODES = new HashSet<Integer>();
    static {
        for (int code : KNOWN_XSC_CODES_ARR) {
            KNOWN_XSC_CODES.add(code);
        }
    }
    private static final HashSet<Integer> LOW_PRIORITY_XSC_CODES = new HashSet<Integer>();
    static {
        for (int code : LOW_PRIORITY_XSC_CODES_ARR) {
            LOW_PRIORITY_XSC_CODES.add(code);
        }
    }

    private DependencyAttribute _messageDependencyAttribute;
    private final XsCode _xsCode;
    private final XmlResponseElement _response;
    private final List<Pair<Integer, String>> _xsCodeMessages;

    private LS _clientDefinedErrorDescription;

    /**
     * The server's xsc and xsm attributes are parsed here, so a non-numeric xsc entry makes this
     * constructor throw NumberFormatException.
     */
    public ServerFailureException(XsCode xsCode, XmlResponseElement response) {
        _xsCode = xsCode;
        _response = response;
        _xsCodeMessages = parseCodesAndMessages(
                response.getAttributeValue("xsc"),
                response.getAttributeValue("xsm"));
    }

    /**
     * Returns null for AUTO_ASSIGN_IS_FAILED and SERVER_ERROR so getShortErrorDescription falls
     * back to its generic text; codes not listed get a shared default resource.
     */
    private static LS getShortXsCodeDescription(XsCode xsCode) {
        int id;
        switch (xsCode) {
            case UNKNOWN_REQUEST_TYPE:
                id = 2131821314;
                break;
            case BAD_REQUEST:
                id = 2131821289;
                break;
            case RECORD_NOT_FOUND:
                id = 2131821304;
                break;
            case LOGIN_FAILED:
                id = 2131821297;
                break;
            case CONCURRENCY_CONFLICT:
                id = 2131821292;
                break;
            case AUTO_ASSIGN_IS_FAILED:
            case SERVER_ERROR:
                return null;
            default:
                return LS.fromResId(2131821315);
        }
        return LS.fromResId(id);
    }

    private static LS getDefaultXsDescription(XsCode xsCode, LS defaultValue) {
        // Locale.ROOT keeps the digits plain ASCII on any device locale; for example, a response
        // code of 7 yields the text "(7) " followed by the description.
        String format = String.format(Locale.ROOT, "%1$d", xsCode.getResponseCode());
        return LS.fromFormatString("({0}) {1}", format, defaultValue);
    }

    /**
     * Pairs codes and messages by position: codes "11166,3" with messages "A" and "B" joined by
     * the delimiter give (11166,"A") and (3,"B"). Missing messages become null and extra messages
     * are dropped. An empty code string gives an empty list, and an entry with spaces such as " 3"
     * makes parseInt throw.
     */
    private static List<Pair<Integer, String>> parseCodesAndMessages(String codesStr, String messagesStr) {
        List<Pair<Integer, String>> codesAndMessages = new ArrayList<>();
        if (StringTools.isEmpty(codesStr)) {
            return codesAndMessages;
        }
        String[] codes = codesStr.split(XS_CODE_DELIMITER);
        String[] messages;
        if (StringTools.isEmpty(messagesStr)) {
            messages = new String[0];
        } else {
            messages = messagesStr.split(XS_MESSAGE_DELIMITER);
        }
        for (int i = 0; i < codes.length; i++) {
            Integer code = Integer.parseInt(codes[i]);
            String message = (messages.length <= i) ? null : messages[i];
            codesAndMessages.add(new Pair<Integer, String>(code, message));
        }
        return codesAndMessages;
    }

    /**
     * Returns -1 for an empty list. Example: with [4000, 11166, 500], 4000 is taken first, then
     * low-priority 11166 replaces it, and 500 cannot replace it, so the result is 11166. With
     * [4000, 500] the last code, 500, wins. With [11166, 11165], high-priority 11165 is returned
     * at once.
     */
    private static int getBestErrorCode(List<Pair<Integer, String>> codesAndMessages) {
        int bestCode = -1;
        boolean lowPriorityCodeExists = false;
        for (Pair<Integer, String> codeAndMessage : codesAndMessages) {
            if (isHighPriorityXscCode(codeAndMessage.first)) {
                return codeAndMessage.first;
            }
            if (isLowPriorityXsc(codeAndMessage.first)) {
                bestCode = codeAndMessage.first;
                lowPriorityCodeExists = true;
            } else if (!lowPriorityCodeExists) {
                // keep the last code until a low priority code has been seen
                bestCode = codeAndMessage.first;
            }
        }
        return bestCode;
    }

    private static boolean isHighPriorityXscCode(int code) {
        return KNOWN_XSC_CODES.contains(code);
    }

    private static boolean isLowPriorityXsc(int code) {
        return LOW_PRIORITY_XSC_CODES.contains(code);
    }

    @Override
    public String getMessage() {
        // The exception is built without a message, so the text from super.getMessage comes first,
        // followed by the @xs code name.
        return super.getMessage() + ", server @xs code: " + _xsCode;
    }

    public XsCode getCode() {
        return _xsCode;
    }

    public XmlResponseElement getResponse() {
        return _response;
    }

    public DependencyAttribute getMessageDependencyAttribute() {
        return _messageDependencyAttribute;
    }

    public void setMessageDependencyAttribute(DependencyAttribute messageDependencyAttribute) {
        _messageDependencyAttribute = messageDependencyAttribute;
    }

    public void setClientDefinedErrorDescription(LS clientDefinedErrorDescription) {
        _clientDefinedErrorDescription = clientDefinedErrorDescription;
    }

    public boolean isReportable() {
        // Reportable only when the server sent at least one xsc code and none of them is
        // SEND_WO_PROVIDER_NOT_COMPLAINT.
        return !_xsCodeMessages.isEmpty() && !containsXscCode(SEND_WO_PROVIDER_NOT_COMPLAINT);
    }

    public LS getShortErrorDescription(Context context) {
        // A client-defined description switches the short text to the same generic resource used
        // as the fallback below, not to the description itself.
        if (!StringTools.isEmpty(context, _clientDefinedErrorDescription)) {
            return LS.fromResId(2131821308);
        }

        LS shortDesc = getShortXsCodeDescription(_xsCode);
        if (StringTools.isEmpty(context, shortDesc)) {
            return LS.fromResId(2131821308);
        }
        return shortDesc;
    }

    public LS getErrorDescription(BaseContext context, String commitTitle) {
        return getErrorDescription(context, commitTitle, false);
    }

    public LS getErrorDescription(BaseContext context, String commitTitle, boolean includeAllXsCodes) {
        // A client-defined description takes precedence over every @xs code branch.
        if (!StringTools.isEmpty(context.getAndroidContext(), _clientDefinedErrorDescription)) {
            return _clientDefinedErrorDescription;
        }
        // commitTitle may be null; each branch then picks the resource variant that has no title
        // argument.
        String safeCommitTitle = StringTools.stringOrEmpty(commitTitle);
        switch (_xsCode) {
            case BAD_REQUEST:
                return getDefaultXsDescription(_xsCode, LS.fromResId(2131821287));
            case RECORD_NOT_FOUND:
                LS errorDescription;
                if (StringTools.isEmpty(safeCommitTitle)) {
                    errorDescription = LS.fromResId(2131821303);
                } else {
                    errorDescription = LS.fromResId(2131821318, safeCommitTitle);
                }
                return getDefaultXsDescription(_xsCode, errorDescription);
            case UNKNOWN_REQUEST_TYPE:
                return getDefaultXsDescription(_xsCode, LS.fromResId(2131821313));
            case CONCURRENCY_CONFLICT:
                if (StringTools.isEmpty(safeCommitTitle)) {
                    errorDescription = LS.fromResId(2131821290);
                } else {
                    errorDescription = LS.fromResId(2131821291, safeCommitTitle);
                }
                return getDefaultXsDescription(_xsCode, errorDescription);
            case AUTO_ASSIGN_IS_FAILED:
                // Unlike most other branches, this one has no numeric response code prefix.
                return LS.fromResId(2131821286);
            case SERVER_ERROR:
                LS xscDescription;
                // By default only one xsc message is shown, chosen by getBestErrorCode; with
                // includeAllXsCodes every code's message is joined line by line.
                if (includeAllXsCodes) {
                    xscDescription = getAllXscDescriptions();
                } else {
                    xscDescription = getBestXscDescription();
                }
                // The server's xsc message is returned as-is, without the response code prefix;
                // the prefixed fallback is used only when no usable message exists.
                if (!StringTools.isEmpty(context.getAndroidContext(), xscDescription)) {
                    return xscDescription;
                }
                //no chance to get xsc message
                if (StringTools.isEmpty(safeCommitTitle)) {
                    errorDescription = LS.fromResId(2131821306);
                } else {
                    errorDescription = LS.fromResId(2131821307, safeCommitTitle);
                }
                return getDefaultXsDescription(_xsCode, errorDescription);

            case ERROR_REQUEST_SEQUENCE:
                return getDefaultXsDescription(_xsCode, LS.fromResId(2131821288));
            case LOGIN_FAILED:
                return getDefaultXsDescription(_xsCode, LS.fromResId(2131821309));
            default:
                // Any @xs code not handled above is shown by its enum name inside a generic
                // resource.
                return LS.fromResId(2131821316, _xsCode.toString());
        }
    }

    private LS getAllXscDescriptions() {
        List<LS> errorDescriptions = new ArrayList<LS>(_xsCodeMessages.size());
        for (Pair<Integer, String> codesAndMessage : _xsCodeMessages) {
            // A code with no message adds a null entry to the list that gets joined.
            errorDescriptions.add(getXscDescription(codesAndMessage.first));
        }
        return StringTools.joinList(errorDescriptions, LS.NEW_LINE);
    }

    private LS getBestXscDescription() {
        // When the list is empty the best code is -1, no pair matches, and the description is
        // null.
        int bestCode = getBestErrorCode(_xsCodeMessages);
        return getXscDescription(bestCode);
    }

    private LS getXscDescription(int xsCode) {
        String xscMessage = getXscMessage(xsCode);
        // A null or empty message gives null, which sends callers to their fallback text.
        if (!StringTools.isEmpty(xscMessage)) {
            return LS.fromString(xscMessage);
        }
        return null;
    }

    private String getXscMessage(int xsCode) {
        // When a code appears more than once, only the first pair's message is used.
        for (Pair<Integer, String> codeAndMessage : _xsCodeMessages) {
            if (codeAndMessage.first.equals(xsCode)) {
                return codeAndMessage.second;
            }
        }
        return null;
    }

    private boolean containsXscCode(int xsCode) {
        for (Pair<Integer, String> codesAndMessage : _xsCodeMessages) {
            if (codesAndMessage.first.equals(xsCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isNegativeMaterialsProductQuantity() {
        // True only when the server sent exactly one xsc code and it is
        // MATERIALS_REQUESTED_QUANTITY_EXCEEDS_STOCK_LOCATION; that code together with any other
        // code gives false.
        return _xsCodeMessages.size() == 1 && containsXscCode(MATERIALS_REQUESTED_QUANTITY_EXCEEDS_STOCK_LOCATION);
    }

    public boolean isSendWoProviderNotComplaint() {
        // Like the materials check, this needs the provider-not-complaint code to be the only xsc
        // code.
        return _xsCodeMessages.size() == 1 && containsXscCode(SEND_WO_PROVIDER_NOT_COMPLAINT);
    }

    public boolean hasRestrictedChildMoveError() {
        return containsXscCode(RESTRICTED_CHILD_MOVE_ERROR);
    }

    public String getRestrictedChildMoveErrorMessage() {
        return getXscMessage(RESTRICTED_CHILD_MOVE_ERROR);
    }

    public boolean hasRestrictedChildRemoveError() {
        return containsXscCode(RESTRICTED_CHILD_REMOVE_ERROR);
    }

    public String getRestrictedChildRemoveErrorMessage() {
        return getXscMessage(RESTRICTED_CHILD_REMOVE_ERROR);
    }

    public CompoundNavigationTarget getForcedNavigationTarget() {
        // Only a work order id dependency forces navigation; the cast is backed by the WO_ID type
        // check.
        if (_messageDependencyAttribute != null && OrmRawMessage.Type.WO_ID == _messageDependencyAttribute.getDependencyType()) {
            WoIdDependencyAttribute woIdDependencyAttribute = (WoIdDependencyAttribute) _messageDependencyAttribute;
            // A reportable error other than CONCURRENCY_CONFLICT goes to the root screen. A
            // concurrency conflict, or an error with no xsc codes, goes to the work order's
            // details or the root.
            return XsCode.CONCURRENCY_CONFLICT != _xsCode && isReportable()
                    ? CompoundNavigationTarget.createRootTarget()
                    : CompoundNavigationTarget.createWoDetailsOrRootTarget(woIdDependencyAttribute.getWoStorageId());
        }
        // Null means no forced navigation, either because no dependency attribute was set or
        // because it is not a work order id.
        return null;
    }
}
