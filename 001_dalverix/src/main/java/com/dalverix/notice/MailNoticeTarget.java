package com.dalverix.notice;

import com.dalverix.commons.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class describes the mail receivers, with CC and BCC.
 */
public class MailNoticeTarget extends NoticeTarget {

	private static final long serialVersionUID = 1L;

	private List ccReceivers = new ArrayList();

	private List bccReceivers = new ArrayList();

	public MailNoticeTarget() {
		super();
	}

	/**
	 * @param receiver a receiver list, comma or semicolon is the separator.
	 */
	public MailNoticeTarget(String receiver) {
		super(receiver);
	}

	public void addCcReceiver(String receiver) {
		ccReceivers.add(receiver);
	}

	/**
	 * @param receivers comma or semicolon is the separator.
	 */
	public void addCcReceivers(String receivers) {
		ccReceivers.addAll(StringUtil.splitStr2List(receivers, ",;"));
	}

	public List getCcReceivers() {
		return ccReceivers;
	}

	public void addBccReceiver(String receiver) {
		bccReceivers.add(receiver);
	}

	/**
	 * @param receivers comma or semicolon is the separator.
	 */
	public void addBccReceivers(String receivers) {
		bccReceivers.addAll(StringUtil.splitStr2List(receivers, ",;"));
	}

	public List getBccReceivers() {
		return bccReceivers;
	}
}
