package com.dalverix.commons.cdao;

public class InsensitiveDO extends DataObject
{
  public InsensitiveDO() {
    super();
  }
	public void setValue(String key, Object value) {
    // Keys are upper-cased with the default locale, so getKeys and getValues show upper-case keys.
    if (key != null)
    	values.put(key.toUpperCase(),value);
	}

	public Object getValue(String key) {
    if (key != null)
      return values.get(key.toUpperCase());
    else
      return null;
	}
}
