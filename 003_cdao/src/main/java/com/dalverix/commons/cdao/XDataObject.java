/*
 * Stores and reads DataObject values under keys whose case handling is set by one static switch
 * shared by every XDataObject. While it is on, keys are used as given; while it is off, each key
 * is upper-cased on both put and lookup, so "name" and "NAME" reach the same entry. The typed
 * getters, getValues and getDataObject all go through this key rule.
 */
package com.dalverix.commons.cdao;

import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.collections.map.LinkedMap;

/**
 * <p>Title: Core Data Access Object Framework</p>
 * <p>Description: X field sensible data object</p>
 */
public class XDataObject extends DataObject
{
    private static final long serialVersionUID = -3914005916206947934L;
	/**
	 * Entries stored under mixed-case keys while this is on are not found after it is turned off,
	 * since lookups then use the upper-cased key.
	 */
	private static boolean field_sensitive = true;

    public XDataObject(Map values)
    {
        super(values);
    }

    public XDataObject()
    {
        super();
    }

    public static void setFieldSensitive(boolean is_sensitive)
    {
        field_sensitive = is_sensitive;
    }

    public boolean isFieldSensitive()
    {
        return field_sensitive;
    }

    public void setValue(String key, Object value)
    {
        if ( key != null )
        {
            if ( field_sensitive )
            {
                values.put(key, value);
            }
            else
            {
                values.put(key.toUpperCase(), value);
            }
        }
    }

    public Object getValue(String key)
    {
        if ( key != null )
        {
            if ( field_sensitive )
            {
                return values.get(key);
            }
            else
            {
                return values.get(key.toUpperCase());
            }
        }
        else
        {
            return null;
        }
    }

    public String getString(String key)
    {
        return key != null ? (String)getValue(key) : null;
    }

    public Integer getInteger(String key)
    {
        return key != null ? (Integer)getValue(key) : null;
    }

    public int getInt(String key)
    {
        // A null key or absent value gives 0; otherwise the value's text is parsed, so Long 42 or
        // "42" gives 42, and non-numeric text makes parseInt throw NumberFormatException.
        int n = 0;
        if ( key != null )
        {
            Object obj = getValue(key);
            if ( obj != null )
                n = Integer.parseInt(obj.toString());
        }
        return n;
    }

    public Map getValues(String key_list)
    {
        Map valueMap = new LinkedMap();

        if ( (values == null) || (key_list == null) )
        {
            return valueMap;
        }

        if ( !field_sensitive )
            key_list = key_list.toUpperCase();

        // Comma, semicolon and space all separate names, so "id, name;age" yields three keys. The
        // LinkedMap keeps their order, keys without a value are left out, and when sensitivity is
        // off the result keys are upper-case.
        StringTokenizer stk = new StringTokenizer(key_list, ",; ");
        while ( stk.hasMoreTokens() )
        {
            String key = stk.nextToken().trim();
            Object obj = values.get(key); // for key_list is uppercase
            if ( obj != null )
            {
                valueMap.put(key, obj);
            }
        }
        return valueMap;
    }

    public DataObject getDataObject(String key_list)
    {
        return new XDataObject(getValues(key_list));
    }
}
