/*
 * Loads classes by fully qualified name and creates instances through their no-argument
 * constructors. Each loaded Class is cached in a static synchronized map, so later lookups skip
 * Class.forName. A null name, a failed lookup or a failed instantiation gives null; failures are
 * logged rather than thrown.
 */
package com.dalverix.commons.cdao.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Title:Core Data Access Object Framework
 * </p>
 * <p>
 * Description: Load, create class
 * </p>
 */
public class ClassFactory {
    /**
     * Only successful loads are stored, so a name that fails to load is retried with Class.forName
     * on every call.
     */
    private static Map classMap = Collections.synchronizedMap(new HashMap());

    public ClassFactory() {
    }

    public static Class getClass(String class_name) {
        Class class_creator = null;
        try {
            if (class_name != null) {
                class_creator = (Class) classMap.get(class_name);
                if (class_creator == null) {
                    class_creator = Class.forName(class_name);
                    classMap.put(class_name, class_creator);
                }
            }
        } catch (Exception e) {
            LogFactory.log("get Class " + class_name + " fault");
            LogFactory.error(e);
        }
        return class_creator;
    }

    public static Object newInstance(String class_name) {
        Object obj = null;
        try {
            Class c = getClass(class_name);
            if (c != null) {
                obj = c.newInstance();
            }
        } catch (Exception e) {
            LogFactory.error(e);
        }
        return obj;
    }
}
