/*
 * Catalogue of the work-order fields a list item can show, with label resource, sort order,
 * defaults and layout for each view mode and list type. Accessors switch on WoListViewMode or
 * WoListType to pick the per-mode flag, and the static queries filter and sort the constants.
 * WoListUiState builds its defaults from getDefaultFields, and WoListUiStateType turns stored ids
 * back into constants through fromUiStateId.
 */
package com.mibetro.corrigonet.ui.mywork;

import com.mibetro.common.jcservice.UiStateIdentifiable;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.state.UiStateParseException;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents WO field shown on main screen of app (in any view mode)
 * Provides information about (and helps use) the field with UI only:
 * UI layout/label/mandatoriness etc. (no data)
 */
public enum WoListField implements UiStateIdentifiable, Serializable {
    /**
     * Arguments in order: label resource, tile order, list order, non-removable, tile default,
     * list default, My Work, All Work, tile body field, tile layout, list layout, persisted id.
     * Half-row tile layouts pair up left and right, e.g. WO_NUMBER with PRIORITY.
     */
    CUSTOMER(2131821993, 1, 1,
            false, true, true,
            true, true,
            false,
            WoListFieldLayoutType.FULL_ROW, WoListFieldLayoutType.FULL_ROW, "Customer"),
    /**
     * WO_NUMBER is the only non-removable constant, so it must also be a default field in both
     * modes to pass the constructor check.
     */
    WO_NUMBER(2131822006, 2, 2,
            true, true, true,
            true, true,
            false,
            WoListFieldLayoutType.HALF_ROW_LEFT_PART, WoListFieldLayoutType.HALF_ROW_ANY_PART, "WoNumber"),
    PRIORITY(2131822001, 3, 3,
            false, true, false,
            true, true,
            false,
            WoListFieldLayoutType.HALF_ROW_RIGHT_PART, WoListFieldLayoutType.HALF_ROW_ANY_PART, "Priority"),
    FLAG_REASON(2131821998, 4, 4,
            false, false, false,
            true, true,
            false,
            WoListFieldLayoutType.FULL_ROW, WoListFieldLayoutType.FULL_ROW, "FlagReason"),
    STATUS(2131822005, 5, 5,
            false, true, true,
            true, true,
            false,
            WoListFieldLayoutType.HALF_ROW_LEFT_PART, WoListFieldLayoutType.HALF_ROW_ANY_PART, "Status"),
    WO_TYPE(2131822007, 6, 6,
            false, true, false,
            true, true,
            false,
            WoListFieldLayoutType.HALF_ROW_RIGHT_PART, WoListFieldLayoutType.HALF_ROW_ANY_PART, "WoType"),
    ADDRESS(2131821990, 7, 7,
            false, false, false,
            true, true,
            true,
            WoListFieldLayoutType.FULL_ROW, WoListFieldLayoutType.FULL_ROW, "Address"),
    DESCRIPTION(2131821994, 8, 8,
            false, true, true,
            true, true,
            true,
            WoListFieldLayoutType.FULL_ROW, WoListFieldLayoutType.FULL_ROW, "Description"),
    START_OR_ON_SITE_BY_DATE(2131822004, 9, 9,
            false, false, false,
            true, true,
            true,
            WoListFieldLayoutType.HALF_ROW_LEFT_PART, WoListFieldLayoutType.FULL_ROW, "StartOrOnSiteByDate"),
    DUE_DATE(2131821995, 10, 10,
            false, false, false,
            true, true,
            true,
            WoListFieldLayoutType.HALF_ROW_RIGHT_PART, WoListFieldLayoutType.FULL_ROW, "DueDate"),
    /**
     * ASSIGNED_TO is the only field unavailable for MY_WORK, so My Work queries drop it and
     * parsing it for MY_WORK fails.
     */
    ASSIGNED_TO(2131821991, 11, 11,
            false, false, false,
            false, true,
            true,
            WoListFieldLayoutType.FULL_ROW, WoListFieldLayoutType.FULL_ROW, "AssignedTo");

    private final int _labelResId;
    /**
     * Sort keys for getFields and WoListUiStateType.getTileFields; every constant has equal tile
     * and list order, running 1 to 11 in declaration order.
     */
    private final int _tileOrder;
    private final int _listOrder;
    private final boolean _isNonRemovable;

    private final boolean _isTileDefaultField;
    private final boolean _isListDefaultField;

    private final boolean _isMyWorkField;
    private final boolean _isAllWorkField;

    /**
     * Only meaningful in TILE mode; isTileBodyField reports false for LIST whatever this holds.
     */
    private final boolean _isTileBodyField;
    private final WoListFieldLayoutType _tileLayoutType;
    private final WoListFieldLayoutType _listLayoutType;

    /**
     * Persisted identifier; changing one makes fromUiStateId reject saved states that contain the
     * old value.
     */
    private final String _uiStateId;

