package com.norlavex.support.utils;

import java.util.regex.Pattern;

/**
 * Checks and display masks for the text that users and the platform hand in.
 */
public class FormatUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * An optional leading '+' and then 7 to 15 digits, with no spaces or dashes.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^\\+?[0-9]{7,15}$");
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
    private static final Pattern ID_CARD_NUMBER = Pattern.compile("^[0-9]{17}[0-9Xx]$");
    /** An EGLS order id: letters, digits, '_' or '-', 6 to 64 of them. */
    private static final Pattern EGLS_ORDER_ID = Pattern.compile("^[A-Za-z0-9_-]{6,64}$");

    public static boolean isEmpty(String value) {
        // Only null and "" count as empty; whitespace does not.
        return value == null || value.length() == 0;
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    public static boolean isPhoneNumber(String value) {
        return value != null && PHONE_NUMBER.matcher(value).matches();
    }

    public static boolean isChineseName(String value) {
        return value != null && CHINESE_NAME.matcher(value).matches();
    }

    public static boolean isEGLSOrderId(String value) {
        return value != null && EGLS_ORDER_ID.matcher(value).matches();
    }

    /**
     * True when the value is a well-formed 18-character resident ID number whose last character
     * matches the checksum of the first 17 (the caller treats true as "passes the check").
     */
    public static boolean isInvalidIDCardNumber(String value) {
        // Wrong length or wrong characters fail at once; a lower-case 'x' is taken as 'X'.
        if (value == null || !ID_CARD_NUMBER.matcher(value).matches()) {
            return false;
        }
        // The weights are 2^(17-i) mod 11 for positions 0 to 16.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already made the first 17 characters digits, so each value is 0 to
            // 9.
            sum += (value.charAt(i) - '0') * weights[i];
        }
        // e.g. a sum % 11 of 2 requires 'X' as the last character.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(value.charAt(17));
    }

    /**
     * Keeps the first two characters of the name and the domain: "alice@mail.com" shows as
     * "al***@mail.com".
     */
    public static String hideEmail(String email) {
        if (email == null || email.indexOf('@') < 0) {
            return email;
        }
        int at = email.indexOf('@');
        return email.substring(0, Math.min(2, at)) + "***" + email.substring(at);
    }

    /**
     * Keeps the first three and the last four digits: "13812345678" shows as "138****5678".
     */
    public static String hidePhoneNumber(String phoneNumber) {
        // Below 8 characters the value is returned unmasked, since keeping 3 + 4 digits would show
        // all of it.
        if (phoneNumber == null || phoneNumber.length() < 8) {
            return phoneNumber;
        }
        return phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(phoneNumber.length() - 4);
    }
}
