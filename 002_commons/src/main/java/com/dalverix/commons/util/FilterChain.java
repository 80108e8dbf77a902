package com.dalverix.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: FilterChain</p>
 * <p>Description: FilterChain</p>
 */
public class FilterChain implements Filter {

	private List filters = null;

	/**
	 * Constructor
	 *
	 */
	public FilterChain() {
		filters = new ArrayList();
	}

	/**
	 * Constructor
	 * @param filter
	 */
	public FilterChain(Filter filter) {
		filters = new ArrayList();
		filters.add(filter);
	}

	/**
	 * Constructor
	 * @param filterList
	 */
	public FilterChain(List filterList) {
		if(filterList != null) {
			// The given list is kept, not copied, so later changes to it change this chain.
			filters = filterList;
		} else {
			filters = new ArrayList();
		}
	}

	/**
	 * Add a filter
	 * @param filter
	 */
	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	/* (non-Javadoc)
	 * @see com.dalverix.commons.util.Filter#accept(java.lang.Object)
	 */
	public boolean accept(Object obj) {

		int size = filters.size();

		// An empty chain accepts everything.
		if(size == 0) {
			return true;
		} else {
			for(int i=0; i < size; i++) {

				Filter filter = (Filter) filters.get(i);

				// All filters must accept; the first rejection stops the check, so later filters
				// are not called.
				if(!filter.accept(obj)) {
					return false;
				}
			}//end for i
		}

		return true;
	}

	/**
	 * @return number of filters in this FilterChain
	 */
	public int size() {
		return filters.size();
	}

	/**
	 * Remove the filter from this filterChain
	 * @param filter
	 */
	public void removeFilter(Filter filter) {
		filters.remove(filter);
	}

	/**
	 * @return filter list
	 */
	public List getFilters() {
		return filters;
	}
}
