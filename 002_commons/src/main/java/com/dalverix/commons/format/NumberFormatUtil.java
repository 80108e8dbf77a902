package com.dalverix.commons.format;

import com.dalverix.commons.lang.StringUtil;

import java.text.DecimalFormat;

/**
 * Utilities for formatting/parsing numbers<br>
 * 
 */
public class NumberFormatUtil {
    private static final char HOLOMORPHIC_MINUS = 0xff0d; //'－'
    private static final char CHINESE_MINUS = 0x8ca0; //'負'
    private static final char[] HOLOMORPHIC_NUM = {0xff10, 0xff11, 0xff12, 0xff13, 0xff14, 
        0xff15, 0xff16, 0xff17, 0xff18, 0xff19}; //'０', '１', '２', '３', '４', '５', '６', '７', '８', '９'
    private static final char[] CHINESE_LOWER_NUM = {0x96f6, 0x4e00, 0x4e8c, 0x4e09, 0x56db, 
        0x4e94, 0x516d, 0x4e03, 0x516b, 0x4e5d}; //'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'
    private static final char[] CHINESE_UPPER_NUM = {0x96f6, 0x58f9, 0x8cb3, 0x53c3, 0x8086, 
        0x4f0d, 0x9678, 0x67d2, 0x634c, 0x7396}; //'零', '壹', '貳', '參', '肆', '伍', '陸', '柒', '捌', '玖'
    private static final String[] PRICE_UNIT_LOWER = {"", "十", "百", "千", "萬", "十", "百", "千", "億", "十", "百", 
        "千", "兆", "十", "百", "千", "京", "十", "百", "千"};
    private static final String[] PRICE_UNIT_UPPER = {"", "拾", "佰", "仟", "萬", "拾", "佰", "仟", "億", "拾", "佰", 
        "仟", "兆", "拾", "佰", "仟", "京", "拾", "佰", "仟"}; 

    /**
     * Convert a number into Chinese by specific carry mode.
     * @param num The number to convert.
     * @param isCarryMode if true, the number will carry 十,百,千,萬 (10,100,1000,10000), 
     * if false, only digits of numbers converted to Chinese.
     * @param isUpperCase if true, the number will convert into Upper Case Chinese.
     * @return String of Chinese format of a number.
     */
    public static String toChineseNumber(long num, boolean isCarryMode, boolean isUpperCase) {
        // Digits come from the absolute value, and the minus marker is added at the front at the
        // end.
        String numStr = Long.toString(Math.abs(num));
        char[] chNum = null;
        String[] priceUnit = null;
        if (isUpperCase) {
            chNum = CHINESE_UPPER_NUM;
            priceUnit = PRICE_UNIT_UPPER;
        } else {
            chNum = CHINESE_LOWER_NUM;
            priceUnit = PRICE_UNIT_LOWER;
        }
        // Room for up to two characters per digit: the digit and its unit.
        StringBuffer sb = new StringBuffer(numStr.length() * 2);
        if (!isCarryMode) {
            char[] numChar = numStr.toCharArray();
            for (int i = 0; i < numChar.length; i++) {
                // Without carry mode each digit maps to one character, e.g. 105 gives three
                // characters for 1, 0 and 5.
                sb.append(chNum[numChar[i] - '0']);
            }
        } else {
            // There is one unit entry per digit position, and index 0 is the units place.
            if (numStr.length() > priceUnit.length) {
                throw new RuntimeException("Out of price unit!");
            }
            char[] numChar = numStr.toCharArray();
            int numLen = numChar.length;
            int idx = 0;
            // i counts positions from the units place upward, while idx is the matching index from
            // the left. The output is built by inserting at the front.
            for (int i = 0; i < numLen; i++) {
                idx = (numLen - i) - 1;
                // A run of zeros collapses into one zero character. It is written only when a
                // non-zero digit already sits to its right, or when the whole number is 0. E.g.
                // 1005 gives digit 1 with unit index 3, one zero, then digit 5. 100 gives just
                // digit 1 with unit index 2.
                if (numChar[idx] == '0') {
                    int start = i;
                    for (; i + 1 < numLen; i++) {
                        idx = (numLen - i) - 2;
                        if (numChar[idx] != '0') {
                            break;
                        }
                    }
                    if (sb.length() > 0 || num == 0) {
                        sb.insert(0, chNum[0]);
                    }
                    // A run of zeros over the 萬, 億, 兆 or 京 place still writes that unit when a digit
                    // of its group is not 0, e.g. 100000 gives 一十萬.
                    for (int j = Math.max(4, (start + 3) / 4 * 4); j <= i; j += 4) {
                        if (Long.parseLong(numStr.substring(Math.max(0, numLen - j - 4), numLen - j - 1)) != 0) {
                            sb.insert(0, priceUnit[j]);
                        }
                    }
                } else {
                    // The unit goes in first and the digit second, so the digit ends up in front
                    // of its unit.
                    sb.insert(0, priceUnit[i]);
                    sb.insert(0, chNum[numChar[idx] - '0']);
                }
            }
        }
        if (num < 0) {
            sb.insert(0, CHINESE_MINUS);
        }
        return sb.toString();
    }

