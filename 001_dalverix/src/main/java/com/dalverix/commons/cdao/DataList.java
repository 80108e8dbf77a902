package com.dalverix.commons.cdao;

import java.util.ArrayList;
import java.util.Collection;

public class DataList extends ArrayList
{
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
    	return (DataObject)get(i);
    }

    public XDataObject getXDataObject(int i) {
      return (XDataObject)get(i);
    }

    /**
     * An XDataObject element is returned as is; any other element is wrapped by passing its values
     * map to a new XDataObject. A non-DataObject element throws ClassCastException.
     */
    public XDataObject toXDataObject(int i) {
      DataObject obj = (DataObject)get(i);
      if (obj instanceof XDataObject) {
        return (XDataObject)obj;
      } else {
        return new XDataObject(obj.getValues());
      }
    }

    /**
     * Create a array of DataObjects contain the element in DataList
     */
    public DataObject[] toDataArray() {
    	// The array has exactly size() slots, so toArray fills it in place.
    	DataObject[] arr = new DataObject[size()];
    	toArray(arr);
    	return arr;
    }
}
