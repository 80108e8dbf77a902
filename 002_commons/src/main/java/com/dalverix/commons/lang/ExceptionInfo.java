package com.dalverix.commons.lang;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Exception Information. </P>
 *
 * This class contains information used in an exception, including
 * exception ID, code, message format, and instruction format.
 */
public class ExceptionInfo implements Serializable {
	
	private static final long serialVersionUID = 2617909200814250011L;
	/**
	 * Placeholders are ID, code, message and instruction. For example, "[ClassUtil-42201]: msg
	 * (inst)".
	 */
	private static final String MESSAGE_FORMAT = "[{0}-{1}]: {2} ({3})";
	
	private String exceptionId = null;
	private String exceptionCode = null;
	private String message = null;
	private String instruction = null;
	private String[] messageArgs = null;
	
	/**
	 * Constructs a new {@link ExceptionInfo} instance with
	 * the exception ID, code, message/instruction format.
	 *
	 * @param exceptionId exception ID
	 * @param exceptionCode exception code
	 * @param message message format
	 * @param instruction instruction format
	 */
	public ExceptionInfo(String exceptionId, String exceptionCode, String message, String instruction) {
		this.exceptionId = exceptionId;
		this.exceptionCode = exceptionCode;
		this.message = message;
		this.instruction = instruction;
	}
	
	/**
	 * Sets the array of arguments if both message and instruction has
	 * format string.
	 *
	 * @param args the array of arguments
	 */
	public void setArguments(String[] args) {
		// The same argument array fills the placeholders in both the message and the instruction.
		this.messageArgs = args;
	}
	
	/**
	 * Gets the exception ID.
	 *
	 * @return exception ID
	 */
	public String getId() {
		return this.exceptionId;
	}
	
	/**
	 * Gets the exception code.
	 *
	 * @return exception code
	 */
	public String getCode() {
		return this.exceptionCode;
	}
	
	/**
	 * Gets the exception message.
	 *
	 * @return exception message
	 */
	public String getMessage() {
		if (messageArgs != null && message != null) {
			// MessageFormat treats single quotes as escapes, so a literal apostrophe in the
			// pattern has to be doubled.
			return MessageFormat.format(message, messageArgs);
		}
		return message;
	}

	/**
	 * Gets the exception instruction.
	 *
	 * @return exception instruction
	 */
	public String getInstruction() {
		if (messageArgs != null && instruction != null) {
			return MessageFormat.format(instruction, messageArgs);
		}
		return instruction;
	}
	
	/**
	 * Gets the format message with specific format string.
	 *
	 * <ul>
	 * <li>{0}: exception ID</li>
	 * <li>{1}: exception code</li>
	 * <li>{2}: exception message</li>
	 * <li>{3}: exception instruction</li>
	 * </ul>
	 * 
	 * @param format format string
	 * @return the formatted message string
	 */
	public String getFormatMessage(String format) {
		String msg = this.getMessage();
		String inst = this.getInstruction();
		String[] s = new String[] {
			exceptionId, exceptionCode, msg, inst
		};
		// Null parts are rendered by MessageFormat as the text "null".
		return MessageFormat.format(format, s);
	}
	
	/**
	 * Gets the format message.
	 *
	 * @return the formatted message string
	 */
	public String getFormatMessage() {
		return getFormatMessage(MESSAGE_FORMAT);
	}
	
	/**
	 * Gets the string representation of this object.
	 *
	 * @return the string representation of this object
	 */
	public String toString() {
		return new StringBuffer()
			.append(exceptionId == null ? "" : exceptionId + "-")
			.append(exceptionCode == null ? "" : exceptionCode + ": ")
			.append(getMessage())
			.toString();
	}
	
}