    WoListField(
            int labelResId, int tileOrder, int listOrder,
            boolean isNonRemovable,
            boolean isTileDefaultField, boolean isListDefaultField,
            boolean isMyWorkField, boolean isAllWorkField,
            boolean isTileBodyField,
            WoListFieldLayoutType tileLayoutType, WoListFieldLayoutType listLayoutType, String uiStateId) {
        // a non-removable field must be a default field in both view modes
        if (isNonRemovable && (!isTileDefaultField || !isListDefaultField)) {
            throw new AssertionError();
        }
        _labelResId = labelResId;
        _tileOrder = tileOrder;
        _listOrder = listOrder;
        _isNonRemovable = isNonRemovable;
        _isTileDefaultField = isTileDefaultField;
        _isListDefaultField = isListDefaultField;
        _isMyWorkField = isMyWorkField;
        _isAllWorkField = isAllWorkField;
        _isTileBodyField = isTileBodyField;
        _tileLayoutType = tileLayoutType;
        _listLayoutType = listLayoutType;
        _uiStateId = uiStateId;
    }

    /**
     * Exact, case-sensitive scan over all constants; an unknown id raises UiStateParseException
     * instead of returning null, and a null id throws NullPointerException from equals.
     */
    public static WoListField fromUiStateId(String uiStateId) throws UiStateParseException {
        for (WoListField woListField : WoListField.values()) {
            if (uiStateId.equals(woListField._uiStateId)) {
                return woListField;
            }
        }
        throw new UiStateParseException(String.format(Locale.ROOT, "WoListField: Unknown uiStateId: \"%s\".", uiStateId));
    }

    /**
     * Also rejects a known field the list type does not offer: "AssignedTo" with MY_WORK throws,
     * with ALL_WORK it returns ASSIGNED_TO.
     */
    public static WoListField fromUiStateId(String uiStateId, WoListType listType) throws UiStateParseException {
        WoListField field = fromUiStateId(uiStateId);
        if (!field.isAvailableFor(listType)) {
            throw new UiStateParseException(String.format(Locale.ROOT, "WoListField: A value with uiStateId is not available for listType. uiStateId: \"%s\". listType: \"%s\".", uiStateId, listType));
        }
        return field;
    }

    public static List<WoListField> getAllFields(WoListType listType, WoListViewMode viewMode) {
        return getFields(listType, viewMode, f -> true);
    }

    /**
     * Example: MY_WORK in TILE gives CUSTOMER, WO_NUMBER, PRIORITY, STATUS, WO_TYPE, DESCRIPTION;
     * in LIST it gives CUSTOMER, WO_NUMBER, STATUS, DESCRIPTION.
     */
    public static List<WoListField> getDefaultFields(WoListType listType, WoListViewMode viewMode) {
        return getFields(listType, viewMode, f -> f.isDefaultField(viewMode) || f.isNonRemovable());
    }

    private static List<WoListField> getFields(
            WoListType listType,
            WoListViewMode viewMode,
            Predicate<WoListField> fieldFilter) {
        // Keeps constants available for the list type that pass the extra filter, then sorts by
        // the mode's order; the stream sort is stable, so equal orders keep declaration order.
        return Stream.of(WoListField.values())
                .filter(f -> f.isAvailableFor(listType) && fieldFilter.test(f))
                .sorted(Comparator.comparingInt(f -> f.getOrder(viewMode)))
                .collect(Collectors.toList());
    }


    public LS getLabel() {
        return LS.fromResId(_labelResId);
    }

    /**
     * Each mode-based switch throws AssertionError for a mode other than TILE or LIST, so an added
     * WoListViewMode needs a case in every one.
     */
    public int getOrder(WoListViewMode viewMode) {
        switch (viewMode) {
            case TILE:
                return _tileOrder;
            case LIST:
                return _listOrder;
            default:
                throw new AssertionError();
        }
    }

    public boolean isNonRemovable() {
        return _isNonRemovable;
    }

    public boolean isTileBodyField(WoListViewMode viewMode) {
        if (WoListViewMode.TILE != viewMode) {
            return false;
        }
        return _isTileBodyField;
    }

    private boolean isDefaultField(WoListViewMode viewMode) {
        switch (viewMode) {
            case TILE:
                return _isTileDefaultField;
            case LIST:
                return _isListDefaultField;
            default:
                throw new AssertionError();
        }
    }

    private boolean isAvailableFor(WoListType wolistType) {
        switch (wolistType) {
            case MY_WORK:
                return _isMyWorkField;
            case ALL_WORK:
                return _isAllWorkField;
            default:
                throw new AssertionError();
        }
    }

    public WoListFieldLayoutType getLayoutType(WoListViewMode viewMode) {
        switch (viewMode) {
            case TILE:
                return _tileLayoutType;
            case LIST:
                return _listLayoutType;
            default:
                throw new AssertionError();
        }
    }

    @Override
    public String getUiStateId() {
        return _uiStateId;
    }
}
