/*
 * Unchecked exception that can record the class and method it came from and link to an earlier
 * FinException. traceBack prints that chain from this exception down to the first. Static helpers
 * turn any exception's stack trace into a string, and getExceptionMsg also adds each nested cause.
 */
package com.elterel.finhelpers.base.framework.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class FinException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private String classname;
	private String method;
	private String message;
	private FinException previous = null;
	private String separator = "“n";

	public FinException(String cn, String mn, String message, FinException previous) {
		super(message);
		classname = cn;
		method = mn;
		this.message = message;
		this.previous = previous;
	}

	public FinException() {
		this("");
	}

	public FinException(String msg) {
		this("", "", msg, null);
	}

	public String traceBack() {
		return traceBack("“n");
	}

	public String traceBack(String sep) {
		int level = 0;
		separator = sep;
		StringBuilder text = new StringBuilder();
		text.append("Calling sequence (top to bottom)").append(sep);
		// Follows previous links with numbering from 1, so a chain of three gives levels 1 to 3,
		// each with header, class/method and message lines.
		for (FinException e = this; e != null; e = e.previous) {
			level++;
			text.append("--level ").append(level).append("----");
			text.append(sep);
			text.append("Class/Method: ").append(e.classname).append("/").append(e.method);
			text.append(sep);
			text.append("Message : ").append(e.message);
			text.append(sep);
		}
		return text.toString();
	}

	/**
	 * 获取错误堆栈信息
	 * 
	 * @param e
	 */

	public static String getErrorStack(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}

	// 获取ExceptionMsg
	public static String getExceptionMsg(Throwable ex) {
		Writer writer = new StringWriter();

		PrintWriter printWriter = new PrintWriter(writer);

		ex.printStackTrace(printWriter);

		Throwable cause = ex.getCause();// 获取导致这个异常的异常

		// printStackTrace already prints Caused by sections, so each cause's trace appears again
		// in this loop's output.
		while (cause != null) {

			cause.printStackTrace(printWriter);

			cause = cause.getCause();// 获取导致上面的异常的异常
		}
		printWriter.close();
		return writer.toString();
	}
}
