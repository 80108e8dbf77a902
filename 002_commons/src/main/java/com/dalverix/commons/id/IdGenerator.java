package com.dalverix.commons.id;

/**
 * ID generator utility e.g. session id, time-based id and etc.
 * 
 */
public class IdGenerator {

	private static SessionId sessionId = null;

	private static TimeBaseId timeBaseId = null;

	private static NumberBaseId numberBaseId = null;

	private static TimeBaseId timeNumId = null;

	/**
	 * Get a session ID in String type.
	 * 
	 * @return String as session ID.
	 */
	public static synchronized String nextSessionId() {
		if (sessionId == null)
			sessionId = new SessionId();
		return sessionId.nextId();
	}

	/**
	 * Get the next ID with format "yyyyMMddHHmmssSSS".
	 * 
	 * @return The time-based ID.
	 */
	public static synchronized String nextTimeId() {
		if (timeBaseId == null)
			timeBaseId = new TimeBaseId();
		return timeBaseId.nextId();
	}

	/**
	 * Get the next serial number ID. Values count up to Long.MAX_VALUE and
	 * are written with radix 10 and without padding.
	 * 
	 * @return The serial number ID.
	 */
	public static synchronized String nextSerialId() {
		if (numberBaseId == null) {
			numberBaseId = new NumberBaseId(10);
			numberBaseId.setPadding(null);
			numberBaseId.setMaxValue(Long.MAX_VALUE);
		}
		return numberBaseId.nextId();
	}

	/**
	 * Get a time-based ID followed by a three-digit sequence number.
	 * 
	 * @return The time and number ID.
	 */
	public static synchronized String getTimeNumId() {
		if (timeNumId == null) {
			timeNumId = new TimeBaseId();
			NumberBaseId numId = new NumberBaseId(10);
			numId.setMaxValue(999);
			timeNumId.setSuffix(numId);
		}
		return timeNumId.nextId();
	}
}
