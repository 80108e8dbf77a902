package com.dalverix.commons.format;

import com.dalverix.commons.lang.StringUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Utilities for manipulating String format. <br>
 */
public class TextFormatUtil {

    /**
     * Formatting a string with arguments.
     * 
     * @param msg The message to format.
     * @param arguments The arguments pass to message.
     * @return formatted string.
     */
    public static String format(String msg, List arguments) {
        if (StringUtil.isEmpty(msg)) {
            return "";
        } else if (arguments == null || arguments.isEmpty()) {
            // With no arguments the message is returned as is, so quotes and braces are not
            // processed by MessageFormat.
            return msg;
        } else {
            return MessageFormat.format(msg, arguments.toArray());
        }
    }

    /**
     * Formatting a string with arguments.
     * 
     * @param msg The message to format.
     * @param arguments arguments contain in a Map while key is "{" + argument
     *        name + "}" in msg and value stands for argument value.
     * @return formatted string.
     */
    public static String format(String msg, Map arguments) {
        if (StringUtil.isEmpty(msg)) {
            return "";
        } else if (arguments == null || arguments.isEmpty()) {
            return msg;
        } else {
            // Named keys become positional indexes in the map's iteration order, e.g. two keys
            // become {0} and {1}. Keys must be Strings or the cast throws ClassCastException.
            Map indexMap = new HashMap();
            Object[] args = new Object[arguments.size()];
            int index = 0;
            Iterator it = arguments.keySet().iterator();
            while (it.hasNext()) {
                String k = (String) it.next();
                args[index] = arguments.get(k);
                indexMap.put(k, new StringBuffer("{").append(Integer.toString(index)).append("}").toString());
                index++;
            }
            msg = StringUtil.replaceVariable(msg, indexMap);
            // Once rewritten, the message goes through MessageFormat, so single quotes in it act
            // as escapes.
            return MessageFormat.format(msg, args);
        }
    }

    /**
     * Formatting a list of string with arguments.
     * 
     * @param msg The message to format.
     * @param arguments The arguments pass to message, each element means a row
     *        with multiple argument.
     * @return List of formatted string.
     */
    public static String[] format(String msg, Object[][] arguments) {
        // An empty message gives an array of nulls, one per row, not empty strings. A null
        // argument array gives null even when the message is not empty.
        if (StringUtil.isEmpty(msg) && arguments != null) {
            return new String[arguments.length];
        } else if (arguments == null) {
            return null;
        }

        String[] result = new String[arguments.length];
        for (int i = 0; i < result.length; i++) {
            // A null or empty row gets the raw message, without MessageFormat processing.
            if (arguments[i] == null || arguments[i].length <= 0) {
                result[i] = msg;
            } else {
                result[i] = MessageFormat.format(msg, arguments[i]);
            }
        }
        return result;
    }

    /**
     * Formatting a string with arguments.
     * 
     * @param msg The message to format.
     * @param arguments arguments contain in a Map[] while key is "{" + argument
     *        name + "}" in msg and value stands for argument value. Each Map
     *        element means a row with multiple argument.
     * @return List of formatted string.
     */
    public static String[] format(String msg, Map[] arguments) {
        if (StringUtil.isEmpty(msg) && arguments != null) {
            return new String[arguments.length];
        } else if (arguments == null) {
            return null;
        }

        String[] result = new String[arguments.length];
        for (int i = 0; i < result.length; i++) {
            // Each row goes through the Map form, so a null or empty map also yields the message
            // unchanged.
            result[i] = format(msg, arguments[i]);
        }
        return result;
    }
}
