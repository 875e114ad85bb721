/*
 * Stand-in for the 360 game-center SDK's Matrix, a sign-in and billing service that no registry
 * serves. It keeps the game's activity and callback, starts the screen that a request names, and
 * answers each request with {"errno":0,"data":{the request's extras}}. A pay request (function code
 * 1025) answers unpaid unless a test's own call to setPaid(true) says otherwise. Every request is
 * kept in requests, in the order it came.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Matrix {
	private static Activity sActivity;
	private static CPCallBackMgr.MatrixCallBack sCallBack;
	private static boolean sPaid = false;
	public static final List<Intent> requests = new ArrayList<>();

	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack) {
		sActivity = activity;
		sCallBack = callBack;
	}

	/** The SDK's own call to the game, as when a user asks an SDK screen to switch account. */
	public static void callGame(int functionCode, String callbackInfo) {
		sCallBack.execute(sActivity, functionCode, callbackInfo);
	}

	/** For a test's own call only. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		requests.add(intent);
		if (intent.getComponent() != null) {
			context.startActivity(intent);
		}
		if (callback == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		JSONObject answer = new JSONObject();
		try {
			if (extras.getInt("function_code") == 1025) {
				answer.put("error_code", sPaid ? 0 : 1);
				answer.put("error_msg", sPaid ? "paid" : "unpaid");
			} else {
				JSONObject data = new JSONObject();
				for (String key : extras.keySet()) {
					data.put(key, JSONObject.wrap(extras.get(key)));
				}
				answer.put("errno", 0).put("data", data);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		callback.onFinished(answer.toString());
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		execute(context, intent, callback);
	}

	public static String getAppKey(Context context) {
		return Integer.toHexString(context.getPackageName().hashCode());
	}

	public static void destroy(Context context) {
		sActivity = null;
		sCallBack = null;
	}
}
