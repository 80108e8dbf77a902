package com.dalverix.notice;

import com.dalverix.commons.id.IdGenerator;

import java.io.Serializable;

/**
 * This class is used to represent a notice message.
 */
public class NoticeMessage implements Serializable{

	private static final long serialVersionUID = 4353972371351163668L;

	/** notice message ID */
	private String id = null;

	/** title */
	private String title = null;

	/**
	 * Message content
	 */
	private String msg = null;

	/** Title charset */
    private String titleCharset = null;

	/**
	 * Message body content type.
	 */
	private String contentType = null;

	/**
	 * message priority. 
	 * default is 5
	 */
	private int priority = 5;

	/** message creation time. */
	private long creationTime = System.currentTimeMillis();

	/** expiration time. */
	private long expirationTime = 0;

	/** schedule time. */
	private long scheduleTime = 0;

	/** target. */
	private NoticeTarget target = null;

	/** source. */
	private String source = null;

	/**
	 * Constructs a NoticeMessage.
	 * @param target the notice target that will receive the message.
	 */
	public NoticeMessage(NoticeTarget target) {
		this(target, "");
	}

	/**
	 * Constructs a NoticeMessage.
	 * @param receiver the message target.
	 * @param msg Message content.
	 */
	public NoticeMessage(String receiver, String msg) {
		this(new NoticeTarget(receiver), msg);
	}

	/**
	 * Constructs a NoticeMessage.
	 * @param msg Message content.
	 * @param target the notice target that will receive the message.
	 */
	public NoticeMessage(NoticeTarget target, String msg) {
		this.target = target;
		this.msg = msg;
		id = IdGenerator.getTimeNumId();
	}

	/**
	 * Sets notice message ID.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Gets notice message ID.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets a message title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	 /**
	 * Returns the message title.
	 * @return the message title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets a message title.
	 */
	public void setTitle(String title, String titleCharset) {
		this.title = title;
		this.titleCharset = titleCharset;
	}

    /**
	 * Returns the message title charset.
	 * @return the message title charset.
	 */
	public String getTitleCharset() {
		return titleCharset;
	}

	/**
	 * Sets message title charset.
	 */
	public void setTitleCharset(String titleCharset) {
		this.titleCharset = titleCharset;
	}

	/** 
	 * Sets the message priority.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** 
     * Returns the message priority.
     * @return the message priority.
     */
	public int getPriority() {
		return priority;
	}

	/** 
     * Sets the message body.
     */
	public void setMessage(String msg) {
		this.msg = msg;
	}

	/** 
	 * Returns the message body.
	 * @return the message body.
	 */
	public String getMessage() {
		return msg;
	}

	/**
	 * Sets message body content type.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns message body content type.
	 */
	public String getContentType() {
		return contentType;
	}

    /**
     * Returns the message creation time.
     * @return the message creation time.
     */
	public long getCreationTime() {
		return creationTime;
	}

	/** 
     * Sets message expiration time, in the form returned by
     * System.currentTimeMillis().
	 * @param expirationTime the expiration time.
	 */
	public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
	}

	/** 
     * Gets message expiration time.
     * @return Message Expiration time.
     */
	public long getExpirationTime() {
        return expirationTime;
	}

	/**
	 * Sets the scheduled execution time.
	 * if scheduleTime > current system time, the message is delayed.
	 */
	public void setScheduleTime(long scheduleTime) {
		this.scheduleTime = scheduleTime;
	}

    /**
     * Return the scheduled execution time.
     * if scheduleTime > current system time, the message is delayed.
     */
	public long getScheduleTime() {
		return scheduleTime;
	}

    /** 
     * Sets message source. 
     */
	public void setSource(String source) {
		this.source = source;
	}

	/** 
	 * Gets message source. 
	 * @return The message source.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets target.
	 * @param target a target address.
	 * @see #getTarget
	 */
	public void setTarget(String target) {
		this.target = new NoticeTarget(target);
	}

	/**
	 * Sets target.
	 * @param target the NoticeTarget object.
	 * @see #getTarget
	 */
	public void setTarget(NoticeTarget target) {
		this.target = target;
	}

	/**
	 * Gets the message target.
	 * @return the message target.
	 */
	public NoticeTarget getTarget() {
		return target;
	}

	/**
	 * Returns the string representation of this object, that is, the message body.
	 * if the message body is null, then "" is returned.
	 */
	public String toString() {
		return (msg != null) ? msg : "";
	}

}
