/*
 * Static helpers that read booleans from Boolean, String and int values and write them back as
 * fixed word pairs.
 */
package com.dalverix.commons.lang;

public class BooleanUtil {
    public static boolean booleanValue(Boolean bool) {
        return (bool != null) ? (bool.booleanValue()) : false;
    }

    /**
     * Chooses the test by length: one char must be 1, y or t in either case; two chars must be o
     * followed by k or n, so "On" is true and "no" is false; three must be "yes" and four "true",
     * ignoring case. Every other string, including "", "false" and padded text like " yes", is
     * false.
     */
    public static boolean booleanValue(String str) {
        if(str == null) {
            return false;
        }

        int strLen = str.length();
        switch(strLen) {
        case 1: {
            char ch1 = str.charAt(0);
            boolean result = (ch1 == '1' ||
                              ch1 == 'y' ||
                              ch1 == 'Y' ||
                              ch1 == 't' ||
                              ch1 == 'T');
            return result;
        }

        case 2: {
            char ch1 = str.charAt(0);
            char ch2 = str.charAt(1);
            if(ch1 == 'O' || ch1 == 'o') {
                return (ch2 == 'k' || ch2 == 'K' ||
                        ch2 == 'n' || ch2 == 'N');
            }
            return false;
        }

        case 3:
            return "yes".equalsIgnoreCase(str);

        case 4:
            return "true".equalsIgnoreCase(str);
        }
        return false;
    }

    /**
     * Any nonzero value, negatives included, is true; toBoolean(int) below uses the same rule.
     */
    public static boolean booleanValue(int n) {
        return (n != 0);
    }

    public static Boolean toBoolean(String str) {
        return (booleanValue(str)) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static Boolean toBoolean(int n) {
        return (n != 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    public static String toString(boolean bool, String strTrue, String strFalse) {
        return (bool) ? strTrue : strFalse;
    }

    public static String toStringOnOff(boolean bool) {
        return (bool) ? "on" : "off";
    }

    public static String toStringTrueFalse(boolean bool) {
        return (bool) ? "true" : "false";
    }

    public static String toStringYesNo(boolean bool) {
        return (bool) ? "yes" : "no";
    }
}
