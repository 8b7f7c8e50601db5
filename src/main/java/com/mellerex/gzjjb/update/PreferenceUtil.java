/*
 * Saves ints, strings and Gson-serialized objects in one private SharedPreferences file named by
 * PREFERENCES_NAME. Every method is synchronized on the class, and writes use commit, which
 * finishes the disk write before returning. Objects are stored as JSON strings, so getString can
 * read what putObject wrote.
 */
package com.mellerex.gzjjb.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceUtil {
	
	/**
	 * Public and not final, so reassigning it sends all later reads and writes to another file.
	 */
	public static String PREFERENCES_NAME = "cn.mellerex.gzjjb.preferences";

	public synchronized static void putInt(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public synchronized static int getInt(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as 0, the same as a stored 0.
		return sp.getInt(key, 0);
	}
	
	public synchronized static void putString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public synchronized static String getString(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// A missing key reads as null.
		return sp.getString(key, null);
	}

	public synchronized static <T> void putObject(Context context, String key, T value) {
		// A null value is ignored, leaving any earlier value under the key.
		if (value != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			Gson gson = new Gson();
			editor.putString(key, gson.toJson(value));
			editor.commit();
		}
	}

	public synchronized static <T> T getObject(Context context, String key, Class<T> tClass) {
		T t = null;
		// A null key or absent entry gives null; otherwise the stored JSON is parsed into tClass.
		if (key != null) {
			SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
			String string = sp.getString(key, null);
			if (string != null) {
				Gson gson = new Gson();
				t = gson.fromJson(string, tClass);
			}
		}
		return t;
	}
}
