/*
 * Finds and lists mp3 files on external storage, keeping all of its state in static fields shared
 * by every caller. The default folder is stored in the private file "default_dir". getDefaultDir
 * reads it, falling back to and creating the Music folder; setDefaultDir writes it.
 * getMemoryPalayFiles scans a folder, records it in lastDir, rebuilds the path-to-index map and
 * pushes the indexed song list into Mp3Player2. refrestMemoryPlayLst rescans lastDir and refreshes
 * MemoryListFragment, and getSongIndex looks up positions from the latest scan.
 */
package com.example.streammusicplayer;

import android.content.Context;
import android.os.Environment;

import com.example.model.SongFile;
import com.example.utility.Logcat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SongsManager {
	// SDCard Path
	public static String ROOT_DIR = Environment.getExternalStorageDirectory()
			.getPath();
	static InputStreamReader in = null;
	public static String DEFAULT_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/Music";
	private static String DEFAULT_DIR_SETTING_FILE = "default_dir";
	/**
	 * Folder of the most recent scan. It stays null until getMemoryPalayFiles runs.
	 */
	public static String lastDir = null;
	/**
	 * Maps each mp3 path to its position in the SongFile list given to Mp3Player2. A new map
	 * replaces it on every scan.
	 */
	public static HashMap<String, Integer> fileSongFileIndexes;
	private static Context mcontext;

	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

	public static String getDefaultDir(Context context) {
		mcontext = context;
		String defaultDir = null;
		File file;
		try {
			// reader will lines in content.
			file = context.getFileStreamPath(DEFAULT_DIR_SETTING_FILE);

			// Creating an empty file on first run makes readLine return null, which falls through
			// to DEFAULT_DIR.
			if (!file.exists()) {
				file.createNewFile();
			}

			// open file for read.
			in = new InputStreamReader(
					context.openFileInput(DEFAULT_DIR_SETTING_FILE));
			BufferedReader br = new BufferedReader(in);

			defaultDir = br.readLine();
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null covers an empty settings file and any read failure. A stored value also replaces
		// DEFAULT_DIR, which getMemoryPlayList and getPlayList read.
		if (defaultDir == null) {
			file = new File(DEFAULT_DIR);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			defaultDir = DEFAULT_DIR;
		} else
			DEFAULT_DIR = defaultDir;

		Logcat.e("=====default dir", defaultDir);
		return defaultDir;
	}

	public static void refrestMemoryPlayLst() {
		List<File> latestfils = null;
		// With no previous scan, refreshAdapter receives null.
		if (lastDir != null)
			latestfils = getMemoryPalayFiles(lastDir);

		MemoryListFragment.refreshAdapter(latestfils);
	}

	public static void setDefaultDir(Context context, String defaultDir) {
		FileOutputStream fos;
		try {
			fos = context.openFileOutput(DEFAULT_DIR_SETTING_FILE,
					Context.MODE_PRIVATE);
			// Writes the path with no newline, so readLine in getDefaultDir reads it back as the
			// whole first line.
			fos.write(defaultDir.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static List<File> getDefaultMemoryPlayFiles(Context context) {
		// The player's current folder takes priority over the stored default.
		return Mp3Player2.getDir() != null ? getMemoryPalayFiles(Mp3Player2
				.getDir()) : getMemoryPalayFiles(getDefaultDir(context));
	}

	public static Integer getSongIndex(String filePath) {
		// Returns null for any path that was not an mp3 in the latest scan.
		return fileSongFileIndexes.get(filePath);
	}

	public static List<File> getMemoryPalayFiles(String path) {
		lastDir = path;
		List<File> files = new ArrayList<File>();
		fileSongFileIndexes = new HashMap<String, Integer>();

		ArrayList<SongFile> sf = new ArrayList<SongFile>();
		int songIndex = 0;
		List<File> filteredFile = new ArrayList<File>();
		File parent = new File(path);
		try {
			// Creates a missing folder before it is listed.
			if (!parent.exists() || !parent.isDirectory()) {
				parent.mkdirs();
			}

			// The folder itself is added first. Its path is a prefix of every child path, so after
			// sorting it stays at the top.
			files.add(parent);
			// get file(s); a folder that can't be listed gives null and adds none.
			File[] children = parent.listFiles();
			if (children != null && children.length > 0)
				files.addAll(Arrays.asList(children));

			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File file1, File file2) {
					return file1.getPath().toLowerCase()
							.compareTo(file2.getPath().toLowerCase());
				}
			});

			for (File file : files) {
				// Readable non-files, such as the folder itself and its subfolders, are kept for
				// navigation, and only .mp3 files get indexes. For example, a sorted [Music,
				// Music/a.mp3, Music/b.txt, Music/c.MP3] keeps Music, a.mp3=0 and c.MP3=1, and
				// drops b.txt.
				if (!file.isFile() && file.canRead()) {
					filteredFile.add(file);
				} else if (file.getName().length() > 4
						&& file.getName()
								.substring(file.getName().length() - 4,
										file.getName().length()).toLowerCase()
								.equals(".mp3")) {
					filteredFile.add(file);
					SongFile s = new SongFile();
					// Adding each song to SongList
					s.setFileName(file.getName());
					s.setFilePath(file.getPath());
					sf.add(s);
					fileSongFileIndexes.put(file.getPath(), songIndex);
					songIndex++;
				}
			}

			// Passes the same list the indexes were counted against, so getSongIndex positions
			// match the player's list.
			Mp3Player2.setSongList(sf, parent.getPath());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return filteredFile;
	}

	public static ArrayList<SongFile> getMemoryPlayList() {
		ArrayList<SongFile> songsList = new ArrayList<SongFile>();

		try {
			File home = new File(DEFAULT_DIR);
			// Looks only at DEFAULT_DIR without recursion, keeping files that end in .mp3 in any
			// letter case.
			if (home.listFiles().length > 0) {
				for (File file : home.listFiles()) {
					if (file.isFile() && file.getName().length() > 4
							&& file.getName()
									.substring(file.getName().length() - 4,
											file.getName().length())
									.toLowerCase().equals(".mp3")) {
						SongFile s = new SongFile();
						// Adding each song to SongList
						s.setFileName(file.getName());
						s.setFilePath(file.getPath());
						songsList.add(s);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return songsList;
	}

	// Constructor
	public SongsManager() {

	}

	/**
	 * Reads all files in the default directory and stores their titles and
	 * paths in the ArrayList
	 * */
	public ArrayList<HashMap<String, String>> getPlayList() {
		// Entries are appended to the instance songsList, so they build up across calls. Only mp3
		// names are taken, and each title drops the last four characters, so "song.mp3" becomes
		// "song".
		File home = new File(DEFAULT_DIR);

		if (home.listFiles(new FileExtensionFilter()).length > 0) {
			for (File file : home.listFiles(new FileExtensionFilter())) {
				HashMap<String, String> song = new HashMap<String, String>();
				song.put("songTitle", file.getName().substring(0,
						(file.getName().length() - 4)));
				song.put("songPath", file.getPath());

				// Adding each song to SongList
				songsList.add(song);
			}
		}
		// return songs list array
		return songsList;
	}

	public static class FileExtensionFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			// Matches only an all-lowercase or all-uppercase extension, while the checks above
			// lowercase the name before comparing.
			return (name.endsWith(".mp3") || name.endsWith(".MP3"));
		}
	}

}
