package com.dalverix.notice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice message with attachments: each one a {@link Payload}, a file path or a File.
 */
public class AttachableMessage extends NoticeMessage {

	private static final long serialVersionUID = 1L;

	private List attachments = new ArrayList();

	public AttachableMessage(NoticeTarget target) {
		super(target);
	}

	public AttachableMessage(String receiver, String msg) {
		super(receiver, msg);
	}

	public AttachableMessage(NoticeTarget target, String msg) {
		super(target, msg);
	}

	/**
	 * Returns the attachment list, to read or to add to.
	 */
	public List getAttachments() {
		return attachments;
	}

	/**
	 * An attachment held in memory.
	 */
	public static class Payload implements Serializable {

		private static final long serialVersionUID = 1L;

		private byte[] payload;

		private String contentType;

		private String filename;

		public Payload(byte[] payload, String contentType, String filename) {
			this.payload = payload;
			this.contentType = contentType;
			this.filename = filename;
		}

		public byte[] getPayload() {
			return payload;
		}

		public String getContentType() {
			return contentType;
		}

		public String getFilename() {
			return filename;
		}
	}
}
