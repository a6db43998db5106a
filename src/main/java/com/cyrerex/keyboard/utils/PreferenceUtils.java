/*
 * Wraps one private SharedPreferences file for the whole process, reached through getInstance. The
 * typed setValue overloads write through one shared editor and commit synchronously each time. The
 * typed getters read with defaults the caller supplies.
 */
package com.cyrerex.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mSharedPreferencesEditor;
	private static PreferenceUtils mSharedPreferenceUtils;
	protected Context mContext;

	private PreferenceUtils(Context context) {
		this.mContext = context;
		mSharedPreferences = context.getSharedPreferences("goalKeyboard.Arabic", Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
	}

	public float getFloatValue(String tag, float defaultValue) {
		return mSharedPreferences.getFloat(tag, defaultValue);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance. It stores the
	 * application context, not the caller's context.
	 */
	public synchronized static PreferenceUtils getInstance(Context context) {
		if (mSharedPreferenceUtils == null) {
			mSharedPreferenceUtils = new PreferenceUtils(
					context.getApplicationContext());
		}
		return mSharedPreferenceUtils;
	}

	public void setValue(String tag, String text) {
		mSharedPreferencesEditor.putString(tag, text);
		// commit writes to storage before it returns, so every setter blocks the calling thread
		// until the write finishes.
		mSharedPreferencesEditor.commit();
	}

	public void setValue(String tag, int value) {
		mSharedPreferencesEditor.putInt(tag, value);
		mSharedPreferencesEditor.commit();
	}

	public void setValue(String tag, float value) {
		mSharedPreferencesEditor.putFloat(tag, value);
		mSharedPreferencesEditor.commit();
	}

	public void setValue(String tag, double value) {
		// Doubles are stored as strings. Read them back with getStringValue and
		// Double.parseDouble; getFloatValue on such a key throws ClassCastException.
		setValue(tag, Double.toString(value));
	}

	public void setValue(String tag, long value) {
		mSharedPreferencesEditor.putLong(tag, value);
		mSharedPreferencesEditor.commit();
	}

	public void setValue(String tag, boolean isReady) {
		mSharedPreferencesEditor.putBoolean(tag, isReady);
		mSharedPreferencesEditor.commit();
	}

	public String getStringValue(String tag, String defaultValue) {
		return mSharedPreferences.getString(tag, defaultValue);
	}

	public String getCurrentTheme(String tag) {
		String currentTheme = mSharedPreferences.getString(tag, null);
		// Falls back to the first theme constant only when the key is absent. Any stored value,
		// even an empty string, is returned as it is.
		if (currentTheme == null) {
			currentTheme = Constants.THEME_BG.THEME_1;
		}
		return currentTheme;
	}

	public int getIntValue(String tag, int defaultValue) {
		return mSharedPreferences.getInt(tag, defaultValue);
	}

	public long getLongValue(String tag, long defaultValue) {
		return mSharedPreferences.getLong(tag, defaultValue);
	}

	public boolean getBoolanValue(String tag, boolean defaultValue) {
		return mSharedPreferences.getBoolean(tag, defaultValue);
	}

	public void removeKey(String key) {
		if (mSharedPreferencesEditor != null) {
			mSharedPreferencesEditor.remove(key);
			mSharedPreferencesEditor.commit();
		}
	}

	public void clear() {
		// Removes every key in the file, including keys written without going through this class.
		mSharedPreferencesEditor.clear().commit();
	}

}
