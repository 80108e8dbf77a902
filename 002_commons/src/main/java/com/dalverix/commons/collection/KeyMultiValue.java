/*
 * Pairs one key with an ordered list of values; getValue and setValue treat the first value as the
 * main one, and setValue replaces the whole list with that single value. Index reads past the end
 * return null instead of throwing, and addValue at an index at or beyond the end appends.
 * getValues exposes the live list.
 */
package com.dalverix.commons.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A key with multiple values.
 *
 */
public class KeyMultiValue implements Serializable, Cloneable {
  private static final long serialVersionUID = -2196197421999557060L;

  protected Object key;
  protected List values;

  public KeyMultiValue() {
    this.values = new ArrayList();
  }

  public KeyMultiValue(Object key, Object value) {
    super();
    this.key = key;
    this.values = new ArrayList();
    this.values.add(value);
  }

  public KeyMultiValue(Object key, Collection values) {
    super();
    this.key = key;
    this.values = new ArrayList();
    // values must not be null: ArrayList.addAll throws NullPointerException on a null collection.
    this.values.addAll(values);
  }

  public void setKey(Object key) {
    this.key = key;
  }

  public void setValue(Object value) {
    this.values.clear();
    this.values.add(value);
  }

  public Object getKey() {
    return this.key;
  }

  public Object getValue() {
    if (!values.isEmpty()) {
      return this.values.get(0);
    }
    return null;
  }

  public String getStringKey() {
    if (key != null) {
      return key.toString();
    }
    return null;
  }

  public String getStringValue() {
    Object value = getValue();
    if (value != null) {
      return value.toString();
    }
    return null;
  }

  public List getValues() {
    return values;
  }

  public Object getValue(int index) {
    if (this.values.size() > index) {
      return this.values.get(index);
    }
    return null;
  }

  public String getStringValue(int index) {
    Object value = getValue(index);
    if (value != null) {
      return value.toString();
    }
    return null;
  }

  public void addValue(Object value) {
    this.values.add(value);
  }

  public void addValue(int index, Object value) {
    // For values [a, b], addValue(5, c) appends to give [a, b, c], while addValue(1, c) inserts to
    // give [a, c, b].
    if (index >= this.values.size()) {
      this.values.add(value);
    } else {
      this.values.add(index, value);
    }
  }

  public boolean containValue(Object value) {
    return this.values.contains(value);
  }

  public void removeValue(Object value) {
    // Removes only the first equal value, as List.remove(Object) does.
    this.values.remove(value);
  }

  public void clear() {
    this.values.clear();
  }

  public boolean isEmpty() {
    return this.values.isEmpty();
  }

  public Object clone() {
    // The constructor copies the values into a new list, so adding or removing on the clone leaves
    // this list alone, though the value objects are shared.
    return new KeyMultiValue(this.key, this.values);
  }

  public String toString() {
    return new StringBuffer().append(key).append("=").append(values).toString();
  }
}
