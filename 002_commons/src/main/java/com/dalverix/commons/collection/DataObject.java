/*
 * Holds named values in a Map and reads them back as raw objects, strings or numbers. When
 * keySensitive is false, setValue and getValue upper-case the key, so entries must be written and
 * read in the same mode to match; remove, toMap, getKeys and clone(String)'s lookups work on
 * stored keys without that getValue-style conversion. The constructor's map is used as is, not
 * copied. Both clone methods create a new map of the same class by name through
 * ClassUtil.newInstance.
 */
package com.dalverix.commons.collection;

import com.dalverix.commons.CommonRuntimeException;
import com.dalverix.commons.lang.ClassUtil;
import com.dalverix.commons.lang.NumberUtil;
import com.dalverix.commons.lang.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class DataObject implements Serializable, Cloneable {
  private static final long serialVersionUID = 8689507449497662470L;
  
  /**
   * Changing this flag does not re-key stored entries: a mixed-case key written while sensitive is
   * not found by a lookup made after switching to insensitive.
   */
  protected boolean keySensitive = true;//keys are case sensitive by default
  protected Map values = null;

  public DataObject(Map m) {
    if (m == null) {
      throw new CommonRuntimeException("The parameter of DataObject constructor cannot be null!");
    }
    this.values = m;
  }

  public DataObject() {
    this.values = new HashMap();
  }

  public void setValue(String key, Object value) {
    if (key != null) {
      if (keySensitive) {
        this.values.put(key, value);
      } else {
        this.values.put(key.toUpperCase(), value);
      }
    }
  }

  public Object getValue(String key) {
    if (key != null) {
      if (keySensitive) {
        return this.values.get(key);
      } else {
        return this.values.get(key.toUpperCase());
      }
    }
    return null;
  }

  public String getString(String key) {
    if (key != null) {
      Object value = getValue(key);
      if (value != null) {
        return value.toString();
      }
    }
    return null;
  }

  public Integer getInteger(String key) {
    if (key != null) {
      String s = getString(key);
      // Only strings accepted by NumberUtil.isDigits that fit an int are converted; anything
      // else, including a missing key, yields null.
      if (NumberUtil.isDigits(s)) {
        try {
          return new Integer(s);
        } catch (NumberFormatException e) {
        }
      }
    }
    return null;
  }

  /**
   * Unlike getInteger, the raw value goes straight to NumberUtil.parseInt, and a null key yields
   * 0.
   */
  public int getInt(String key) {
    int n = 0;
    if (key != null) {
      n = NumberUtil.parseInt(getValue(key));
    }
    return n;
  }

  public void setKeySensitive(boolean keySensitive) {
    this.keySensitive = keySensitive;
  }

  public boolean isKeySensitive() {
    return keySensitive;
  }

  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false; the hash combines the
    // flag and the map, as equals compares both.
    result = PRIME * result + (keySensitive ? 1231 : 1237);
    result = PRIME * result + ((values == null) ? 0 : values.hashCode());
    return result;
  }
  
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof DataObject))
      return false;
    final DataObject other = (DataObject) obj;
    if (keySensitive != other.keySensitive)
      return false;
    if (values == null) {
      if (other.values != null)
        return false;
    } else if (!values.equals(other.values))
      return false;
    return true;
  }

  public Object clone() {
    Map valuemap = (Map) ClassUtil.newInstance(this.values.getClass().getName());
    valuemap.putAll(this.values);
    DataObject dataobject = new DataObject(valuemap);
    dataobject.setKeySensitive(this.keySensitive);
    return dataobject;
  }

  /**
   * Copies only the listed keys, separated by commas, semicolons or spaces, and skips keys this
   * object lacks; for cloneKeys "a, b" and values {a=1, c=3} the clone holds {a=1}.
   */
  public DataObject clone(String cloneKeys) {
    Map valuemap = (Map) ClassUtil.newInstance(this.values.getClass().getName());
    DataObject dataobject = new DataObject(valuemap);
    dataobject.setKeySensitive(this.keySensitive);
    if (this.values.isEmpty()) {
      return dataobject;
    }
    if (StringUtil.isEmpty(cloneKeys)) {
      return dataobject;
    }
    // Stored keys are upper-case in this mode, so the key list is upper-cased to match them.
    if (!keySensitive) {
      cloneKeys = cloneKeys.toUpperCase();
    }
    String key = null;
    for (StringTokenizer stk = new StringTokenizer(cloneKeys, ",; "); stk.hasMoreTokens(); ) {
      key = stk.nextToken().trim();
      if (this.values.containsKey(key)) {
        valuemap.put(key, this.values.get(key));
      }
    }
    return dataobject;
  }

  public Map toMap() {
    return this.values;
  }

  public Object[] getValues() {
    return this.values.values().toArray();
  }
  
  public Object[] getKeys() {
    return this.values.keySet().toArray();
  }

  public void clear() {
    this.values.clear();
  }

  /**
   * The key is used as given, without upper-casing, even when keySensitive is false.
   */
  public void remove(Object key) {
    this.values.remove(key);
  }
  
  public boolean isEmpty() {
    return this.values.isEmpty();
  }

  public String toString() {
    return this.values.toString();
  }
}
