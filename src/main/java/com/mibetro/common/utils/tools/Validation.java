/*
 * Format checks for phone numbers, fax numbers and e-mail addresses, plus normalization of decimal
 * text. stripNonDigits maps keypad letters to digits before removing the rest, so the fax and
 * phone-number checks that use it count letters as digits.
 */
package com.mibetro.common.utils.tools;

import java.util.Locale;
import java.util.regex.Pattern;

public final class Validation
{
    private Validation()
    {
    }
    private static final Pattern NON_DIGITS_PATTERN = Pattern.compile("[^0-9]+");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
    /**
     * Whole string: an optional '+' followed by 5 to 20 digits, uppercase letters, spaces or - # *
     * ( ) . characters.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?[0-9A-Z \\-#*().]{5,20}$");

    /**
     * Rejects raw input over 20 characters. With whitespace removed, the text needs at least 3
     * characters, only digits, uppercase letters and - . + * # ( ), and at least one digit or
     * uppercase letter. "(555) 12" passes, while lowercase letters fail.
     */
    public static boolean isValidPhone(String phone)
    {
        if (phone.length() > 20)
            return false;

        String phoneWithoutSpaces = phone.replaceAll("\\s", "");

        if ( phoneWithoutSpaces.length() < 3 )
            return false;

        if ( !phoneWithoutSpaces.matches("[0-9A-Z\\-.\\+\\*\\#\\(\\)]+") )
        {
            return false;
        }

        if ( !phoneWithoutSpaces.matches(".*[0-9A-Z]+.*") )
        {
            return false;
        }

        return true;
    }

    /**
     * Needs exactly 10 digits after letters are mapped and other characters are dropped: "(555)
     * 123-4567" passes, while "1-800-FLOWERS" becomes 11 digits and fails.
     */
    public static boolean isValidFaxForWonSend(String digits)
    {
        if (StringTools.isEmpty(digits))
            return false;

        digits = stripNonDigits(digits);

        int len = digits.length();

        if (len != 10)
            return false;

        //validate that all other characters are digits
        for (int i = 0; i < len; i++)
        {
            if (!Character.isDigit(digits.charAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Checks whether given string contains valid email adresses
     *
     * @param value string containing e-address
     * @return true for a single valid e-mail address or for a list of valid e-mail addresses,
     * separated either by comma or by semicolon and false for everything else
     */
    public static boolean isValidEmailsList(String value)
    {
        // String.split drops trailing empty pieces, so a trailing separator is accepted, while an
        // empty piece in the middle or an empty value fails.
        String[] addressList = value.split("[,;]");
        for (String emailAddress : addressList)
        {
            if (!emailAddress.trim().matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Trims the input, drops leading zeros of the integer part and cuts the fraction to
     * maxDecimals without rounding, then drops trailing fraction zeros. "-007.2500" with 2 gives
     * "-7.25", ".5" gives "0.5", and null or blank input gives "".
     */
    public static String normalizeDecimalValue(String str, int maxDecimals)
    {
        str = StringTools.stringOrEmpty(str).trim();
        if (StringTools.isEmpty(str))
            return "";

        int startIndex = 0;
        boolean isNegative = str.charAt(0) == '-';
        if (isNegative)
            startIndex++;

        int dotPos = str.indexOf('.');
        int endIndex = dotPos < 0 ? str.length() : dotPos;
        while (startIndex < endIndex && str.charAt(startIndex) == '0')
            startIndex++;
        String integerPart = str.substring(startIndex, endIndex);

        String fractionPart = "";
        if (dotPos >= 0)
        {
            int fractionDigits = Math.min(str.length() - dotPos - 1, maxDecimals);
            // fractionDigits counts from the dot, so this checks the last kept fraction digit.
            while (fractionDigits > 0 && str.charAt(dotPos + fractionDigits) == '0')
            {
                fractionDigits--;
            }
            fractionPart = str.substring(dotPos + 1, dotPos + 1 + fractionDigits);
        }

        // When nothing is left, as for "-0.00", the result is "0" without a sign.
        if (integerPart.length() == 0 && fractionPart.length() == 0)
            return "0";

        StringBuilder newStr = new StringBuilder(str.length() + 1);
        if (isNegative)
            newStr.append('-');
        newStr.append(integerPart.length() == 0 ? "0" : integerPart);
        if (fractionPart.length() != 0)
        {
            newStr.append('.');
            newStr.append(fractionPart);
        }
        return newStr.toString();
    }

    public static boolean looksLikeEmailAddress(String str)
    {
        return !StringTools.isEmpty(str) && (EMAIL_PATTERN.matcher(str).matches());
    }

    /**
     * Letters are mapped first, so "1-800-ABC" gives "1800222".
     */
    public static String stripNonDigits(String str)
    {
        str  = convertPhoneLettersToDigits(str);
        return  NON_DIGITS_PATTERN.matcher(str).replaceAll("");
    }

    /**
     * Counts digits after letter mapping but matches PHONE_PATTERN against the raw text, so
     * lowercase letters count as digits yet fail the pattern.
     */
    public static boolean looksLikePhoneNumber(String str)
    {
        if (StringTools.isEmpty(str))
        {
            return false;
        }

        String digits = stripNonDigits(str);

        if (digits.length() < 5 || digits.length() > 20)
        {
            return false; // there shall be at least 5 and no more than 20 digits in phone number
        }

        return PHONE_PATTERN.matcher(str).matches();
    }

    private static String convertPhoneLettersToDigits(String str)
    {
        // Uppercasing with a fixed locale keeps lowercase letters mappable whatever the device
        // language.
        char[] chars = str.toUpperCase(Locale.ENGLISH).toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            chars[i] = mapUppercaseLetterToPhoneDigit(chars[i]);
        }

        return new String(chars);
    }

    /**
     * Standard telephone keypad grouping; any other character, digits included, is returned
     * unchanged.
     */
    private static char mapUppercaseLetterToPhoneDigit(char letter)
    {
        if ('A' <= letter && letter <= 'C')
            return '2';
        if ('D' <= letter && letter <= 'F')
            return '3';
        if ('G' <= letter && letter <= 'I')
            return '4';
        if ('J' <= letter && letter <= 'L')
            return '5';
        if ('M' <= letter && letter <= 'O')
            return '6';
        if ('P' <= letter && letter <= 'S')
            return '7';
        if ('T' <= letter && letter <= 'V')
            return '8';
        if ('W' <= letter && letter <= 'Z')
            return '9';

        return letter; // return unchanged character
    }

}
