package com.example.streammusicplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * The host's part in the tests: the stub search server, the services the app binds, and the main
 * looper that AsyncTask results wait on.
 */
public class Host {
	private static String url;

	/**
	 * Starts stubs/SearchServer.java once for the test run, as the README's start command does, and
	 * points HttpUtility at it through the streammedia.url property.
	 */
	public static synchronized String startServer() throws Exception {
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

	/**
	 * Starts the launcher activity as the manifest names it.
	 */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
				launch).setup().get();
	}

	/**
	 * Lets MusicService answer the app's bindService.
	 */
	public static MusicService bindableMusicService() {
		Application app = RuntimeEnvironment.getApplication();
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				service.onBind(null));
		return service;
	}

	/**
	 * Runs PlayerService with each intent that the app started it with.
	 */
	public static void runStartedServices() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService()) {
			if (PlayerService.playerService == null) {
				Robolectric.buildService(PlayerService.class).create();
			}
			PlayerService.playerService.onStartCommand(intent, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds, while background work goes on.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}
}
