package com.dordavio.camera.utils;

public class Logger {

	/**
	 * Levels rise in severity from 1 to 5; TEST sits above ERROR.
	 */
	private static final int VERBOSE = 1;
	private static final int DEBUG = 2;
	private static final int INFO = 3;
	private static final int WARN = 4;
	private static final int ERROR = 5;
	private static final int TEST = 6;

	private static final int LOG_MAX_LENGTH = 10000;

	/**
	 * Send a {@link #VERBOSE} log message
	 *
	 * @param msg
	 * @param objs
	 */
	public static void v(String msg, Object... objs) {
		subLog(VERBOSE, msg, objs);
	}

	/**
	 * Send a {@link #DEBUG} log message
	 *
	 * @param msg
	 * @param objs
	 */
	public static void d(String msg, Object... objs) {
		subLog(DEBUG, msg, objs);
	}

	/**
	 * Send an {@link #INFO} log message
	 *
	 * @param msg
	 * @param objs
	 */
	public static void i(String msg, Object... objs) {
		subLog(INFO, msg, objs);
	}

	/**
	 * Send a {@link #WARN} log message
	 *
	 * @param msg
	 * @param objs
	 */
	public static void w(String msg, Object... objs) {
		subLog(WARN, msg, objs);
	}

	/**
	 * Send an {@link #ERROR} log message
	 *
	 * @param msg
	 * @param objs
	 */
	public static void e(String msg, Object... objs) {
		subLog(ERROR, msg, objs);
	}

	/**
	 * Logs at TEST level with "TAG-TEST" as the message and objs as arguments.
	 */
	public static void test(Object... objs) {
		subLog(TEST, "TAG-TEST", objs);
	}

	// ---------------------------------------------------------
	// helpers
	private static StringBuilder buildMessage(Object... objs) {
		// Every item is followed by a space and a null prints as a space, so ("a", null, 1) gives
		// "a   1 ".
		final StringBuilder buf = new StringBuilder();
		for (Object o : objs) {
			buf.append(null == o ? " " : o.toString());
			buf.append(" ");
		}
		return buf;
	}

	private static void subLog(int level, String msg, Object... params) {


	}

	private static void printLog(int type, String tag, String msg) {
	}

}
