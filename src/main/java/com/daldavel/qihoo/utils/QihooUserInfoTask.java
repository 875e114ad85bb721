package com.daldavel.qihoo.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the game's server for the user behind a 360 access token, with a GET in the background.
 */
public class QihooUserInfoTask {
	private static final String TAG = "QihooUserInfoTask";

	public static QihooUserInfoTask newInstance() {
		return new QihooUserInfoTask();
	}

	/**
	 * Sends no request and returns false when the access token is empty or no network is
	 * available. Else GETs domain with app_key and access_token, hands the body to the listener on
	 * the main thread (null when the request fails) and returns true.
	 */
	public boolean doRequest(Context context, String appKey, String accessToken, String domain,
			final QihooUserInfoListener listener) {
		if (TextUtils.isEmpty(accessToken) || !Utils.isNetAvailable(context)) {
			return false;
		}
		final String url = domain + "?app_key=" + URLEncoder.encode(appKey, StandardCharsets.UTF_8)
				+ "&access_token=" + URLEncoder.encode(accessToken, StandardCharsets.UTF_8);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = conn.getInputStream()) {
						return new String(in.readAllBytes(), StandardCharsets.UTF_8);
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e(TAG, "user info request failed", e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				listener.onGotUserInfo(result);
			}
		}.execute();
		return true;
	}
}
