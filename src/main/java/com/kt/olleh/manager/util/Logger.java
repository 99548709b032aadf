/*
 * Holds the app's logging gate and HTTP trace helpers. Every write passes through log, which
 * checks the level against mLogLevel and then writes one entry with Log.println. Callers can test
 * the is*Enabled methods first, so they skip building messages that would be dropped.
 * netConnectLog writes a request block and can follow it with a response block.
 */
package com.kt.olleh.manager.util;

import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

/**
 * Log wrapper over android.util.Log. mLogLevel holds an android Log level (2 VERBOSE .. 7 ASSERT);
 * a level is written when it is at or above mLogLevel, and 0 turns logging off. The tag is the
 * caller's simple class name. LogLevelChangeReceiver sets mLogLevel.
 */
public class Logger {

	/**
	 * The field starts at 0, so nothing is written until mLogLevel is set.
	 */
	public static int mLogLevel = 0;

	private static boolean isEnabled(int level) {
		// For example, with mLogLevel 3 (DEBUG), VERBOSE (2) is dropped and ERROR (6) is written.
		// A value of 8 or more drops every level, and a negative value lets every level through.
		return mLogLevel != 0 && mLogLevel <= level;
	}

	public static boolean isVerboseEnabled() {
		return isEnabled(Log.VERBOSE);
	}

	public static boolean isDebugEnabled() {
		return isEnabled(Log.DEBUG);
	}

	public static boolean isInfoEnabled() {
		return isEnabled(Log.INFO);
	}

	public static boolean isWarnEnabled() {
		return isEnabled(Log.WARN);
	}

	public static boolean isErrorEnabled() {
		return isEnabled(Log.ERROR);
	}

	private static void log(int level, Class<?> clazz, String msg, Throwable tr) {
		if (!isEnabled(level)) {
			return;
		}
		// A null message becomes the text "null", and a throwable's stack trace is appended after
		// a newline.
		String text = String.valueOf(msg);
		if (tr != null) {
			text = text + "\n" + Log.getStackTraceString(tr);
		}
		// Log.println takes the level as an argument, so this one call serves every level. A null
		// class falls back to the tag "Logger".
		Log.println(level, clazz == null ? "Logger" : clazz.getSimpleName(), text);
	}

	public static void v(Class<?> clazz, String msg) {
		log(Log.VERBOSE, clazz, msg, null);
	}

	/**
	 * The Throwable-only overloads use the throwable's toString as the message, with the stack
	 * trace after it.
	 */
	public static void v(Class<?> clazz, Throwable tr) {
		log(Log.VERBOSE, clazz, String.valueOf(tr), tr);
	}

	public static void v(Class<?> clazz, String msg, Throwable tr) {
		log(Log.VERBOSE, clazz, msg, tr);
	}

	public static void d(Class<?> clazz, String msg) {
		log(Log.DEBUG, clazz, msg, null);
	}

	public static void d(Class<?> clazz, Throwable tr) {
		log(Log.DEBUG, clazz, String.valueOf(tr), tr);
	}

	public static void d(Class<?> clazz, String msg, Throwable tr) {
		log(Log.DEBUG, clazz, msg, tr);
	}

	public static void i(Class<?> clazz, String msg) {
		log(Log.INFO, clazz, msg, null);
	}

	public static void i(Class<?> clazz, Throwable tr) {
		log(Log.INFO, clazz, String.valueOf(tr), tr);
	}

	public static void i(Class<?> clazz, String msg, Throwable tr) {
		log(Log.INFO, clazz, msg, tr);
	}

	public static void w(Class<?> clazz, String msg) {
		log(Log.WARN, clazz, msg, null);
	}

	public static void w(Class<?> clazz, Throwable tr) {
		log(Log.WARN, clazz, String.valueOf(tr), tr);
	}

	public static void w(Class<?> clazz, String msg, Throwable tr) {
		log(Log.WARN, clazz, msg, tr);
	}

	public static void e(Class<?> clazz, String msg) {
		log(Log.ERROR, clazz, msg, null);
	}

	public static void e(Class<?> clazz, Throwable tr) {
		log(Log.ERROR, clazz, String.valueOf(tr), tr);
	}

	public static void e(Class<?> clazz, String msg, Throwable tr) {
		log(Log.ERROR, clazz, msg, tr);
	}

	/**
	 * HTTP 요청 정보(메소드, URI, 헤더)를 INFO 레벨로 남긴다. method: 1 POST, 2 GET.
	 */
	public static void netConnectLog(Class<?> clazz, HttpRequest request, String uri, int method) {
		// Returns early so the headers are not formatted when INFO is off, although i() checks the
		// level again.
		if (!isInfoEnabled()) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		// Any method value other than 1 is printed as GET.
		sb.append(">>>>> HTTP Request ").append(method == 1 ? "POST" : "GET").append(" ").append(uri).append("\n");
		appendHeaders(sb, request == null ? null : request.getAllHeaders());
		i(clazz, sb.toString());
	}

	/**
	 * 요청 정보에 이어 응답 상태와 응답 헤더를 INFO 레벨로 남긴다.
	 */
	public static void netConnectLog(Class<?> clazz, HttpRequest request, HttpResponse response, String uri, int method) {
		if (!isInfoEnabled()) {
			return;
		}
		// The request is written as its own log entry, so the response below is a second entry. A
		// null response prints the status "null" and no headers.
		netConnectLog(clazz, request, uri, method);
		StringBuilder sb = new StringBuilder();
		sb.append("<<<<< HTTP Response ").append(response == null ? null : response.getStatusLine()).append("\n");
		appendHeaders(sb, response == null ? null : response.getAllHeaders());
		i(clazz, sb.toString());
	}

	/**
	 * A null header array adds nothing; otherwise each header adds one "name: value" line.
	 */
	private static void appendHeaders(StringBuilder sb, Header[] headers) {
		if (headers == null) {
			return;
		}
		for (Header header : headers) {
			sb.append(header.getName()).append(": ").append(header.getValue()).append("\n");
		}
	}
}
