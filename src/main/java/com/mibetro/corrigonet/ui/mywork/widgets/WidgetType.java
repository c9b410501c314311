/*
 * Lists the widgets the home screen can show. Each type has a base kind (button or info panel), a
 * sort position, a flag limiting it to one instance, the id used in saved UI state, and a lambda
 * that decides from the session whether the widget may be offered. fromUiStateId reverses
 * getUiStateId when stored state is parsed, and isAvailable runs the lambda for the current
 * context.
 */
package com.mibetro.corrigonet.ui.mywork.widgets;

import com.mibetro.common.core.BaseContext;
import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.ui.state.UiStateParseException;
import com.mibetro.corrigonet.jcservice.Session;

public enum WidgetType implements UiStateIdentifiable {
    /**
     * Clock-in is offered only when timecards are enabled and the session is also in clock in/out
     * mode. Either condition alone is not enough.
     */
    CLOCK_IN(WidgetBaseType.BUTTON, 1, true, "ClockIn", (context, session, widgetType) -> session.isTimecards() && session.isTimeCardClockInOutMode()),
    CREATE_WO(WidgetBaseType.BUTTON, 2, true, "CreateWo", (context, session, widgetType) -> session.hasCreateAndEditWoPermission()),
    FIND_WO(WidgetBaseType.BUTTON, 3, true, "FindWo", (context, session, widgetType) -> session.hasFindWoPermission()),
    /**
     * MY_WORK, LOGOUT and HISTORY always return true, so they are available regardless of
     * permissions.
     */
    MY_WORK(WidgetBaseType.INFO, 4, true, "MyWork", (context, session, widgetType) -> true),
    SCAN_TAG(WidgetBaseType.BUTTON, 5, true, "ScanTag", (context, session, widgetType) -> session.hasFindAssetCustomerPermission()),
    FIND_ASSET(WidgetBaseType.BUTTON, 6, true, "FindAsset",  (context, session, widgetType) -> session.hasFindAssetCustomerPermission()),
    FIND_CUSTOMER(WidgetBaseType.BUTTON, 7, true, "FindCustomer",  (context, session, widgetType) -> session.hasFindAssetCustomerPermission()),
    LOGOUT(WidgetBaseType.BUTTON, 8, true, "Logout", (context, session, widgetType) -> true),
    /**
     * ALL_WORK is the only type with singleInstanceOnly false, so it alone may appear more than
     * once. It is shown only to sessions with manager permission.
     */
    ALL_WORK(WidgetBaseType.INFO, 9, false, "AllWork", (context, session, widgetType) -> session.hasManagerPermission()),
    HISTORY(WidgetBaseType.INFO, 10, true, "History", (context, session, widgetType) -> true);
    private final WidgetBaseType _baseType;
    private final int _order;
    private final boolean _singleInstanceOnly;
    /**
     * These strings are persisted in saved UI state. Changing one makes previously stored widgets
     * fail to parse in fromUiStateId.
     */
    private final String _uiStateId;
    private final AvailabilityChecker _availabilityChecker;

    WidgetType(WidgetBaseType baseType, int order, boolean singleInstanceOnly,
               String uiStateId, AvailabilityChecker availabilityChecker) {
        _baseType = baseType;
        _order = order;
        _singleInstanceOnly = singleInstanceOnly;
        _uiStateId = uiStateId;
        _availabilityChecker = availabilityChecker;
    }

    /**
     * Linear scan over all constants. An unknown id throws UiStateParseException, and a null id
     * throws NullPointerException from the equals call.
     */
    public static WidgetType fromUiStateId(String uiStateId) throws UiStateParseException {
        for (WidgetType type : values()) {
            if (uiStateId.equals(type._uiStateId))
                return type;
        }
        throw new UiStateParseException("Unknown widget type: " + uiStateId);
    }

    public WidgetBaseType getBaseType() {
        return _baseType;
    }

    public int getOrder() {
        return _order;
    }

    public boolean isSingleInstanceOnly() {
        return _singleInstanceOnly;
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }

    /**
     * The session is taken from the context and passed separately, so checkers can read
     * permissions directly. The shown lambdas use only the session.
     */
    public boolean isAvailable(BaseContext context) {
        return _availabilityChecker.isAvailable(context, context.getSession(), this);
    }

    /**
     * Single-method interface, so each constant can supply its rule as a lambda.
     */
    public interface AvailabilityChecker
    {
        boolean isAvailable(BaseContext context, Session session, WidgetType widgetType);
    }
}
