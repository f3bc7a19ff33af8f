/*
 * Tests helper classes independently under Robolectric. RetrieveData is read against shadow
 * telephony, Wi-Fi and Build values. SongsManager.getPlayList and Logcat with Logger are checked
 * against a folder created here. Utilities' time, progress and size conversions are checked
 * against worked numbers, and HttpUtility against an address where no server is expected.
 */
package com.example.streammusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.example.utility.Logcat;
import com.example.utility.Logger;
import com.example.utility.RetrieveData;
import com.example.utility.Utilities;
import com.streammedia.library.HttpUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Device data, the play list and the log, and the rules the screens rest on: timer, progress and
 * size labels, and a search server that does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	@Test
	public void retrieveDataReadsDeviceNetworkAndBuild() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		RetrieveData data = new RetrieveData();

		// The device ID comes from telephony; when that is null, the Wi-Fi MAC address is
		// returned.
		phone.setDeviceId("356938035643809");
		assertEquals("356938035643809", data.getDeviceID(app));
		phone.setDeviceId(null);
		assertEquals("02:00:00:aa:bb:cc", data.getDeviceID(app));

		// The operator "310260" splits into its first three digits as MCC and the rest as MNC.
		phone.setNetworkOperator("310260");
		assertEquals("310", data.getMCC(app));
		assertEquals("260", data.getMNC(app));
		phone.setLine1Number("5551234");
		assertEquals("5551234", data.getPhoneNumber(app));
		// An empty line number gives the fixed value asserted, not an empty string.
		phone.setLine1Number("");
		assertEquals("97787887", data.getPhoneNumber(app));
		phone.setIsNetworkRoaming(true);
		assertTrue(data.isNetworkRoaming(app));
		phone.setNetworkCountryIso("us");
		assertEquals("us", data.getCountry_Code(app));

		// Build fields set on ShadowBuild come back unchanged.
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Phone 1");
		assertEquals("15", data.getOS_Version(app));
		assertEquals("Acme", data.getManufacturer(app));
		assertEquals("Phone 1", data.getModel(app));
	}

	@Test
	public void playListListsDefaultFolderAndLogcatKeepsNumbersAndFlags() throws Exception {
		File dir = new File(SongsManager.DEFAULT_DIR);
		dir.mkdirs();
		new File(dir, "song.mp3").createNewFile();
		// A folder and a text file sit beside the single mp3; only the mp3 is listed, its title
		// without ".mp3".
		new File(dir, "ab").mkdirs();
		new File(dir, "notes.txt").createNewFile();
		ArrayList<HashMap<String, String>> list = new SongsManager().getPlayList();
		assertEquals(1, list.size());
		assertEquals("song", list.get(0).get("songTitle"));
		assertEquals(new File(dir, "song.mp3").getPath(), list.get(0).get("songPath"));

		// Numbers, booleans and floats are logged, each as "----\n----key-->value" appended in
		// order; the string entry is not logged.
		Logcat.e("count", 5);
		Logcat.e("ready", true);
		Logcat.e("ratio", 1.5f);
		Logcat.e("text", "dropped");
		assertEquals("----\n----count-->5----\n----ready-->true----\n----ratio-->1.5", Logger.getInstance().getLog());
	}

	@Test
	public void timerProgressAndSizeLabels() {
		Utilities utils = new Utilities();
		// 185 000 ms is 3 min 5 s, giving "3:05"; 3 725 000 ms is 1 h 2 min 5 s, so hours come
		// first.
		assertEquals("3:05", utils.milliSecondsToTimer(185000));
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
		// 30 000 of 120 000 is 25 percent; a zero total gives 0.
		assertEquals(25, utils.getProgressPercentage(30000, 120000));
		assertEquals(0, utils.getProgressPercentage(30000, 0));
		// 50 percent of 240 000 ms is 120 000 ms.
		assertEquals(120000, utils.progressToTimer(50, 240000));
		assertEquals("0.0B", Utilities.readableFileSize(0));
		// Sizes step by 1024, so 1536 bytes is "1.5KB" and 5 × 1024 × 1024 is "5.0MB"; zero gives
		// "0.0B".
		assertEquals("1.5KB", Utilities.readableFileSize(1536));
		assertEquals("5.0MB", Utilities.readableFileSize(5 * 1024 * 1024));
	}

	@Test
	public void unreachableSearchServerGivesEmptyLists() {
		// The streammedia.url property points HttpUtility at a loopback port; both requests must
		// then give empty lists.
		System.setProperty("streammedia.url", "http://127.0.0.1:1/");
		HttpUtility http = new HttpUtility();
		assertTrue(http.requestPopularSearch().isEmpty());
		assertTrue(http.requestHttp("love").isEmpty());
	}
}
