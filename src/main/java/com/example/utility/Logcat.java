/*
 * Static logging helpers: the int, boolean and float forms of e append "tag-->value" to the shared
 * Logger and swallow any exception.
 */
package com.example.utility;

public class Logcat {

	/**
	 * String messages, here and in w, i, d and v, are dropped.
	 */
	public static void e(String tag, String msg) {
	}

	public static void e(String tag, int msg) {
		try{
			Logger.getInstance().addLog(tag+"-->"+msg);
		}catch(Exception e){}
	}
	public static void e(String tag, boolean msg) {
		try{
			Logger.getInstance().addLog(tag+"-->"+msg);
		}catch(Exception e){}
	}

	public static void e(String tag, float msg) {
		try{
			Logger.getInstance().addLog(tag+"-->"+msg);
		}catch(Exception e){}
	}

	public static void e(String msg) {
	}

	public static void w(String tag, String msg) {
	}
	public static void i(String tag, String msg) {
	}
	public static void d(String tag, String msg) {
	}
	public static void v(String tag, String msg) {
	}

}
