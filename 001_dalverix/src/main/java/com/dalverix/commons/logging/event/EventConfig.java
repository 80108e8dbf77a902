/*
 * Loads event definitions from a UTF-8 XML configuration by XPath and indexes them in two maps:
 * events by id, and each code by its event id plus code string. The constructor runs init once. If
 * ConfigFactory returns null, both maps stay empty. Every other lookup reads only these maps.
 */
package com.dalverix.commons.logging.event;

import com.dalverix.commons.config.Config;
import com.dalverix.commons.config.ConfigFactory;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EventConfig {
	
	private static final String KEY_EVENT_ID	  =	"Event/@id";
	
	private static final String KEY_EVENT_LEVEL	  =	"Event[@id=''{0}'']/@level";
	
	private static final String KEY_EVENT_DESC	  =	"Event[@id=''{0}'']/Description";
	
	private static final String KEY_EVENT_CODE	  =	"Event[@id=''{0}'']/Code/@value";
	
	private static final String KEY_CODE_LEVEL	  =	"Event[@id=''{0}'']/Code[@value=''{1}'']/@level";
	
	private static final String KEY_CODE_MSG	  =	"Event[@id=''{0}'']/Code[@value=''{1}'']/Msg";
	
	private static final String KEY_CODE_INSTRUCTION	  =	"Event[@id=''{0}'']/Code[@value=''{1}'']/Instruction";
	
	private Map events = new HashMap();
	
	private Map eventCodes = new HashMap();
	
	private Config config;
	
	public EventConfig(String event_conf){		
		init(event_conf);
	}
	
	private void init(String event_conf) {
		config = ConfigFactory.newConfig(event_conf, false , "UTF-8");
		if ( config != null) {
			config.enableXpath(true);
			String[] eventId, code;
			eventId = config.getStringArray(KEY_EVENT_ID);
			Event evt;
			EventCode evtCode;
			for (int i = 0; i < eventId.length; i++) {
				// Null or empty ids are skipped.
				if (eventId[i] != null && !"".equals(eventId[i])){
					evt = new Event();
					evt.setId(eventId[i]);
					evt.setLevel(getString(KEY_EVENT_LEVEL, eventId[i]));
					evt.setDescription(getString(KEY_EVENT_DESC,	eventId[i]));
					code = getStringArray(KEY_EVENT_CODE, eventId[i]);
					for (int j = 0; j < code.length; j++) {
						if (code[j] != null && !"".equals(code[j])){
							evtCode = new EventCode();
							evtCode.setEvent(evt);
							evtCode.setCode(code[j]);
							String level = getCode(KEY_CODE_LEVEL, eventId[i], code[j]);
							// A code with no level, or a blank one, takes the event's level, which
							// may itself be null.
							if ( level == null || "".equals( level.trim())){
								level = evt.getLevel();
							}
							evtCode.setLevel(level);
							evtCode.setMessage(getCode(KEY_CODE_MSG, eventId[i], code[j]));
							evtCode.setInstruction(getCode(KEY_CODE_INSTRUCTION,	eventId[i], code[j]));
							evt.addEventCode(evtCode);
							// The key is id, NUL and code: NUL cannot stand in XML, so no two
							// events share a key.
							eventCodes.put( new StringBuffer().append(evt.getId()).append('\0').append(evtCode.getCode()).toString() , evtCode );
						}
					}
					// A later event with the same id replaces the earlier one in events.
					events.put(evt.getId(), evt);
				}
			}
		}
	}
	
	public Collection getEvents(){
		return events.values();
	}
	
	public Event getEvent(String eventId){
		return (Event) events.get(eventId);
	}
	
	public EventCode getEventCode(String event,String code){
		// Lookups must build the same key that init used.
		return (EventCode) eventCodes.get( new StringBuffer().append(event).append('\0').append(code).toString() );
	}
	
	private String getString(String key, String value) {
		Object[] args = new Object[] { value };
		return config.getString(MessageFormat.format(key, args));
	}

	private String[] getStringArray(String key, String value) {
		Object[] args = new Object[] { value };
		return config.getStringArray(MessageFormat.format(key, args));
	}

	/**
	 * Fills {0} with the event id and {1} with the code before reading the string from config.
	 */
	private String getCode(String key, String event, String code) {
		return config.getString(MessageFormat.format(key, event, code));
	}
}
