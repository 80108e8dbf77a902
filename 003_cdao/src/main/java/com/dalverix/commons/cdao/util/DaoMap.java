/*
 * Groups DataObjects into lists keyed by table name. The backing map is either the caller's map,
 * used directly so changes show through it, or a new HashMap. addDataObject and getDataObjects
 * create a table's list on demand.
 */
package com.dalverix.commons.cdao.util;

import com.dalverix.commons.cdao.DataObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:Core Data Access Object Framework</p>
 * <p>Description: Map DataObjects by it's table names </p>
 */
public class DaoMap {
	private Map tables;

	public DaoMap(Map map) {
		if(map != null) {
			this.tables = map;
		} else {
			tables = new HashMap();
		}
	}

	public DaoMap() {
		tables = new HashMap();
	}

	public void addDataObject(String table_name, DataObject obj) {
		List list = (List)tables.get(table_name);
		if(list == null) {
			list = new ArrayList();
			tables.put(table_name, list);
		}

		list.add(obj);
	}

	public List getDataObjects(String table_name) {
		List list = (List)tables.get(table_name);
		// A miss stores a new empty list, so the returned list is live and isEmpty turns false
		// even if nothing is added.
		if(list == null) {
			list = new ArrayList();
			tables.put(table_name, list);
		}

		return list;
	}

	public void putDataObjects(String table_name, List list) {
		tables.put(table_name, list);
	}

	public boolean isEmpty() {
		return tables.isEmpty();
	}

	public Map getMap() {
		return tables;
	}
}
