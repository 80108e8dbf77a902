package com.dalverix.notice;

import com.dalverix.commons.lang.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class describes the notice message receiver.
 */
public class NoticeTarget implements Serializable {

	private static final long serialVersionUID = -1175343780667051720L;

	private List receivers = null;

	/**
	 * Constructs a NoticeTarget.
	 */
	public NoticeTarget() {
		receivers = new ArrayList();
	}

	/**
	 * Constructs a NoticeTarget.
	 * @param receiver a receiver list, its format is like the mail, comma or
	 *        semicolon is the separator.
	 */
	public NoticeTarget(String receiver) {
		receivers = StringUtil.splitStr2List(receiver, ",;");
	}

	/**
	 * Constructs a NoticeTarget.
	 * @param receivers the receiver list. each element must be a string.
	 */
	public NoticeTarget(List receivers) {
		this.receivers = new ArrayList();
		if (receivers != null) this.receivers.addAll(receivers);
	}

	/**
	 * Adds a receiver.
	 */
	public void addReceiver(String receiver) {
		receivers.add(receiver);
	}

	/**
	 * Adds receivers.
	 * @param receivers receiver list. its format is like the mail, comma or
	 *        semicolon is the separator.
	 */
	public void addReceivers(String receivers) {
		this.receivers.addAll(StringUtil.splitStr2List(receivers, ",;"));
	}

	/**
	 * Adds receivers.
	 * @param receivers receiver list. the list element must be a string.
	 */
	public void addReceivers(List receivers) {
		if (receivers != null) this.receivers.addAll(receivers);
	}

	/**
	 * Removes a receiver.
	 */
	public void removeReceiver(String receiver) {
		receivers.remove(receiver);
	}

	/**
	 * Returns receivers.
	 */
	public List getReceivers() {
		return receivers;
	}

}
