/*
 * Holds one code of an event: the code string, level, message, instruction and a reference to the
 * Event that owns it. clone copies that reference, not the Event itself.
 */
package com.dalverix.commons.logging.event;

import java.io.Serializable;

public class EventCode implements Serializable , Cloneable {
	
	private static final long serialVersionUID = -4750788756782166886L;

	private Event	event;
	
	private String	code;
	
	private String	level;
	
	private String	message;
	
	private String	instruction;
	
	public void setCode(String code){
		this.code = code;
	}
	
	public void setLevel(String level){
		this.level = level ;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setInstruction(String instruction){
		this.instruction = instruction;
	}
	
	public void setEvent(Event event){
		this.event = event;
	}
	
	public String getCode(){
		return code ;
	}
	
	public String getLevel(){
		return level;
	}
	
	public String getMessage(){
		return message;
	}
	
	public String getInstruction(){
		return instruction ;
	}
	
	public Event getEvent(){
		return event;
	}
	
	public Object clone(){
		EventCode eventCode = new EventCode();
		eventCode.setEvent(this.event);
		eventCode.setCode(this.code);
		eventCode.setInstruction(this.instruction);
		eventCode.setMessage(this.message);
		eventCode.setLevel(this.level);
		return eventCode;
	}
	
	public String toString(){
		// A null or all-blank level is left out. For example, level "ERROR", event id "E1", code
		// "001" and message "failed" give "ERROR-E1-001: failed". Without an event, the id part is
		// omitted, which gives "ERROR-001: failed".
		if ( level !=null && !"".equals( level.trim()) ) {
			return level + "-" + (event!=null?event.getId()+"-":"") + code + ": " + message;
		}
		else {
			return (event!=null?event.getId()+"-":"") + code + ": " + message;
		}
	}
}
