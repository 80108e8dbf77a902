package com.dalverix.commons.collection;

import com.dalverix.commons.util.Filter;
import com.dalverix.commons.util.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Utilities for sharing common Map functions that is missing in
 * java.util.Map
 */
public class MapUtil {

    /**
     * Add multiple values into a Map with a specified key.
     * 
     * @param map The Map to add multiple values.
     * @param key Mapping key.
     * @param values Multiple values to add.
     */
    public static void addMultiValue(Map map, Object key, Collection values) {
        if (map == null || key == null || values == null) {
            return;
        }
        // Any value already stored under the key must be a Collection, or the cast throws
        // ClassCastException. A new ArrayList keeps duplicates and insertion order. The caller's
        // collection is never stored; its elements are copied in.
        Collection collection = (Collection) map.get(key);
        if (collection == null) {
            collection = new ArrayList();
            map.put(key, collection);
        }
        collection.addAll(values);
    }

    /**
     * Add multiple values into a Map with a specified key.
     * 
     * @param map The Map to add multiple values.
     * @param key Mapping key.
     * @param values Multiple values to add.
     */
    public static void addMultiValue(Map map, Object key, Object[] values) {
        if (map == null || key == null || values == null) {
            return;
        }
        // Same rule as the Collection overload: a non-Collection value under the key throws
        // ClassCastException, and a missing one becomes a new ArrayList.
        Collection collection = (Collection) map.get(key);
        if (collection == null) {
            collection = new ArrayList();
            map.put(key, collection);
        }
        CollectionUtil.addAll(collection, values);
    }

