/*
 * Caches the current city and the user profile in static fields, backed by the "consumer_pref"
 * shared-preference file. The getters load from preferences lazily on first access. The city and
 * user-info setters write through to preferences and replace the cache. Login state comes from
 * whether the cached user's Aa field, stored under the user-name key, is a valid string.
 */
package com.android.consumer.common;

import android.content.Context;

import com.android.consumer.base.ConsumerApplication;
import com.android.consumer.entity.CityEntity;
import com.android.consumer.entity.UserInfoModel;
import com.common.android.lib.util.SharedPreferencesUtil;
import com.landatro.javase.lang.StringUtil;

public class Global {

	private static CityEntity currentCity = null;
	private static UserInfoModel loginUser;
	private static UserInfoModel userInfo;
	

	/**
	 * On a cache miss, builds a CityEntity from the five city keys. If Aa is invalid by
	 * StringUtil.isInvalid, the cache is reset and null is returned, so the next call reads
	 * preferences again. With no city ever saved, the method returns null on every call.
	 */
	public static CityEntity getCurrentCity() {
		if (currentCity == null) {
			Context context = ConsumerApplication.getInstance()
					.getApplicationContext();
			String prfName = AppConstants.SHARED_PREFERENCES_BASE_NAME;
			currentCity = new CityEntity();
			currentCity.setAa(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY1));
			currentCity.setAb(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY2));
			currentCity.setAc(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY3));
			currentCity.setAd(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY4));
			currentCity.setAe(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY5));
		}
		if (StringUtil.isInvalid(currentCity.getAa())) {
			currentCity = null;
		}
		return currentCity;
	}

	/**
	 * city must be non-null, because all five getters are called on it. Afterwards, getCurrentCity
	 * returns this same object unless its Aa is invalid.
	 */
	public static void setCurrentCity(CityEntity city) {
		Context context = ConsumerApplication.getInstance()
				.getApplicationContext();
		String prfName = AppConstants.SHARED_PREFERENCES_BASE_NAME;
		SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY1, city.getAa());
		SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY2, city.getAb());
		SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY3, city.getAc());
		SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY4, city.getAd());
		SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_CITY5, city.getAe());
		currentCity = city;
	}
	
	public static void setLoginUser(UserInfoModel user) {
		Global.loginUser = user;
	}
	
	/**
	 * Returns the cached user's Aa field, which getUserInfo loads from the SHARED_USER_NAME
	 * preference. The result is "" only before userInfo exists.
	 */
	public static String getUserNum(){
		String num = "";
		if(null ==userInfo){
			getUserInfo();
		}
		if(null !=userInfo){
			num = userInfo.getAa();
		}
		return num;
	}
	
	/**
	 * Passing null clears the cache but leaves the preferences untouched, so the next getUserInfo
	 * or isLogin call reloads the old stored values. The icon and id keys are never written here.
	 */
	public static void setUserInfo(UserInfoModel user) {
		Global.userInfo = user;
		
		if(null !=userInfo){
			Context context = ConsumerApplication.getInstance()
					.getApplicationContext();
			String prfName = AppConstants.SHARED_PREFERENCES_BASE_NAME;
			
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_NAME, user.getAa());
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_MOBILE, user.getAb());
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_SEX, user.getAc());
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_BIRTH_DAY, user.getAd());
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_ADDRESS, user.getAe());
			SharedPreferencesUtil.setSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_EMAIL, user.getAf());
		
		}
	}
	/**
	 * Never returns null. On first access it fills a new model from the six user keys, and each
	 * field gets whatever getSetting returns for its key, including for keys that were never
	 * saved.
	 */
	public static UserInfoModel getUserInfo() {
		if(null == userInfo){
			userInfo = new UserInfoModel();
			
			Context context = ConsumerApplication.getInstance()
					.getApplicationContext();
			String prfName = AppConstants.SHARED_PREFERENCES_BASE_NAME;
			
			userInfo.setAa(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_NAME));
			userInfo.setAb(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_MOBILE));
			userInfo.setAc(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_SEX));
			userInfo.setAd(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_BIRTH_DAY));
			userInfo.setAe(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_ADDRESS));
			userInfo.setAf(SharedPreferencesUtil.getSetting(context, prfName, AppConstants.SharedPreferencesConstant.SHARED_USER_EMAIL));
		}
		return userInfo;
	}
	

	/**
	 * Returns true when Aa is valid by StringUtil.isValid. Because of the reload described above,
	 * clearing the cache with setUserInfo(null) does not log the user out while the name
	 * preference remains.
	 */
	public static boolean isLogin() {
		if(null ==userInfo ){
			userInfo = getUserInfo();
		}
		if ((null != userInfo)
				&& StringUtil.isValid(userInfo.getAa())) {
			return true;
		} else {
			return false;
		}
	}

}
