/*
 * Holds one configured event: its id, an optional level and description, and its codes keyed by
 * code string. addEventCode ignores null and replaces any earlier code with the same key. clone
 * copies the map with HashMap.clone, so the copy has its own map but shares the same EventCode
 * objects.
 */
package com.dalverix.commons.logging.event;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Event implements Serializable, Cloneable {

	private static final long serialVersionUID = -887405635660398549L;

	private String id;
	
	private String level;
	
	private String description;
	
	private Map codes = new HashMap();
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setLevel(String level){
		this.level = level;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}
	
	public String getLevel(){
		return level;
	}

	public String getDescription() {
		return description;
	}

	public void addEventCode(EventCode eventCode){
		if ( eventCode != null ) this.codes.put(eventCode.getCode(), eventCode);
	}
	
	public EventCode getEventCode(String code){
		return (EventCode) codes.get(code);
	}
	
	public Collection getAllEventCode(){
		return codes.values();
	}

	public Object clone() {
		Event event = new Event();
		event.setDescription(this.description);
		event.setId(this.id);
		event.setLevel(this.level);
		event.codes = (Map) ((HashMap)this.codes).clone();
		return event;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Level and description are dropped when null, while id is always appended. For example,
		// level "WARN", id "E1" and description "disk" give "WARN-E1-disk codes = {...}".
		if ( level != null ) sb.append(level + "-");
		sb.append(id);
		if (description != null) {
			sb.append("-" + description);
		}
		sb.append(" codes = " + codes);
		return sb.toString();
	}

}
