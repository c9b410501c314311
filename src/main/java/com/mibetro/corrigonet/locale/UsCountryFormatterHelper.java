/*
 * Applies US phone display rules. formatPhoneNumber strips separators and regroups 10, 11 or 12
 * digits, while formatPhoneNumberForEditing turns only those exact display shapes back into bare
 * digits. Any other input comes back unchanged.
 */
package com.mibetro.corrigonet.locale;

import com.mibetro.common.utils.tools.StringTools;

final class UsCountryFormatterHelper {

    public static String PHONE_NUMBER_HINT = "(xxx) xxx-xxxx";

    private UsCountryFormatterHelper() {
    }

    public static String formatPhoneNumber(final String phoneNumber) {
        if (StringTools.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String result = phoneNumber;
        // Inside the class, ")-." forms a character range, so "*" and "," are removed as well;
        // "1-555-123-4567" becomes "15551234567".
        result = result.replaceAll("[+()-. \\t\\r\\n]", "");
        if (!result.matches("^\\d+$")) {
            return phoneNumber;
        }
        // Ten digits give "(555) 123-4567", eleven give "+1 (555) 123-4567", and twelve put two
        // digits after the plus sign; any other length returns the original text.
        switch (result.length()) {
            case 10:
                result = result.replaceFirst("^(.{3})(.{3})(.{4})$", "($1) $2-$3");
                break;
            case 11:
                result = result.replaceFirst("^(.{1})(.{3})(.{3})(.{4})$", "+$1 ($2) $3-$4");
                break;
            case 12:
                result = result.replaceFirst("^(.{2})(.{3})(.{3})(.{4})$", "+$1 ($2) $3-$4");
                break;
            default:
                result = phoneNumber;
                break;
        }
        return result;
    }

    public static String formatPhoneNumberForEditing(final String phoneNumber) {
        if (StringTools.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String result;
        // Only the three shapes that formatPhoneNumber produces are undone; anything else is left
        // for the user to edit as typed.
        if (phoneNumber.matches("\\(\\d{3}\\) \\d{3}-\\d{4}") || phoneNumber.matches("\\+\\d{1} \\(\\d{3}\\) \\d{3}-\\d{4}")
                || phoneNumber.matches("\\+\\d{2} \\(\\d{3}\\) \\d{3}-\\d{4}")) {
            result = phoneNumber.replaceAll("\\D", "");
        }
        else {
            result = phoneNumber;
        }
        return result;
    }
}
