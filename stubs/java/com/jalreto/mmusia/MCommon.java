/*
 * Plain stand-in for the publisher's news library, written for SuperCombos from its calls: a
 * device id that stays the same across launches.
 */
package com.jalreto.mmusia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MCommon {
	public static String getDeviceID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("mcommon", Context.MODE_PRIVATE);
		String id = prefs.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}
}
