package com.example.streammusicplayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Starts stubs/SearchServer.java once for the test run, as the README's start command does, and
 * points HttpUtility at it through the streammedia.url property.
 */
public class StubServer {
	private static String url;

	public static synchronized String start() throws Exception {
		if (url == null) {
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			final Process server = new ProcessBuilder(java, "stubs/SearchServer.java", "0").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.destroy();
				}
			});
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			url = line.substring(line.indexOf("http"));
		}
		System.setProperty("streammedia.url", url);
		return url;
	}
}