    /**
     * check if map contains all the keys in key list.
     * 
     * @param map The map to be checked if contain all keys.
     * @param key List of keys.
     * @return true if all elements of key list are included in the keys of map.
     */
    public static boolean containsAllKey(Map map, Object[] key) {
        // A null map is false, but a null key array is true.
        if (map == null) {
            return false;
        } else if (key == null) {
            return true;
        } else if (!map.isEmpty() || key.length == 0) {
            for (int i = 0; i < key.length; i++) {
                if (!map.containsKey(key[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if map contains all the values in value list.
     * 
     * @param map The map to be checked if contain all values.
     * @param value List of values.
     * @return true if all elements of value list are included in the values of
     *         map.
     */
    public static boolean containsAllValue(Map map, Object[] value) {
        if (map == null) {
            return false;
        } else if (value == null) {
            return true;
        } else if (!map.isEmpty() || value.length == 0) {
            for (int i = 0; i < value.length; i++) {
                if (!map.containsValue(value[i])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if map contains any key in key list.
     * 
     * @param map The map to be checked if contain any key.
     * @param key List of keys.
     * @return true if at least 1 element of key list is included in the keys of
     *         map.
     */
    public static boolean containsAnyKey(Map map, Object[] key) {
        if (map == null) {
            return false;
        } else if (key == null) {
            // A null array is true, but an empty array falls through the loop and gives false.
            return true;
        }
        for (int i = 0; i < key.length; i++) {
            if (map.containsKey(key[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * check if map contains any value in value list.
     * 
     * @param map The map to be checked if contain any value.
     * @param value List of value.
     * @return true if at least 1 element of value list is included in the values
     *         of map.
     */
    public static boolean containsAnyValue(Map map, Object[] value) {
        if (map == null) {
            return false;
        } else if (value == null) {
            // A null array is true, but an empty array gives false.
            return true;
        }
        for (int i = 0; i < value.length; i++) {
            if (map.containsValue(value[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Filter the source map to accepted map.
     *
     * @param source source Map
     * @param keyFilter filter for key. Pass null to prevent filtering on key.
     * @param valueFilter filter for value. Pass null to prevent filtering on value.
     * @return a new HashMap holding the accepted entries.
     */
    public static Map filter(Map source, Filter keyFilter, Filter valueFilter) {
        return filter(source, keyFilter, valueFilter, new HashMap());
    }

    /**
     * Filter the source map to accepted map.
     *
     * @param source source Map
     * @param keyFilter filter for key. Pass null to prevent filtering on key.
     * @param valueFilter filter for value. Pass null to prevent filtering on value.
     * @param accept Map receiving the accepted entries.
     * @return the accept Map.
     */
    public static Map filter(Map source, Filter keyFilter, Filter valueFilter, Map accept) {
        // A null source returns accept untouched. Accepted entries are added to whatever accept
        // already holds, and an equal key overwrites it.
        if (source == null) {
            return accept;
        }

        Iterator it = source.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            boolean acceptKey = true;
            boolean acceptValue = true;
            // A null filter accepts everything, and an entry is copied only when both filters
            // accept it. Keys and values are copied by reference.
            if (keyFilter != null) {
                acceptKey = keyFilter.accept(key);
            }
            if (valueFilter != null) {
                acceptValue = valueFilter.accept(value);
            }

            if (acceptKey && acceptValue) {
                accept.put(key, value);
            }
        }

        return accept;
    }

    /**
     * Get a value with a specified key from Map.<br>
     * Differ from method Map.get, if value is null, method will store a default
     * value into map with specified mapping key, and return the default value.
     * 
     * @param map The Map to get value.
     * @param key Mapping key.
     * @param defaultValue default value if no value mapped to the key.
     * @return value mapped to the key or the defaultValue if no value mapped to
     *         the key.
     */
    public static Object get(Map map, Object key, Object defaultValue) {
        // A missing key and a key mapped to null are treated alike. A non-null default is written
        // into the map, so this read also changes the map. A null default leaves the map
        // unchanged.
        if (map == null || key == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null && defaultValue != null) {
            map.put(key, defaultValue);
            value = defaultValue;
        }
        return value;
    }

    /**
     * Get multiple values with a specified key from Map.
     * 
     * @param map The Map to get values.
     * @param key Mapping key.
     * @return multiple values which mapped to the key.
     */
    public static List getMultiValue(Map map, Object key) {
        if (map == null || key == null) {
            return null;
        }
        // The stored list itself is returned, so changes to it change the map. A value that is not
        // a List throws ClassCastException.
        return (List) map.get(key);
    }

    /**
     * Get an array containing all keys of the specified map.
     * 
     * @param map The Map to get key[]; may be <code>null</code>.
     * @return key array from specified map, may be an empty array if
     *         <code>null</code> was passed.
     */
    public static Object[] mapKeys(final Map map) {
        return (map == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : map.keySet().toArray());
    }

    /**
     * Get an array containing all values of the specified map.
     * 
     * @param map The Map to get value[]; may be <code>null</code>.
     * @return value array from specified map, may be an empty array if
     *         <code>null</code> was passed.
     */
    public static Object[] mapValues(final Map map) {
        return (map == null ? ArrayUtil.EMPTY_OBJECT_ARRAY : map.values().toArray());
    }

    /**
     * Store multiple values into a Map with a specified key.<br>
     * If the Map previously contained a mapping for the key, the old value is
     * replaced by the specified value.
     * 
     * @param map The Map to store multiple values.
     * @param key Mapping key.
     * @param values Multiple values to store.
     */
    public static void putMultiValue(Map map, Object key, Collection values) {
        if (map == null || key == null || values == null) {
            return;
        }
        // The values are copied into a new list, so later changes to the caller's collection do
        // not reach the map.
        List list = new ArrayList();
        list.addAll(values);
        map.put(key, list);
    }

    /**
     * Store multiple values into a Map with a specified key.<br>
     * If the Map previously contained a mapping for the key, the old value is
     * replaced by the specified values.
     * 
     * @param map The Map to store multiple values.
     * @param key Mapping key.
     * @param values Multiple values to store.
     */
    public static void putMultiValue(Map map, Object key, Object[] values) {
        if (map == null || key == null || values == null) {
            return;
        }
        List list = CollectionUtil.toList(values);
        map.put(key, list);
    }

    /**
     * Convert a ResourceBundle object to a map object.
     * 
     * @param rb The ResourceBundle object to convert, may be <code>null</code>.
     * @return map converted from a ResourceBundle object, <code>null</code> if
     *         <code>null</code> was passed.
     */
    public static Map toMap(ResourceBundle rb) {
        return toMap(rb, new HashMap());
    }

    /**
     * A null bundle returns null even when a map is given. A null map is replaced by a new
     * HashMap.
     */
    public static Map toMap(ResourceBundle rb, Map map) {
        if (rb == null) {
            return null;
        }
        if (map == null) {
            map = new HashMap();
        }
        for (Enumeration e = rb.getKeys(); e.hasMoreElements();) {
            // Bundle keys are Strings. An existing entry in the map with the same key is
            // overwritten.
            String key = (String) e.nextElement();
            Object val = rb.getObject(key);
            map.put(key, val);
        }
        return map;
    }

    /**
     * Convert a Map to property (Properties).<br>
     * 
     * @param map The Map to convert, may be <code>null</code>
     * @return Properties - converted property.
     */
    public static Properties toProperties(Map map) {
        // Properties is a Hashtable, so a null key or value in the map makes put throw
        // NullPointerException. Non-String entries are stored but are not seen by getProperty.
        Properties answer = new Properties();

        if (map != null) {
            for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                answer.put(key, value);
            }
        }
        return answer;
    }

    /**
     * Transform the source Map to a new Map use the specified transformer to
     * transform key and value. If these transformers are null, use original key
     * and value in source Map.
     *
     * @param source source Map.
     * @param keyTransformer transformer to transform key.
     * @param valueTransformer transformer to transform value.
     * @return return a new Map with the transformed key and value mapped from
     *     source Map. If a transform key get no value or null, ignore this
     *     key-value pair.
     */
    public static Map transform(Map source, Transformer keyTransformer, Transformer valueTransformer) {
        return transform(source, keyTransformer, valueTransformer, new HashMap());
    }

    /**
     * Transform the source Map to a new Map use the specified transformer to
     * transform key and value. If these transformers are null, use original key
     * and value in source Map.
     *
     * @param source source Map.
     * @param keyTransformer transformer to transform key.
     * @param valueTransformer transformer to transform value.
     * @param target Map receiving the transformed key and value.
     * @return the target Map with the transformed key and value mapped from
     *     source Map. If a transform key get no value or null, ignore this
     *     key-value pair.
     */
    public static Map transform(Map source, Transformer keyTransformer, Transformer valueTransformer, Map target) {
        if (source == null) {
            return target;
        }

        Iterator it = source.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Keys that transform to the same value overwrite each other, and the source's
            // iteration order decides which one stays.
            if (keyTransformer != null) {
                key = keyTransformer.transform(key);
            }
            if (valueTransformer != null) {
                value = valueTransformer.transform(value);
            }

            // An entry whose transformed key or value is null is dropped rather than stored.
            if (key != null && value != null) {
                target.put(key, value);
            }
        }

        return target;
    }
}
