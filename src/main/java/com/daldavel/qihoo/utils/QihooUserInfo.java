package com.daldavel.qihoo.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A 360 user, read from the user_me node of a login result.
 */
public class QihooUserInfo {
	private String mId;

	public static QihooUserInfo parseUserInfo(JSONObject joUserMe) {
		QihooUserInfo userInfo = new QihooUserInfo();
		userInfo.mId = joUserMe.optString("id");
		return userInfo;
	}

	public String getId() {
		return mId;
	}

	/**
	 * A user is valid when it has a non-empty id.
	 */
	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}
}
