/*
 * Holds one untyped key and value pair that can be serialized and cloned; the string accessors
 * pass null through, getValues presents any non-null value as an array, and toString expands array
 * values element by element.
 */
package com.dalverix.commons.collection;

import java.io.Serializable;

/**
 * Simple JavaBean to keep the key value with Object type.
 */
public class KeyValue implements Serializable, Cloneable {
    private static final long serialVersionUID = -840487837194563343L;
	protected Object key;
    protected Object value;

    public KeyValue() {
    }

    public KeyValue(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    /**
     * return key in String format
     */
    public String getStringKey() {
        if (key != null) {
            return key.toString();
        } else {
            return null;
        }
    }

    /**
     * @return If value is Object[], return as Object[].<br>
     *         otherwise return Object[] with only 1 element : the value.
     */
    public Object[] getValues() {
        // Any array whose elements are objects, such as String[], is returned itself, not copied;
        // a null value yields null rather than an empty array.
        if (value instanceof Object[]) {
            return (Object[]) value;
        } else if (value != null) {
            Object[] objs = {value};
            return objs;
        } else {
            return null;
        }
    }

    public Object getValue() {
        return value;
    }

    /**
     * convert value to String type
     */
    public String getStringValue() {
        if (value != null) {
            return value.toString();
        } else {
            return null;
        }
    }

    public Object clone() {
        // Shallow copy: the clone holds the same key and value references.
        KeyValue kv = new KeyValue(key, value);
        return kv;
    }

    public String toString() {
        if (value instanceof Object[]) {
            StringBuffer sb = new StringBuffer(key + "=");
            Object[] objs = (Object[]) value;
            // An empty array prints as "a=" with no brackets; key "a" with {1, 2} prints "a=[1,
            // 2]".
            if (objs.length > 0) {
                sb.append("[" + objs[0]);
                for (int i = 1; i < objs.length; i++) {
                    sb.append(", " + objs[i]);
                }
                sb.append("]");
            }
            return sb.toString();
        } else {
            // A null key or value prints as the text null.
            return key + "=" + value;
        }
    }

}
