/*
 * Upper-cases keys in setValue and getValue using the default locale, so name and NAME reach one
 * entry, stored as NAME.
 */
package com.dalverix.commons.cdao;

public class InsensitiveDO extends DataObject {

	private static final long serialVersionUID = 3332996886241770141L;

	public InsensitiveDO() {
		super();
	}

	public void setValue(String key, Object value) {
		if(key!=null)
		    values.put(key.toUpperCase(), value);
	}

	public Object getValue(String key) {
		if(key!=null)
		    return values.get(key.toUpperCase());
		return null;
	}

}
