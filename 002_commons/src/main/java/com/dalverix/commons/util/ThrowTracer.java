package com.dalverix.commons.util;

import java.io.Serializable;

/**
 * Simple throw tracer
 */
public class ThrowTracer implements Serializable {

	private static final long serialVersionUID = 6849122180269829093L;

	private String packageName;
	private String className;
	private int lineNumber;
	private String methodName;
	private String fileName;
	private String message;

	/**
	 * Constructor
	 */
	public ThrowTracer() {
		// A fresh exception captures the current stack; its first frame, this constructor, is
		// dropped so that the trace points at the code that built this tracer.
		Exception exception = new Exception();
		StackTraceElement[] st = exception.getStackTrace();
		exception.setStackTrace(java.util.Arrays.copyOfRange(st, Math.min(1, st.length), st.length));
		setThrowable(exception, null);
	}

	/**
	 * Constructor
	 */
	public ThrowTracer(Throwable throwable) {
		setThrowable(throwable, null);
	}

	/**
	 * Constructor
	 * @see java.lang.Throwable#getStackTrace()
	 * @param throwable
	 * @param clazz
	 */
	public ThrowTracer(Throwable throwable, Class clazz) {
		setThrowable(throwable, clazz);
	}

	/**
	 * Set up throwable
	 * @param throwable
	 * @param clazz
	 */
	public void setThrowable(Throwable throwable, Class clazz) {

		if(throwable != null) {

			this.message = throwable.getMessage();

			StackTraceElement[] st = throwable.getStackTrace();

			int index = 0;

			// When a class is given, the first frame from that class is used; if none matches,
			// frame 0 is kept.
			if(clazz != null) {

				// className is set here even when no frame matches, and it is overwritten below
				// only when the stack is not empty.
				className = clazz.getName();

				for(int i=0; i < st.length; i++) {
					if(className.equals(st[i].getClassName())) {
						index = i;
						break;
					}//end if
				}//end for i
			}

			// An empty stack leaves line number 0 and the method, file and package null.
			if(st.length > 0) {

				this.className = st[index].getClassName();

				// Without a clazz and with an empty stack, className is null here.
				int i =  className.lastIndexOf(".");
				// A class in the default package has no dot, so packageName stays null.
				if(i > -1) {
					this.packageName = className.substring(0, i);
				}

				// May be negative when the line is unknown.
				this.lineNumber = st[index].getLineNumber();
				this.methodName = st[index].getMethodName();
				this.fileName = st[index].getFileName();
			}
		}//end if throwable != null
	}

	/**
	 * @return the class name
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @return the line number
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @return the method name
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @return the file name
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the throwable message
	 */
	public String getMessage() {
		return message;
	}

	/* Override java.lang.Object.toString()
	 * @see java.lang.Object.toString()
	 */
	public String toString() {
		return new StringBuffer().append(className).append(".").append(methodName)
				 .append("() at ").append(lineNumber).append(" in ").append(fileName)
				 .append(" throws message: ").append(message).toString();
	}
}
