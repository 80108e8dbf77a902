package com.dalverix.commons.cdao;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  <p>This class is used for getting or setting
 *  the value from query results or for inserting
 *  into database.
 *  Example:<br>
 *  <pre>
 *  // create one
 *  DataObject obj = new DataObject();
 *  <br>
 *  // set value by giving key
 *  obj.setValue("KEY1","value1");<br>
 *  <br>
 *  // get value from given key
 *  obj.getValue("KEY1") gets "value1";
 *  <br>
 *  </pre>
 */

public class DataObject implements Serializable
{
    protected Map values;  /* map of key and values */

    /**
     * Constructs a DataObject connected with a Map which stores the values.
     *
     * @param values the Map which associates values
     *
     */
    public DataObject(Map values) {
    	// The given map is kept, not copied, so changes through either side show in both.
    	this.values = values;
    }

    public DataObject() {
    	values = new HashMap();
    }

    /**
     * Put the given key and value into the map.
     * Nothing happens if key is null.
     * @param key the key of value
     * @param value the value
     */
    public void setValue(String key, Object value) {
      // Null values are stored, and getValue then cannot tell them apart from missing keys.
      if (key != null)
      	values.put(key,value);
    }

    /*
     * Get the value from the map by giving key
     */
    public Object getValue(String key) {
      if (key != null)
        return values.get(key);
      else
        return null;
    }

    public Map getValues() {
    	// Returns the live map, not a copy.
    	return values;
    }

    public Object[] getKeys() {
    	return values.keySet().toArray();
    }

    public String toString() {
    	return values.toString();
    }

}
