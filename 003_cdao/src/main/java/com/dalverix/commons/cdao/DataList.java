/*
 * ArrayList of DataObject rows with casting accessors; an element that is not a DataObject makes
 * them throw ClassCastException.
 */
package com.dalverix.commons.cdao;

import java.util.ArrayList;
import java.util.Collection;

public class DataList extends ArrayList {
		
	private static final long serialVersionUID = 468155487786094987L;

	
	public DataList() {
		super();
	}
	
	public DataList(Collection c) {
		super(c);
	}
	
	public DataList(int initCapability) {
		super(initCapability);
	}
	
	public DataObject getDataObject(int i) {
		return (DataObject)this.get(i);
	}

	public XDataObject getXDataObject(int i) {
		return (XDataObject)this.get(i);
	}	
	
	
	/**
	 * Returns the element itself when it is already an XDataObject; otherwise returns a new
	 * XDataObject built from the element's value map.
	 */
	public XDataObject toXDataObject(int i) {
		DataObject obj = (DataObject)this.get(i);
		
		if(obj instanceof XDataObject)
			return (XDataObject)obj;
		
		return new XDataObject(obj.getValues());
	}

	
	/**
	 * The array is sized to the list, so toArray fills it in place.
	 */
	public DataObject[] toDataArray() {
		DataObject[] arr = new DataObject[this.size()];
		this.toArray(arr);
		return arr;
	}
	
}
