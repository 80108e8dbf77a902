package com.dalverix.commons.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Title: ComparatorChain</p>
 * <p>Description: ComparatorChain</p>
 */
public class ComparatorChain implements Comparator, Serializable {

	private static final long serialVersionUID = 1023408709402625192L;

	/**
	 * Comparators are tried in list order; earlier ones take priority.
	 */
	private List comparators = null;

	/**
	 * Constructor
	 *
	 */
	public ComparatorChain() {
		comparators = new ArrayList();
	}

	/**
	 * Constructor
	 * @param comparator
	 */
	public ComparatorChain(Comparator comparator) {
		comparators = new ArrayList();
		comparators.add(comparator);
	}

	/**
	 * Constructor
	 * @param comparatorList
	 */
	public ComparatorChain(List comparatorList) {
		if(comparatorList != null) {
			// The given list is kept, not copied, so later changes to it change this chain.
			comparators = comparatorList;
		} else {
			comparators = new ArrayList();
		}
	}

	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object object1, Object object2) {

		int size = comparators.size();

		// An empty chain treats every pair as equal.
		if(size == 0) {
			return 0;
		} else {
			for(int i=0; i < size; i++) {

				Comparator comparator = (Comparator) comparators.get(i);

				int result = comparator.compare(object1, object2);

				// The first non-zero result decides; later comparators only break ties.
				if(result != 0) {
					return result;
				}//end if result != 0
			}//end for i
		}

		return 0;
	}

	/**
	 * Add a comparator
	 * @param comparator
	 */
	public void addComparator(Comparator comparator) {

		comparators.add(comparator);
	}

	/**
	 * @return number of comparators in this ComparatorChain
	 */
	public int size() {
		return comparators.size();
	}

	/**
	 * Remove the comparator from this ComparatorChain
	 * @param comparator
	 */
	public void removeFilter(Comparator comparator) {
		// Removes only the first entry equal to the argument.
		comparators.remove(comparator);
	}

	/**
	 * @return comparator list
	 */
	public List getComparators() {
		return comparators;
	}
}
