/*
 * Maps the server's integer contact types to titles and a display sort order, and groups them into
 * email and phone kinds.
 */
package com.mibetro.corrigonet.wo;

import com.mibetro.common.localization.LS;

public enum ContactType {

    /**
     * The third value is the sort order: EMAIL_1 to EMAIL_3 take 1 to 3, MOBILE_PHONE 4,
     * OFFICE_PHONE 5 and EMERGENCY_PHONE 6, while every other type takes Integer.MAX_VALUE and so
     * sorts after them.
     */
    PRIMARY_PHONE(1, 2131821050, Integer.MAX_VALUE),
    PRIMARY_EMAIL(2, 2131821049, Integer.MAX_VALUE),
    ALTERNATE_PHONE(3, 2131821036, Integer.MAX_VALUE),
    MOBILE_OR_PAGER(4, 2131821046, Integer.MAX_VALUE),
    EMERGENCY_EMAIL(5, 2131821042, Integer.MAX_VALUE),
    EMERGENCY_PHONE(6, 2131821043, 6),
    ALTERNATE_EMAIL(7, 2131821035, Integer.MAX_VALUE),
    EMAIL_1(8, 2131821039, 1),
    EMAIL_2(9, 2131821040, 2),
    EMAIL_3(10, 2131821041, 3),
    HOME_PHONE(11, 2131821045, Integer.MAX_VALUE),
    OFFICE_PHONE(12, 2131821048, 5),
    MOBILE_PHONE(13, 2131821047, 4),
    WAP(15, 2131821051, Integer.MAX_VALUE),
    FAX(16, 2131821044, Integer.MAX_VALUE),
    CONTACT(17, 2131821037, Integer.MAX_VALUE),
    WEBSITE(18, 2131821052, Integer.MAX_VALUE),
    CONTACT_PERSON(19, 2131821038, Integer.MAX_VALUE);;
    private static final String TAG = "ContactType";
    private final int _type;
    private final int _titleResId;
    private final int _sortOrder;

    ContactType(int type, int titleResId, int sortOrder) {
        _type = type;
        _titleResId = titleResId;
        _sortOrder = sortOrder;
    }

    /**
     * Returns null, not a default, for an unlisted type, such as 14, which no constant uses;
     * callers must check for null.
     */
    public static ContactType fromInt(int type) {
        for (ContactType t : values()) {
            if (t.getType() == type) {
                return t;
            }
        }
        return null;
    }

    public LS getTitle() {
        return LS.fromResId(_titleResId);
    }

    public int getType() {
        return _type;
    }

    public int getSortOrder() {
        return _sortOrder;
    }

    /**
     * WAP, FAX, CONTACT, WEBSITE and CONTACT_PERSON are neither email nor phone, so both checks
     * return false for them.
     */
    public boolean isEmail() {
        switch (this) {
            case PRIMARY_EMAIL:
            case EMERGENCY_EMAIL:
            case ALTERNATE_EMAIL:
            case EMAIL_1:
            case EMAIL_2:
            case EMAIL_3:
                return true;
            default:
                return false;
        }
    }

    public boolean isPhone() {
        switch (this) {
            case PRIMARY_PHONE:
            case ALTERNATE_PHONE:
            case MOBILE_OR_PAGER:
            case EMERGENCY_PHONE:
            case HOME_PHONE:
            case OFFICE_PHONE:
            case MOBILE_PHONE:
                return true;
            default:
                return false;
        }
    }
}