    /**
     * Convert a number into Holomorphic number.
     * @param num The number to convert.
     * @return String of Holomorphic number.
     */
    public static String toHolomorphicNum(long num) {
        String numStr = Long.toString(Math.abs(num));
        StringBuffer sb = new StringBuffer(numStr.length());
        char[] numChar = numStr.toCharArray();
        for (int i = 0; i < numChar.length; i++) {
            // Each ASCII digit maps to the full-width digit at the same offset.
            sb.append(HOLOMORPHIC_NUM[numChar[i] - '0']);
        }
        if (num < 0) {
            sb.insert(0, HOLOMORPHIC_MINUS);
        }
        return sb.toString();
    }

    /**
     * Parse a Holomorphic number into a long number.
     * @param num The number to parse, must not null or empty.
     * @return parsed long number.
     */
    public static long parseHolomorphicNum(String num) {
        if (StringUtil.isEmpty(num)) {
            throw new IllegalArgumentException("The number can't be empty!");
        }
        StringBuffer sb = new StringBuffer(num.length());
        char[] numChar = num.toCharArray();
        int start = 0;
        // A minus sign, full-width or ASCII, is accepted only as the first character.
        if (numChar[0] == HOLOMORPHIC_MINUS || numChar[0] == '-') {
            sb.append("-");
            start++;
        }
        for (int i = start; i < numChar.length; i++) {
            // ASCII and full-width digits may be mixed. Full-width ones are found by their offset
            // from HOLOMORPHIC_NUM[0], which relies on the ten codes being consecutive. A lone
            // minus sign or a value outside the long range makes parseLong throw
            // NumberFormatException.
            if (numChar[i] >= '0' && numChar[i] <= '9') {
                sb.append(numChar[i]);
            } else {
                int n = numChar[i] - HOLOMORPHIC_NUM[0];
                if (n < 0 || n > 9) {
                    throw new IllegalArgumentException("The number " + num + " is invalid");
                }
                sb.append((char) ('0' + n));
            }
        }
        return Long.parseLong(sb.toString());
    }

    /**
     * Format a number by add comma , ex: 1234 to 1,234.
     * @param num The number to be formated.
     * @return formatted number String.
     */
    public static String formatByComma(long num) {
        String numStr = Long.toString(num);
        char[] numChar = numStr.toCharArray();
        int len = numChar.length;
        StringBuffer sb = new StringBuffer(len);
        int start = 0;
        if (num < 0) {
            sb.append('-');
            start = 1;
        }
        // len is now the index of the last digit. A comma follows each digit whose distance to it
        // is a positive multiple of 3, e.g. -1234567 gives "-1,234,567".
        len = len - 1;
        for (int i = start; i <= len; i++) {
            sb.append(numChar[i]);
            if (i < len && ((len - i) % 3) == 0) {
                sb.append(",");
            }
        }
        return sb.toString();
    }
    
    /**
     * Format a number by add comma , ex: 12345.123 to 12,345.123.
     * @param num The number to be formated.
     * @return formatted number String.
     */
    public static String formatByComma(double num) {
        String numStr = Double.toString(num);
        char[] numChar = numStr.toCharArray();
        int len = numChar.length;
        StringBuffer sb = new StringBuffer(len);
        int start = 0;
        if (num < 0) {
            sb.append('-');
            start = 1;
        }
        // pos becomes the index of the last integer digit, e.g. for 12345.123 pos is 4, giving
        // "12,345.123". Double.toString uses exponent form for large and small magnitudes, e.g.
        // "1.2345678E7"; the fraction and exponent are copied unchanged.
        int pos = numStr.indexOf(".");
        if (pos < 0) {
            pos = len - 1;
        } else {
            pos = pos - 1;
        }
        for (int i = start; i <= pos; i++) {
            sb.append(numChar[i]);
            if (i < pos && ((pos - i) % 3) == 0) {
                sb.append(",");
            }
        }
        for (int i = pos + 1; i < len; i++) {
            sb.append(numChar[i]);
        }
        return sb.toString();
    }

    /**
     * Format a number to specific format, format syntax follow
     * {@link java.text.DecimalFormat}.
     * @param num The number to format.
     * @param format The format pattern.
     * @return formatted string.
     * @see {@link java.text.DecimalFormat}
     */
    public static String format(long num, String format) {
        if (StringUtil.isEmpty(format)) {
            return "";
        }
        // A new DecimalFormat is built on every call. An invalid pattern throws
        // IllegalArgumentException.
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(num);
    }

    /**
     * Format a number to specific length String with prefix 0.
     * @param num The number to format.
     * @param length String length.
     * @return formatted string.
     */
    public static String format(long num, int length) {
        if (length < 1) {
            return "";
        }
        // The length is a minimum, not a cap: 7 with length 3 gives "007", while 12345 with length
        // 3 gives "12345".
        String format = StringUtil.repeatStr("0", length);
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(num);
    }

    /**
     * Format a number to specific format, format syntax follow
     * {@link java.text.DecimalFormat}.
     * @param num The number to format.
     * @param format The format pattern.
     * @return formatted string.
     * @see {@link java.text.DecimalFormat}
     */
    public static String format(double num, String format) {
        if (StringUtil.isEmpty(format)) {
            return "";
        }
        DecimalFormat formatter = new DecimalFormat(format);
        return formatter.format(num);
    }

}
