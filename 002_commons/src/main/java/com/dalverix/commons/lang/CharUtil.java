package com.dalverix.commons.lang;

import java.io.UnsupportedEncodingException;

public class CharUtil {
    /**
     * The null character <code>'&#92;0'</code>.
     */
    public static final char NULL_CHAR = '\u0000';

    /**
     * Unicode prefix.
     */
    private static final String UNICODE_PREFIX = "\\u";

    public static boolean isAscii(final char ch) {
        return (ch < 128);
    }

    public static boolean isAsciiAlpha(final char ch) {
        return ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z'));
    }

    public static boolean isAsciiNumeric(final char ch) {
        return (ch >= '0' && ch <= '9');
    }

    public static boolean isAsciiPrintable(final char ch) {
        return (ch >= 32 && ch < 127);
    }

    public static String toUnicode(final char ch) {
        if(ch < 16) {
            return new StringBuffer()
                           .append(UNICODE_PREFIX)
                           .append("000")
                           .append(Integer.toHexString(ch))
                           .toString();
        }

        if(ch < 256) {
            return new StringBuffer()
                           .append(UNICODE_PREFIX)
                           .append("00")
                           .append(Integer.toHexString(ch))
                           .toString();
        }

        if(ch < 4096) {
            return new StringBuffer()
                           .append(UNICODE_PREFIX)
                           .append("0")
                           .append(Integer.toHexString(ch))
                           .toString();
        }

        return new StringBuffer()
                       .append(UNICODE_PREFIX)
                       .append(Integer.toHexString(ch))
                       .toString();
    }

    public static String toUnicode(final String str) {
        if(str == null) {
            return str;
        }

        int strLen = str.length();
        if(strLen == 0) {
            return str;
        }

        StringBuffer sb = new StringBuffer(strLen*6);
        for(int i=0; i<strLen; ++i) {
            sb.append(toUnicode(str.charAt(i)));
        }
        return sb.toString();
    }

    public static char unicodeToChar(final String unicode) {
        if(unicode == null || unicode.length() != 6) {
            return NULL_CHAR;
        }

        if(!unicode.startsWith(UNICODE_PREFIX)) {
            return NULL_CHAR;
        }

        try {
            String hexCode = unicode.substring(2, 6);
            int code = Integer.parseInt(hexCode, 16);
            return (char)code;
        }
        catch(Exception e) {
            return NULL_CHAR;
        }
    }

    public static String unicodeToStr(final String unicode) {
        if(unicode == null) {
            return unicode;
        }

        int strLen = unicode.length();
        if(strLen == 0) {
            return unicode;
        }

        StringBuffer sb = new StringBuffer(strLen/6);
        int pos = unicode.indexOf(UNICODE_PREFIX);
        if(pos > 0) {
            sb.append(unicode.substring(0, pos));
        }
        else {
            if(pos == -1) {
                return unicode;
            }
        }

        try {
            while(pos < strLen) {
                int start = unicode.indexOf(UNICODE_PREFIX, pos);
                if(start < 0) {
                    break;
                }

                if(pos < start) {
                    sb.append(unicode.substring(pos, start));
                    pos = start;
                }

                if((start+6) <= strLen) {
                    // "\\u1234" is the smallest Unicode String
                    String hexCode = unicode.substring(start+2, start+6);
                    sb.append((char)Integer.parseInt(hexCode, 16));
                    pos = start+6;
                }
                else {
                    // truncated escape at the end, copied as is below
                    pos = start;
                    break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        if(pos < strLen) {
            sb.append(unicode.substring(pos));
        }
        return sb.toString();
    }

    public static String toHex(final char ch) {
        return Integer.toHexString(ch);
    }

    public static String toHex(final String str) {
        if(str == null) {
            return str;
        }

        int strLen = str.length();
        if(strLen == 0) {
            return str;
        }

        char[] ch = str.toCharArray();
        StringBuffer sb = new StringBuffer(strLen*2);
        for(int i=0; i<strLen; i++) {
            sb.append(Integer.toHexString(ch[i]));
        }
        return sb.toString();
    }

    public static int toIntValue(final char ch) {
        if(!isAsciiNumeric(ch)) {
            throw new IllegalArgumentException(
                          new StringBuffer()
                                  .append("The character ")
                                  .append(ch)
                                  .append(" is not in the range '0' - '9'")
                                  .toString());
        }
        return (ch-'0');
    }

    // -----------------------------------------------------------------------
    // bytes --> char
    // char --> bytes

    /**
     * Gets the value of a char object as a byte[] object.
     *
     * @param ch a char
     * @return the value of this char object as a byte[] object
     */
    public static byte[] getBytes(final char ch) {
        if(ch < 0x100) {
            byte[] array = new byte[]{
                               (byte)ch
                           };
            return array;
        }

        char[] array = new char[1];
        array[0] = ch;
        String str = new String(array);
        return str.getBytes();
    }

    /**
     * Converts a byte[] to a char according to the default character encoding.
     * If multiple bytes are available, only the first decoded char is returned.
     *
     * @param array source array
     * @return a char
     */
    public static char toChar(final byte[] array) {
        if(array == null || array.length == 0) {
            return NULL_CHAR;
        }

        if(array.length == 1) {
            return (char)(array[0] & 0xFF);
        }

        String str = new String(array);
        char[] chArray = str.toCharArray();
        return chArray[0];
    }

    /**
     * Converts a byte[] to a char according to a passed in character encoding name.
     * If multiple bytes are available, only the first decoded char is returned.
     *
     * @param array source array
     * @param encoding the character encoding name
     * @return a char
     * @throws UnsupportedEncodingException if the named encoding is not supported
     */
    public static char toChar(final byte[] array,
                              final String encoding)
                              throws UnsupportedEncodingException {
        if(array == null || array.length == 0) {
            return NULL_CHAR;
        }

        if(array.length == 1) {
            return new String(array, encoding).charAt(0);
        }

        String str = new String(array, encoding);
        char[] chArray = str.toCharArray();
        return chArray[0];
    }

    // -----------------------------------------------------------------------
    // char[] <--> byte[]

    /**
     * Converts a char[] to a byte[] according to the default character encoding.
     *
     * @param array a char[] object.
     * @return a byte[] object.
     */
    public static byte[] toByteArray(final char[] array) {
        String str = new String(array);
        return str.getBytes();
    }

    /**
     * Converts a char[] to a byte[] according to a passed in character encoding name.
     *
     * @param array a char[] object.
     * @param encoding the character encoding name.
     * @return a byte[]
     * @throws UnsupportedEncodingException The named encoding is not supported
     */
    public static byte[] toByteArray(final char[] array,
                                     final String encoding)
                                     throws UnsupportedEncodingException {
        String str = new String(array);
        return str.getBytes(encoding);
    }

    /**
     * Converts a byte[] to a char[] according to the default character encoding.
     *
     * @param array a byte[] object.
     * @return a char[] object.
     */
    public static char[] toCharArray(final byte[] array) {
        String str = new String(array);
        return str.toCharArray();
    }

    /**
     * Converts a byte[] to a char[] according to a passed in character encoding name.
     *
     * @param array a byte[] object.
     * @param encoding the character encoding name.
     * @return a char[]
     * @throws UnsupportedEncodingException The named encoding is not supported
     */
    public static char[] toCharArray(final byte[] array,
                                     final String encoding)
                                     throws UnsupportedEncodingException {
        String str = new String(array, encoding);
        return str.toCharArray();
    }
}
