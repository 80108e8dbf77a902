/*
 * Static helpers over raw Collections, Iterators, Enumerations and arrays: copying, filtering with
 * a Filter, searching, transforming with a Transformer, running a Processor on each element,
 * set-style operations and min/max. The Collection forms of filter, find, max, min, process and
 * transform hand off to their Iterator forms, and filter and transform fall back to toList when no
 * Filter or Transformer is given. Null inputs mostly yield null, -1, zero or an empty result, but
 * containAny, calculateFreq, isEqualCollection and isSubCollection dereference their arguments
 * directly. The equality and subset checks compare per-element counts built by calculateFreq.
 */
package com.dalverix.commons.collection;

import com.dalverix.commons.lang.IntObject;
import com.dalverix.commons.util.Filter;
import com.dalverix.commons.util.Processor;
import com.dalverix.commons.util.Transformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtil {
  /**
   * Adds all elements of Enumeration to a Collection.
   *
   * @param c
   * @param e
   */
  public static void addAll(Collection c, Enumeration e) {
    if (c == null || e == null) {
      return;
    }
    while (e.hasMoreElements()) {
      c.add(e.nextElement());
    }
  }
  
  /**
   * Adds all elements of Iterator to a Collection.
   *
   * @param c
   * @param iter
   */
  public static void addAll(Collection c, Iterator iter) {
    if (c == null || iter == null) {
      return;
    }
    while (iter.hasNext()) {
      c.add(iter.next());
    }
  }

  /**
   * Adds all elements of Object[] to a Collection.
   *
   * @param c
   * @param a
   */
  public static void addAll(Collection c, Object[] a) {
    if (c == null || a == null) {
      return;
    }
    for (int i = 0; i < a.length; i++) {
      c.add(a[i]);
    }
  }
  
  /**
   * Counts elements by equals and hashCode in a HashMap: a new element gets IntObject(1), and a
   * repeat calls increase on the counter already stored, so the map holds one counter per distinct
   * element. A null collection throws NullPointerException at iterator().
   */
  public static Map calculateFreq(Collection c) {
    Map freqMap = new HashMap();
    IntObject freq = null;
    for (Iterator iter = c.iterator(); iter.hasNext(); ) {
      Object obj = iter.next();
      freq = (IntObject) freqMap.get(obj);
      if (freq == null) {
        freqMap.put(obj, new IntObject(1));
      } else {
        freq.increase();
      }
    }
    return freqMap;
  }
  
  /**
   * Returns true if a and b have at least one element in common.
   * @param a
   * @param b
   * 
   * @return boolean
   */
  public static boolean containAny(Collection a, Collection b) {
    //iterate over the smaller collection
    if (a.size() < b.size()) {
      for (Iterator iter = a.iterator(); iter.hasNext(); ) {
        if (b.contains(iter.next())) {
          return true;
        }
      }
    } else {
      // On equal sizes b is iterated; either way a null argument throws when its size is read.
      for (Iterator iter = b.iterator(); iter.hasNext(); ) {
        if (a.contains(iter.next())) {
          return true;
        }
      }
    }
    
    return false;
  }

  public static Collection filter(Collection c, Filter filter) {
    if (c == null) {
      return null;
    }
    return filter(c.iterator(), filter);
  }

  /**
   * The iterator is consumed in both branches; with a filter, only elements whose accept returns
   * true are kept, in iteration order.
   */
  public static Collection filter(Iterator iterator, Filter filter) {
    if (iterator == null) {
      return null;
    }
    if (filter == null) {
      return toList(iterator);
    }

    List filteredObjs = new ArrayList();
    Object obj = null;
    while (iterator.hasNext()) {
      obj = iterator.next();
      if (filter.accept(obj)) {
        filteredObjs.add(obj);
      }
    }
    return filteredObjs;
  }

  /**
   * Unlike the Collection form, a null filter returns the same array instance rather than a copy.
   */
  public static Object[] filter(Object[] objs, Filter filter) {
    if (objs == null) {
      return null;
    }
    if (filter == null) {
      return objs;
    }

    List filteredObjs = new ArrayList(objs.length);
    for (int i = 0; i < objs.length; i++) {
      if (filter.accept(objs[i])) {
        filteredObjs.add(objs[i]);
      }
    }

    // The result is a plain Object[], so the runtime element type of the input array is not kept.
    return filteredObjs.toArray();
  }

  public static Object find(Collection c, Filter filter) {
    if (c == null) {
      return null;
    }
    return find(c.iterator(), filter);
  }

  /**
   * Returns the first accepted element; null comes back when nothing matches, when either argument
   * is null, or when the matching element is itself null.
   */
  public static Object find(Iterator iterator, Filter filter) {
    if (filter == null || iterator == null) {
      return null;
    }

    Object obj = null;
    while (iterator.hasNext()) {
      obj = iterator.next();
      if (filter.accept(obj)) {
        return obj;
      }
    }
    return null;
  }

  public static Object find(Object[] objs, Filter filter) {
    if (objs == null || filter == null) {
      return null;
    }

    for (int i = 0; i < objs.length; i++) {
      if (filter.accept(objs[i])) {
        return objs[i];
      }
    }
    return null;
  }
  
  /**
   * Gets the index of the first element of Collection a that is contained in Collection b.
   * @param a
   * @param b
   * 
   * @return the index or else -1
   */
  public static int indexOf(Collection a, Collection b) {
    if (a == null || b == null) {
      return -1;
    }
    // colIndex counts elements of a in iteration order; for a=[x, y, z] and b containing only z
    // the result is 2.
    int colIndex = 0;
    for (Iterator iter = a.iterator(); iter.hasNext();) {
      Object obj = iter.next();
      if (b.contains(obj)) {
        return colIndex;//start match
      }
      colIndex++;
    }

    return -1;
  }

  /**
   * Gets first occurrence of Object obj in Collection c.
   * @param c
   * @param obj
   * @return the index or else -1
   */
  public static int indexOf(Collection c, Object obj) {
    // A null obj returns -1 instead of looking for null elements; matching uses
    // obj.equals(element).
    if (c == null || obj == null) {
      return -1;
    }
    int index = 0;
    Iterator iter = c.iterator();
    while (iter.hasNext()) {
      if (obj.equals(iter.next())) {
        return index;
      }
      index++;
    }

    return -1;
  }

  /**
   * Gets first occurrence of Object obj in Collection c begin with startIndex(0-started!).
   * @param c
   * @param obj
   * @return the index or else -1
   */
  public static int indexOf(Collection c, Object obj, int startIndex) {
    if (c == null || obj == null) {
      return -1;
    }
    // Only the upper bound is checked, so an empty collection always throws here, since 0 >= 0.
    if (startIndex >= c.size()) {
      throw new IllegalArgumentException("Out of index! " + startIndex + " >= " + c.size());
    }
    // Copying to an array gives positional access for any Collection type; the returned index
    // counts from the start, not from startIndex.
    Object[] array = c.toArray();
    for (int i = startIndex; i < array.length; i++) {
      if (obj.equals(array[i])) {
        return i;
      }
    }

    return -1;
  }
  
  public static Collection intersect(Collection a, Collection b) {
    if (a == null || b == null) {
      return null;
    }
    // Keeps a's order and duplicates: for a=[x, x, y] and b=[x] the result is [x, x].
    List intersectList = new ArrayList(Math.min(a.size(), b.size()));
    Object obj = null;
    for (Iterator iter = a.iterator(); iter.hasNext(); ) {
      obj = iter.next();
      if (b.contains(obj)) {
        intersectList.add(obj);
      }
    }
    return intersectList;
  }

  public static boolean isEmpty(Collection collection) {
    return collection == null || collection.isEmpty();
  }
  
  /**
   * Returns true if a and b contain the same elements with the same frequencies.
   * @param a
   * @param b
   * 
   * @return boolean
   */
  public static boolean isEqualCollection(Collection a, Collection b) {
    if (a.size() != b.size()) {
      return false;
    }
    // Sizes, then the numbers of distinct elements, must match before counts are compared; with
    // equal distinct totals, each of a's counts matching b's means both hold the same elements.
    Map aFreqMap = calculateFreq(a);//freq of obj
    Map bFreqMap = calculateFreq(b);
    if (aFreqMap.size() != bFreqMap.size()) {
      return false;
    }
    Object key = null;
    IntObject aFreq = null;
    for (Iterator iter = aFreqMap.keySet().iterator(); iter.hasNext(); ) {
      key = iter.next();
      aFreq = (IntObject) aFreqMap.get(key);
      if (!aFreq.equals(bFreqMap.get(key))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Returns true if a.containsAll(b)
   * @param a
   * @param b
   * 
   * @return boolean
   */
  public static boolean isSubCollection(Collection a, Collection b) {
    if (b.size() > a.size()) {
      return false;
    }
    Map aFreqMap = calculateFreq(a);//freq of obj
    Map bFreqMap = calculateFreq(b);
    Object key = null;
    IntObject aFreq = null;
    IntObject bFreq = null;
    // Iterates b itself, so a repeated element repeats the same check; a null aFreq means that
    // element of b is absent from a.
    for (Iterator iter = b.iterator(); iter.hasNext(); ) {
      key = iter.next();
      aFreq = (IntObject) aFreqMap.get(key);
      bFreq = (IntObject) bFreqMap.get(key);
      // For a=[x, y] and b=[x, x] the sizes pass, but b's count of x, 2, exceeds a's 1, so the
      // result is false.
      if ((aFreq == null) || (bFreq.intValue() > aFreq.intValue())) {
        return false;
      }
    }
    return true;
  }

  public static Object max(Collection c) {
    if (c == null) {
      return null;
    }
    return max(c.iterator());
  }

  public static Object max(Collection c, Comparator comparator) {
    if (c == null) {
      return null;
    }
    return max(c.iterator(), comparator);
  }

  /**
   * Elements are cast to Comparable; a later element replaces the pick only when strictly greater,
   * so the earliest of equal maxima wins. An empty iterator yields null.
   */
  public static Object max(Iterator iter) {
    if (iter == null) {
      return null;
    }
    Comparable lastObj = null;
    if (iter.hasNext()) {
      lastObj = (Comparable) iter.next();
      Object obj = null;
      while (iter.hasNext()) {
        obj = iter.next();
        if (lastObj.compareTo(obj) < 0) {
          lastObj = (Comparable) obj;
        }
      }
    }
    return lastObj;
  }

  public static Object max(Iterator iter, Comparator comparator) {
    // A null comparator returns null without consuming the iterator.
    if (iter == null || comparator == null) {
      return null;
    }
    Object lastObj = null;
    if (iter.hasNext()) {
      lastObj = iter.next();
      Object obj = null;
      while (iter.hasNext()) {
        obj = iter.next();
        if (comparator.compare(lastObj, obj) < 0) {
          lastObj = obj;
        }
      }
    }
    return lastObj;
  }

  public static Object min(Collection c) {
    if (c == null) {
      return null;
    }
    return min(c.iterator());
  }

  public static Object min(Collection c, Comparator comparator) {
    if (c == null) {
      return null;
    }
    return min(c.iterator(), comparator);
  }

  /**
   * Mirror of max: the pick is replaced only when it compares strictly greater than the next
   * element, so the earliest of equal minima is returned.
   */
  public static Object min(Iterator iter) {
    if (iter == null) {
      return null;
    }
    Comparable lastObj = null;
    if (iter.hasNext()) {
      lastObj = (Comparable) iter.next();
      Object obj = null;
      while (iter.hasNext()) {
        obj = iter.next();
        if (lastObj.compareTo(obj) > 0) {
          lastObj = (Comparable) obj;
        }
      }
    }
    return lastObj;
  }

  public static Object min(Iterator iter, Comparator comparator) {
    if (iter == null || comparator == null) {
      return null;
    }
    Object lastObj = null;
    if (iter.hasNext()) {
      lastObj = iter.next();
      Object obj = null;
      while (iter.hasNext()) {
        obj = iter.next();
        if (comparator.compare(lastObj, obj) > 0) {
          lastObj = obj;
        }
      }
    }
    return lastObj;
  }

  public static void process(Collection c, Processor processor) {
    if (c == null || processor == null) {
      return;
    }
    process(c.iterator(), processor);
  }

  /**
   * execute runs once per element in iteration order, null elements included.
   */
  public static void process(Iterator iterator, Processor processor) {
    if (iterator == null || processor == null) {
      return;
    }

    while (iterator.hasNext()) {
      processor.execute(iterator.next());
    }
  }

  public static void process(Object[] objs, Processor processor) {
    if (objs == null || processor == null) {
      return;
    }

    for (int i = 0; i < objs.length; i++) {
      processor.execute(objs[i]);
    }
  }
  
  /**
   * Removes collection b from collection a.
   * @param a
   * @param b
   * 
   * @return the actual numbers of removed elements
   */
  public static int removeAll(Collection a, Collection b) {
    // Each element of b removes at most one matching occurrence through a.remove; for a=[x, x, y]
    // and b=[x] the count is 1 and a becomes [x, y].
    int removeCount = 0;
    if (a != null && b != null) {//b can be empty
      for (Iterator iter = b.iterator(); iter.hasNext(); ) {
        if (a.remove(iter.next())) {
          removeCount++;
        }
      }
    }
    return removeCount;
  }

  /**
   * Removes the elements the filter rejects and keeps those it accepts, through Iterator.remove,
   * so c's iterator must support removal.
   */
  public static int removeAll(Collection c, Filter filter) {
    int removeCount = 0;
    if (c == null || filter == null) {
      return removeCount;
    }

    Object obj = null;
    for (Iterator iter = c.iterator(); iter.hasNext(); ) {
      obj = iter.next();
      if (!filter.accept(obj)) {
        iter.remove();
        removeCount++;
      }
    }

    return removeCount;
  }

  public static int replaceAll(Collection c, Object oldValue, Object newValue) {
    int replaceCount = 0;
    // Any null argument returns 0 and leaves c untouched.
    if (c != null && oldValue != null && newValue != null) {
      // Replacements are made on a copy, which then takes the place of c's contents.
      List list = new ArrayList(c);
      for (int i = 0; i < list.size(); i++) {
        if (oldValue.equals(list.get(i))) {
          list.set(i, newValue);
          replaceCount++;
        }
      }
      // c is cleared and refilled only when at least one replacement happened, so c must support
      // clear and addAll in that case.
      if (replaceCount > 0) {
        c.clear();
        c.addAll(list);
      }
    }
    return replaceCount;
  }

  /**
   * Retains all elements in retainCollection in target Collection.
   * @param target
   * @param retainCollection
   *
   * @return Collection
   */
  public static Collection retainAll(Collection target, Collection retainCollection) {
    if (target == null) {//target cannot be null
      return null;
    }
    if (retainCollection == null || retainCollection.isEmpty()) {//return empty list
      return new ArrayList();
    }
    // target itself is not changed; a new list of its elements found in retainCollection is
    // returned, keeping target's order and duplicates.
    List retainList = new ArrayList(Math.min(target.size(), retainCollection.size()));
    Object obj = null;
    for (Iterator iter = target.iterator(); iter.hasNext(); ) {
      obj = iter.next();
      if (retainCollection.contains(obj)) {
        retainList.add(obj);
      }
    }
    return retainList;
  }

  /**
   * Subtracts collection b from collection a.
   * @param a
   * @param b
   *
   * @return Collection
   */
  public static Collection subtract(Collection a, Collection b) {
    // A null argument returns a itself, not a copy; otherwise each element of b removes one
    // occurrence from a copy, so a=[x, x, y] and b=[x] give [x, y].
    if (a == null || b == null) {
      return a;
    }
    ArrayList list = new ArrayList(a);
    for (Iterator iter = b.iterator(); iter.hasNext(); ) {
      list.remove(iter.next());
    }
    return list;
  }

  public static Object[] toArray(Collection c) {
    if (c == null) {
      // Null input returns the shared ArrayUtil.EMPTY_OBJECT_ARRAY rather than a new array.
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
    return c.toArray();
  }

  public static Object[] toArray(Enumeration enumeration) {
    if (enumeration == null) {
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
    return toList(enumeration).toArray();
  }

  public static Object[] toArray(Iterator iterator) {
    if (iterator == null) {
      return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
    return toList(iterator).toArray();
  }

  /**
   * Every toList form returns a new modifiable ArrayList, empty for null input, so callers can
   * change it without touching the source.
   */
  public static List toList(Collection c) {
    if (c == null) {
      return new ArrayList();
    }
    return new ArrayList(c);
  }

  public static List toList(Enumeration enumeration) {
    if (enumeration == null) {
      return new ArrayList();
    }
    List list = new ArrayList();
    while (enumeration.hasMoreElements()) {
      list.add(enumeration.nextElement());
    }
    return list;
  }
  
  public static List toList(Iterator iterator) {
    if (iterator == null) {
      return new ArrayList();
    }
    List list = new ArrayList();
    while (iterator.hasNext()) {
      list.add(iterator.next());
    }
    return list;
  }

  public static List toList(Object[] objs) {
    if (objs == null) {
      return new ArrayList();
    }
    List list = new ArrayList(objs.length);
    for (int i = 0; i < objs.length; i++) {
      list.add(objs[i]);
    }
    return list;
  }

  /**
   * Transforms all Objects in input Collection by transformer.
   * @param c
   * @param transformer
   *
   * @return Collection
   */
  public static Collection transform(Collection c, Transformer transformer) {
    if (c == null) {
      return null;
    }
    return transform(c.iterator(), transformer);
  }

  /**
   * Transforms all Objects in input Iterator by transformer.
   * @param iterator
   * @param transformer
   *
   * @return Collection
   */
  public static Collection transform(Iterator iterator, Transformer transformer) {
    // With no transformer the remaining elements are copied unchanged; otherwise each output is
    // transformer.transform of the matching input, one per element in order.
    if (iterator == null) {
      return null;
    }
    if (transformer == null) {
      return toList(iterator);
    }

    List transObjs = new ArrayList();
    while (iterator.hasNext()) {
      transObjs.add(transformer.transform(iterator.next()));
    }
    return transObjs;
  }

  /**
   * Transforms all Objects in input Object[] by transformer.
   * @param objs
   * @param transformer
   * @param effectOriginal
   *
   * @return Object[]
   */
  public static Object[] transform(Object[] objs, Transformer transformer, boolean effectOriginal) {
    if (objs == null) {
      return null;
    }
    // A null transformer returns objs itself, whatever effectOriginal says.
    if (transformer == null) {
      return objs;
    }

    Object[] transObjs = null;
    // With effectOriginal the results overwrite objs in place and the same array is returned;
    // otherwise a new array of equal length receives them.
    if (effectOriginal) {
      transObjs = objs;
    } else {
      transObjs = new Object[objs.length];
    }
    for (int i = 0; i < transObjs.length; i++) {
      transObjs[i] = transformer.transform(objs[i]);
    }
    return transObjs;
  }
  
  public static Collection union(Collection a, Collection b) {
    // A null a returns b itself, which may also be null.
    if (a == null) {
      return b;
    }
    //a,b may be of different type
    List unionList = new ArrayList();
    unionList.addAll(a);
    if (b != null) {
      for (Iterator iter = b.iterator(); iter.hasNext(); ) {
        Object obj = iter.next();
        // All of a is kept, duplicates included, and an element of b is appended only if not
        // already present; for a=[x, x] and b=[x, y] the result is [x, x, y]. The linear contains
        // makes this cost grow with the product of the sizes.
        if (!unionList.contains(obj)) {
          unionList.add(obj);
        }
      }
    }
    return unionList;
  }
}
