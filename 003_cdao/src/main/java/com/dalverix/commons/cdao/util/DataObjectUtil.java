/*
 * Copies into a new DataObject only the entries whose keys appear in a comma-separated field list,
 * leaving the source unchanged.
 */
package com.dalverix.commons.cdao.util;

import com.dalverix.commons.cdao.DataObject;

public class DataObjectUtil {

    public static DataObject clone(DataObject obj, String fields) {
        if (fields != null) {
            // Upper-casing means keys stored in lower case never match; ",A,B," matches whole names.
            fields = ("," + fields.toUpperCase() + ",").replaceAll("\\s*,\\s*", ",");
        }
        DataObject newObj = new DataObject();

        Object[] keys = obj.getKeys();
        for (int i = 0; i < keys.length; i++) {

            Object value = obj.getValue((String)keys[i]);
            // A null field list copies nothing, so the result is empty.
            if (fields != null && fields.indexOf("," + keys[i] + ",") > -1) {
                newObj.setValue((String)keys[i], value);
            }
        }
        return newObj;
    }
}
