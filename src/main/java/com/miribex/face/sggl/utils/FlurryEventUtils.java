/*
 * Sends Flurry analytics events, including an "Active_User" event limited to once per calendar day
 * for each gp and sc pair. The time of the last send is stored through PreferenceUtils as a
 * millisecond timestamp string. That write runs on a cached thread pool, and the event itself is
 * sent on the caller's thread.
 */
package com.miribex.face.sggl.utils;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.PreferenceUtils;

public class FlurryEventUtils {
	public static final String EXCEPTION ="Exception";
	/**
	 * Used only for the PreferenceUtils writes in logActiveUser, so those writes happen off the
	 * caller's thread.
	 */
	static ExecutorService _threadPool = Executors.newCachedThreadPool();

	/**
	 * 判断两个时间戳是否表示同一天
	 */
	private static boolean isSameDate(String time1,String time2){
		try {
			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			// Formatting to this pattern and parsing back drops the milliseconds. The day
			// comparison then uses the default time zone.
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			Long time_1 = new Long(time1);
			Long time_2 = new Long(time2);
			String d1 = sdf1.format(time_1);
			String d2 = sdf2.format(time_2);
			Date date1 = sdf1.parse(d1);
			Date date2 = sdf2.parse(d2);
			cal1.setTime(date1);
			cal2.setTime(date2);
			boolean issameday = isSameDay(cal1,cal2);
			return issameday;
		} catch (Exception e) {
			e.printStackTrace();
			return  false;
		}

	}

	/**
	 * Compares era, year and day of year, so 23:59 and 00:01 on the next day count as different
	 * days.
	 */
	private static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if(cal1 != null && cal2 != null){
			if(cal1.get(Calendar.ERA)==cal2.get(Calendar.ERA)
					&&cal1.get(Calendar.YEAR)==cal2.get(Calendar.YEAR)
					&&cal1.get(Calendar.DAY_OF_YEAR)==cal2.get(Calendar.DAY_OF_YEAR)){
				return true;
			}
		}

		return false;
	}

	public static void logActiveUser(final Context c, final String gp, final String sc){
		// The gp and sc values are joined with no separator, so gp "ab" with sc "c" and gp "a"
		// with sc "bc" share the key "abc".
		final String uesCase = gp + sc;
		String record = PreferenceUtils.getString(c,"ActiveUser_Record",uesCase);

		final Date today = new Date();

		// A null record is treated as never logged: the timestamp is stored and the event is sent.
		if(null == record){
			_threadPool.execute(new Runnable() {
				@Override
				public void run() {
					PreferenceUtils.putString(c,"ActiveUser_Record",uesCase,String.valueOf(today.getTime()));
				}
			});
			sendFlurryEvent("Active_User", gp, sc);
		}
		if(null != record){
			// A stored record that fails to parse counts as a different day, so the event is sent
			// again and the record is overwritten.
			boolean issamedate = isSameDate(String.valueOf(today.getTime()),record);
			if(!issamedate){
				_threadPool.execute(new Runnable() {
					@Override
					public void run() {
						PreferenceUtils.putString(c,"ActiveUser_Record",uesCase,String.valueOf(today.getTime()));
					}
				});
				sendFlurryEvent("Active_User", gp, sc);
			}
		}

	}

	/**
	 * Nothing is logged if any argument is null or empty. gp becomes the parameter key and sc its
	 * value.
	 */
	public static void sendFlurryEvent(String actionType, String gp, String sc){
		if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(gp)
				|| TextUtils.isEmpty(sc)) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put(gp, sc);
		FlurryAgent.logEvent(actionType, param);
	}

	/**
	 * Uses "home_item_click" as both the event name and the parameter key.
	 */
	public static void sendHomeEvent(String item) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("home_item_click", item);
		FlurryAgent.logEvent("home_item_click", param);
	}

	public static void sendSizeEvent(String size) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("gallery_item_click", size);
		FlurryAgent.logEvent("gallery_item_click", param);
	}

}
