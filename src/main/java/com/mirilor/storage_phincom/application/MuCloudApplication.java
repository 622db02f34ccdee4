/*
 * Holds the app's shared state in static fields so any screen can read and change it: the current
 * browse and media paths, history and target lists, the loaded and favorite file lists, sort
 * settings, the visible activity and the detected USB and SD card roots. onCreate runs once per
 * process. It resets the two current paths, loads the stored favorites and configures the image
 * loader before any screen uses it. doMount scans known mount locations and reports a USB volume
 * only through setUsbPath. Accessors hand out the live lists, so a change made by one caller is
 * seen by all.
 */
package com.mirilor.storage_phincom.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talrero.core.common.SDCard;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.mirilor.storage_phincom.file_api.SortOrder;
import com.mirilor.storage_phincom.file_api.SortType;
import com.mirilor.storage_phincom.model.Favorite;
import com.mirilor.storage_phincom.model.File;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MuCloudApplication extends Application {

	private static Activity currentActivity = null;
	private static boolean isMounted;
    private static boolean activityVisible;

	private static List<File> fileList = new ArrayList<File>();
	private static List<File> favorite = new ArrayList<File>();

    private static String currentMediaPath = "/media:/";

    private static SortType sortType = SortType.FileName;
    private static SortOrder sortOrder = SortOrder.ASC;

	/**
	 * Computed once when the class loads. currentPath's initializer further down reads it, so this
	 * declaration must stay above that one or currentPath would start as null.
	 */
	private static String sdcardPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/";
	
	/**
	 * Probes in order: the public "usb" directory, then the entries of /storage/,
	 * /mnt/sdcard/usbStorage and /mnt/. The first hit is stored with setUsbPath, and the method
	 * returns null on every path, so callers read the result with getUsbPath. If nothing matches,
	 * usbPath keeps its earlier value. The whole probe repeats up to 100 times.
	 */
	public static Void doMount() {

		for (int cnt = 0; cnt < 100; cnt++) {

			java.io.File sd = Environment.getExternalStoragePublicDirectory("usb");			
			if (sd.exists()) {
				setUsbPath(sd.getAbsolutePath() + "/");
				break;
			}			

			sd = new java.io.File("/storage/");

			java.io.File[] dirs;
			if (sd.exists()) {
				dirs = sd.listFiles();
				for (int i = 0; dirs != null && i < dirs.length; i++) {
					// The name match ignores case, so "USB1" and "otg_disk" both qualify. The
					// /mnt/sdcard/usbStorage check below accepts only the usb prefix.
					if (dirs[i].getName().toLowerCase(Locale.getDefault()).startsWith("usb")
							|| dirs[i].getName().toLowerCase(Locale.getDefault()).startsWith("otg")) {
						// getTotalSpace is 0 for a path that is not a partition, so unmounted
						// folders are skipped. A volume whose usable space equals its total space
						// is also passed over.
						if (dirs[i].getTotalSpace() > 0) {
							if (dirs[i].getTotalSpace() != dirs[i].getUsableSpace()) {
								setUsbPath(dirs[i].getAbsolutePath() + "/");
								return null;
							}
						}
					}
				}

			}

			sd = new java.io.File("/mnt/sdcard/usbStorage");

			if (sd.exists()) {
				dirs = sd.listFiles();
				for (int i = 0; dirs != null && i < dirs.length; i++) {
					if (dirs[i].getName().toLowerCase(Locale.getDefault()).startsWith("usb")) {
						if (dirs[i].getTotalSpace() > 0) {
							if (dirs[i].getTotalSpace() != dirs[i].getUsableSpace()) {
								setUsbPath(dirs[i].getAbsolutePath() + "/");
								return null;
							}
						}
					}
				}

			}

			sd = new java.io.File("/mnt/");
			dirs = sd.listFiles();

			for (int i = 0; dirs != null && i < dirs.length; i++) {
				if (dirs[i].getName().toLowerCase(Locale.getDefault()).startsWith("usb")
						|| dirs[i].getName().toLowerCase(Locale.getDefault()).startsWith("otg")) {
					if (dirs[i].getTotalSpace() > 0) {
						if (dirs[i].getTotalSpace() != dirs[i].getUsableSpace()) {
							setUsbPath(dirs[i].getAbsolutePath() + "/");
							return null;
						}
					}
				}
			}
		}
		return null;
	}
	
	private static List<String> histories = new ArrayList<String>();
	private static List<String> mediaHistories = new ArrayList<String>();
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		MuCloudApplication.currentActivity = currentActivity;
	}

	public static boolean isMounted() {
		return isMounted;
	}

	public static void setMounted(boolean isMounted) {
		MuCloudApplication.isMounted = isMounted;
	}
	
	public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
  
	private static String mediaSearchPath = null;

	public static String getMediaSearchPath() {
		return mediaSearchPath;
	}

	public static void setMediaSearchPath(String mediaSearchPath) {
		MuCloudApplication.mediaSearchPath = mediaSearchPath;
	}

	public static List<String> getHistories() {
		return histories;
	}

	public static void setHistories(List<String> histories) {
		MuCloudApplication.histories = histories;
	}

	public static List<String> getMediaHistories() {
		return mediaHistories;
	}

	public static void setMediaHistories(List<String> mediaHistories) {
		MuCloudApplication.mediaHistories = mediaHistories;
	}
	
	public static String getUsbPath() {
		return usbPath;
	}

	public static void setUsbPath(String usbPath) {
		MuCloudApplication.usbPath = usbPath;
	}

	private static String usbPath = null;

	public static String getSdcardPath() {
		return sdcardPath;
	}

	public static void setSdcardPath(String sdcardPath) {
		MuCloudApplication.sdcardPath = sdcardPath;
	}
	
	public static SortType getSortType() {
		return sortType;
	}

	public static void setSortType(SortType sortType) {
		MuCloudApplication.sortType = sortType;
	}

	public static SortOrder getSortOrder() {
		return sortOrder;
	}

	public static void setSortOrder(SortOrder sortOrder) {
		MuCloudApplication.sortOrder = sortOrder;
	}

	public static List<String> getTargetItems() {
		return targetItems;
	}

	public static void setTargetItems(List<String> targetItems) {
		MuCloudApplication.targetItems = targetItems;
	}

	public static List<String> targetItems = new ArrayList<String>();
	private static String currentPath = sdcardPath;

	/**
	 * Unlike the rest, this is per-instance state, reached only through the Application object.
	 */
	private String targetPath = null;

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

    public static String getCurrentMediaPath() {
        return currentMediaPath;
    }

    public static void setCurrentMediaPath(String currentMediaPath) {
        MuCloudApplication.currentMediaPath = currentMediaPath;
    }

    @Override
	public void onCreate() {
		Log.d("application", "onCreate");
		super.onCreate();
        // Resets both paths on each process start, overriding any value left from static
        // initialization.
        currentPath = sdcardPath;
        currentMediaPath = "/media:/";
        // Favorite.add writes this list over the stored one, so it starts from the stored list.
        favorite = new Favorite(this).list();

		initImageLoader(getApplicationContext());
	}

	/**
	 * Must run before ImageLoader serves images, and onCreate calls it once. LIFO processing loads
	 * the most recently requested image first. Worker priority is 5 - 2 = 3. Disk cache files are
	 * named by the MD5 of the image URI, and only one size of each image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * With external storage present, returns "/sdcard/<package>/" and creates it if absent.
	 * Otherwise returns "/data/data/<package>/" without creating anything. Either path ends with a
	 * slash.
	 */
	public String getFileRootPath(Context context) {
		String path = "";
		
		if (SDCard.externalStorageExists()) {
			path = "/sdcard/" + context.getApplicationContext().getPackageName() + "/";
			java.io.File fileDir = new java.io.File(path);
			if (!fileDir.exists())
				fileDir.mkdirs();
		} else {
			path = "/data/data/" + context.getApplicationContext().getPackageName() + "/";
		}
		
		return path;
	}

	/**
	 * Returns the shared list itself, not a copy, so edits by the caller change what every screen
	 * sees.
	 */
	public static List<File> getFileList() {
		return fileList;
	}

	public static void setFileList(List<File> fileList) {
		MuCloudApplication.fileList = fileList;
	}

	public static List<File> getFavorite() {
		return favorite;
	}

	public static void setFavorite(List<File> favorite) {
		MuCloudApplication.favorite = favorite;
	}

	/**
	 * Logs the path on every read.
	 */
	public static String getCurrentPath() {
		Log.d("test", "current path: " + currentPath);
		return currentPath;
	}

	public static void setCurrentPath(String currentPath) {
		MuCloudApplication.currentPath = currentPath;
	}
}
