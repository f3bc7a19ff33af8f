package com.example.utility;

/**
 * Log Manager class. Appends entries to the log string
 * and can fetch the collected log.
 * 
 */
public class Logger {

	private String log = "";
	private static Logger logger = null;
	/**
	 * Returns single instance of Logger
	 */
	public static Logger getInstance() {
		// Lazy creation with no synchronization; two threads arriving together could each build an
		// instance and one log would be lost.
		if (logger == null) {
			logger = new Logger();
		}
		return logger;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void addLog(String log) {
		// The log only grows, since each entry is concatenated onto the whole string; setLog is
		// the only way to shrink it.
		this.log += "----\n----"+log;
	}
	/**
	 * Returns log string
	 */
	public String getLog() {
		return log;
	}

}
