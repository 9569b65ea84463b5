/*
 * Holds app-wide constants: a debug switch, the shared-preference file name and its keys, intent
 * extra names, and file-system paths under a "consumer" folder on the external storage root. The
 * paths are built once, when FileConstant is first loaded, from SDCardUtil.getSDCardPath(). The
 * mkdirs helper creates any of those directories on demand.
 */
package com.android.consumer.common;

import com.common.android.lib.util.SDCardUtil;

import java.io.File;

public final class AppConstants {
	
	public static final boolean DEBUG = false;
	
	public static final String VERIFY_KEY = "consumer";
	
	/* Consant save into shared preferences.*/
	public static final String SHARED_PREFERENCES_BASE_NAME = "consumer_pref";
	/**
	 * Global maps SHARED_CITY1 to SHARED_CITY5 onto the five CityEntity fields Aa to Ae. It maps
	 * the name, mobile, sex, birthday, address and email keys onto UserInfoModel fields Aa to Af.
	 */
	public static final class SharedPreferencesConstant {
		
		public static final String SHARED_CITY1 = "prf_city1";
		public static final String SHARED_CITY2 = "prf_city2";
		public static final String SHARED_CITY3 = "prf_city3";
		public static final String SHARED_CITY4 = "prf_city4";
		public static final String SHARED_CITY5 = "prf_city5";
		
		public static final String SHARED_USER_NAME = "prf_user_name";
		public static final String SHARED_USER_MOBILE = "prf_user_mobile";
		public static final String SHARED_USER_SEX = "prf_user_sex";
		public static final String SHARED_USER_BIRTH_DAY = "prf_user_birth_day";
		public static final String SHARED_USER_ADDRESS = "prf_user_address";
		public static final String SHARED_USER_EMAIL = "prf_user_email";
		public static final String SHARED_USER_ICON = "prf_user_icon";
		public static final String SHARED_USER_ID = "prf_user_id";
	}
	
	/* Intent Extra data name. */
	public static final class IntentExtraConstant {
		public static final String EXTRA_DEVICE_ENTITY = "extra_device_entity";
		public static final String EXTRA_USER_ENTITY = "extra_user_entity";
	}
	public class HttpConstants {
	}
	
	/* File Constants. */
	public static final class FileConstant{
	
		public static final String CACHE_FILE_EXT_NAME = ".jpg";
		public static final String TEMP_FILE_EXT_NAME = ".tmp";
		public static final String FILE_TEMP_IMG = "temp_img";
		
		/**
		 * Read once, at class initialization, so every derived path keeps the root returned at
		 * that moment. For example, with a root of "/sdcard", DIR_APK_LOG is
		 * "/sdcard/consumer/log" and FILE_CRASH_LOG is "/sdcard/consumer/log/consumer.log".
		 */
		private static final String ROOT = SDCardUtil.getSDCardPath();
		public static final String CONSUMER_APP_BASE_PATH = ROOT + File.separator + "consumer";
		public static final String DIR_APK_UPGRADE = CONSUMER_APP_BASE_PATH + File.separator + "upgrade";
		public static final String DIR_APK_LOG = CONSUMER_APP_BASE_PATH + File.separator + "log";
		public static final String DIR_APK_TEMP = CONSUMER_APP_BASE_PATH + File.separator + "temp"; 
		public static final String DIR_APK_CACHE = CONSUMER_APP_BASE_PATH + File.separator + "cache";
		public static final String DIR_APK_URL_CACHE = DIR_APK_CACHE + File.separator + "url";
		public static final String DIR_APK_IMG = CONSUMER_APP_BASE_PATH + File.separator + "image";
		public static final String FILE_CRASH_LOG = DIR_APK_LOG+ File.separator + "consumer.log";
		public static final String FILE_APK_IMG_CACHE = DIR_APK_TEMP + File.separator + "temp_img.cache";
		public static final String FILE_APK_IMG_LOAD_CACHE = DIR_APK_TEMP + File.separator + "temp_img_load.cache";
		public static final String FILE_APK_IMG_CAPTURE_CACHE = DIR_APK_TEMP + File.separator + "temp_img_capture.cache";
		public static final String FILE_APK_DOWNLOAD_PATH = CONSUMER_APP_BASE_PATH  + File.separator + "apk" + File.separator + "youdao";
		/**
		 * Unlike the other paths, this one sits outside the consumer folder: it is
		 * ROOT/DCIM/Camera.
		 */
		public static final String SYSTEM_CAMERA_PATH = AppConstants.FileConstant.ROOT + File.separator + "DCIM" + File.separator + "Camera";
		
		/**
		 * Creates the directory and any missing parents, then returns the same path so a call can
		 * be used inline in an expression. A false result from File.mkdirs is not reported.
		 * Exceptions are printed, and the path is still returned.
		 */
		public static String mkdirs(final String path) {
			try {
				final File file = new File(path);
				if(!file.exists()) {
					file.mkdirs();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return path;
		}
	}
}
