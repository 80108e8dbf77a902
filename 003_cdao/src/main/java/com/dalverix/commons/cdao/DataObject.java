/*
 * Holds one row as a key-to-value map. setValue ignores a null key, and getValue returns null for
 * one.
 */
package com.dalverix.commons.cdao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DataObject implements Serializable {
	
	private static final long serialVersionUID = -6374194385888487908L;
	
	protected Map values; 
		
	/**
	 * Keeps the given map itself, not a copy, and getValues hands out that same live map.
	 */
	public DataObject(Map values) {
		this.values = values;
	}

	public DataObject() {
		values = new HashMap();
	}

	public void setValue(String key, Object value) {
		if(key!=null)
		    values.put(key, value);
	}

	public Object getValue(String key) {
		if(key!=null)
		    return values.get(key);
		return null;
	}
	
	public Map getValues() {
		return values;
	}

	public Object[] getKeys() {
		return values.keySet().toArray();
	}

	public String toString() {
		return values.toString();
	}	
}
