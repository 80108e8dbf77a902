/*
 * Wraps a List of DataObject entries with typed add, get, remove and toArray. The list given to
 * the constructor, and the one returned by toList, is the live backing list, so outside changes
 * show through both ways. clone copies the references into a new ArrayList-backed DataList, so the
 * DataObjects themselves are shared.
 */
package com.dalverix.commons.collection;

import com.dalverix.commons.CommonRuntimeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataList implements Serializable, Cloneable {
  private static final long serialVersionUID = 7603084418183315391L;

  private List list = null;

  public DataList() {
    this.list = new ArrayList();
  }

  public DataList(int initSize) {
    this.list = new ArrayList(initSize);
  }

  public DataList(List list) {
    this.list = list;
  }

  public void add(DataObject obj) {
    this.list.add(obj);
  }

  public void addAll(DataList list) {
    this.list.addAll(list.toList());
  }

  public DataObject get(int index) {
    // Only the upper bound is checked here, raising CommonRuntimeException; a negative index
    // reaches the list's own get.
    if (index >= list.size()) {
      throw new CommonRuntimeException(index + " is out of range " + list.size());
    }
    return (DataObject) this.list.get(index);
  }

  public DataObject remove(int index) {
    if (index >= list.size()) {
      throw new CommonRuntimeException(index + " is out of range " + list.size());
    }
    return (DataObject) this.list.remove(index);
  }

  public boolean remove(DataObject obj) {
    return this.list.remove(obj);
  }

  public void clear() {
    this.list.clear();
  }

  public boolean isEmpty() {
    return this.list.isEmpty();
  }

  public int size() {
    return this.list.size();
  }

  public List toList() {
    return this.list;
  }

  public Iterator iterator() {
    return this.list.iterator();
  }

  public DataObject[] toArray() {
    DataObject[] objs = new DataObject[this.list.size()];
    // The array is sized exactly, so it is filled in place; a non-DataObject element in the
    // backing list throws ArrayStoreException.
    this.list.toArray(objs);
    return objs;
  }

  public Object clone() {
    DataList dataList = new DataList();
    dataList.addAll(this);
    return dataList;
  }

  public String toString() {
    return this.list.toString();
  }
}
