/*
 * Connects a native game layer to the 360 game center SDK exposed through Matrix. The constructor
 * initializes the native side and registers an SDK callback, and each doSdk method builds an
 * Intent whose extras carry a function code and arguments, then passes it to Matrix.execute or
 * Matrix.invokeActivity. Several result callbacks forward the raw SDK result to native code
 * through runQihooCallback, tagged with a RequestAPI ordinal and the number stored by setCallback.
 * Payment splits state across calls: doSdkPay stores the transaction and product ids that
 * mPayCallback later echoes back. Login sets the offline flag that checkLoginInfo reads.
 */
package com.daldavel.qihoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daldavel.qihoo.payment.QihooPayInfo;
import com.daldavel.qihoo.utils.QihooUserInfo;
import com.daldavel.qihoo.utils.QihooUserInfoListener;
import com.daldavel.qihoo.utils.QihooUserInfoTask;
import com.daldavel.qihoo.utils.Utils;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import org.json.JSONObject;

public class Qihoo {
	/*  TAG for LOG */
	private static final String TAG = "Qihoo";

	/**
	 * Assigned in the constructor, so it refers to the most recently constructed object.
	 */
	private static Qihoo instance = null;

	private Activity mActivity;
	private GLSurfaceView mSurfaceView;
	/*  Native function index */
	private int jniQihooCallback = 0;	
	
	/**
	 * Ordinals are the callback type passed to native qihooCallback, so order matters: DoLogin is
	 * 0, ReciveUid 1, DoLogout 2, GetUserInfo 3, DoPay 4, GetSocialFriendList 5,
	 * InviteSocialFriend 6, SwitchAccount 7; inserting or reordering entries changes the numbers
	 * native code receives.
	 */
	public static enum RequestAPI {	
		DoLogin, // 로그인
		ReciveUid, // 서버통신
		DoLogout, // 로그아웃		
		GetUserInfo, // 사용자 정보 요청
		DoPay, // 결제 요청		
		GetSocialFriendList,
		InviteSocialFriend,
		SwitchAccount,
	}
	
	
	
	/**
	 * The stored number is passed back unchanged with every forwarded result; until this is
	 * called, callbacks carry the initial value 0.
	 */
	public void setCallback(int cb) {
		jniQihooCallback = cb;
	}
	
	/*  방향 조건 */
	protected boolean mIsLandscape;
	
	/*  360 Access token */
	protected String mAccessToken = null;
	
	/*  사용자 정보 */
	protected QihooUserInfo mQihooUserInfo;
	
	/*  오프라인 모드*/
	private boolean mIsInOffline = false;
	
	/*  내부 변수 */
	Intent loginIntent;
	/**
	 * Set just before the UI-thread runnable in doSdkLogin reads it, together with loginIntent.
	 */
	IDispatcherCallback loginCallBack;
	
	/**
	 * Field initializers, including the dispatcher callbacks and the null mSDKCallback, run before
	 * this body, so the assignment here is the value that stays and the callback objects already
	 * exist when Matrix.setActivity runs.
	 */
	public Qihoo(Activity activity, GLSurfaceView surfaceView) {
		instance = this;
		mActivity = activity;
		mSurfaceView = surfaceView;
		
		jniInitialize();		
		mSDKCallback = new SMChina_MatrixCallBack();
		Matrix.setActivity(mActivity, mSDKCallback);		
	}
	
	/**
	 * Clears the offline flag so checkLoginInfo again requires valid user info until a login
	 * result sets it.
	 */
	protected void doSdkLogin(final boolean landscape) {
		mIsInOffline = false;
		loginIntent = getLoginIntent(landscape);
		loginCallBack = mLoginCallback;
		// Matrix.execute is started on the UI thread because this method may be called from
		// another thread, such as the GL thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Matrix.execute(mActivity, loginIntent, loginCallBack);
			}
		});
	}
	
	
	/**
	 * Returns whatever doRequest reports; the user-info result string arrives later through the
	 * listener and goes to native code as ReciveUid (ordinal 1).
	 */
	public boolean getUidFrom360Server(String accessToken, String domain) {
		QihooUserInfoTask mUserInfoTask = QihooUserInfoTask.newInstance();
		
		return mUserInfoTask.doRequest(mActivity,
				Matrix.getAppKey(mActivity), accessToken, domain,
				new QihooUserInfoListener() {
					@Override
					public void onGotUserInfo(String result) {						
						runQihooCallback(RequestAPI.ReciveUid.ordinal(), result, jniQihooCallback);
					}
				});
	}
	
	public void onGotUserInfo(QihooUserInfo qihooUserInfo) {
		mQihooUserInfo = qihooUserInfo;
	}
	
	
	/**
	 * Results arrive on SDK or UI threads; queueEvent moves the native call onto the
	 * GLSurfaceView's rendering thread, so native code gets every result on that thread.
	 */
	private void runQihooCallback(final int type, final String data, final int ndkcb) {
		mSurfaceView.queueEvent (new Runnable() {
			public void run() {	
				qihooCallback(type, data, ndkcb);
			}
		});
	}
	
	/**
	 * Shuts down the SDK before releasing native state.
	 */
	public void destroy() {
		Matrix.destroy(mActivity);
		jniUninitialize();
	}

	// SDK 스위치 계정
	protected void doSdkSwitchAccount(boolean bLandScape) {
		// The switch-account result reaches native code through mAccountSwitchCallback as
		// SwitchAccount (ordinal 7).
		Intent iSwitchAccount = getSwitchAccountIntent(bLandScape);

		Matrix.invokeActivity(mActivity, iSwitchAccount, mAccountSwitchCallback);
	}
	
	private boolean getCheckBoxBoolean() {
		return false;
	}
	
	private String getUiBackgroundPicPath() {
		return null;
	}	
	
	/**
	 * Builds the intent used by doSdkLogin, with function code 257, a visible close icon and
	 * offline support turned off.
	 */
	private Intent getLoginIntent(boolean isLandScape) {
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtra("function_code", 257);
		i.putExtra("screen_orientation", isLandScape);
		i.putExtra("login_show_close_icon", true);
		i.putExtra("support_offline", false);
		i.putExtra("show_autologin_switch", true);
		i.putExtra("hide_wellcom", false);
	
		i.putExtra("ui_background_pictrue", getUiBackgroundPicPath());
		i.putExtra("autologin_noui", false);
		i.putExtra("show_dlg_on_failed_autologin", false);
		
		return i;
	}
	
	/**
	 * Forwards every login result, including cancellations, to native code as DoLogin (ordinal 0)
	 * without parsing it.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			runQihooCallback(RequestAPI.DoLogin.ordinal(), data, jniQihooCallback);
		}
	};

	/**
	 * Ignores cancelled logins; an "offline" mode sets the offline flag and stores parsed user
	 * info, while any other mode is handed to mLoginCallback; a malformed result is only logged.
	 */
	private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
			} else {
				try {
					JSONObject jsonRes = new JSONObject(data);
					JSONObject jsonNode = jsonRes.getJSONObject("data");
					String mode = jsonNode.optString("mode", "");
					// isEmpty guards the optString default of "" when the data object has no mode.
					if (!TextUtils.isEmpty(mode) && mode.equals("offline")) {
						mIsInOffline = true;
						mQihooUserInfo = parseUserInfoFromLoginResult(data);
					} else {
						mLoginCallback.onFinished(data);
					}
				} catch (Exception e) {
					Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
				}
			}
		}
	};

	/**
	 * Forwards the raw result, including cancellations, as SwitchAccount (ordinal 7).
	 */
	private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			runQihooCallback(RequestAPI.SwitchAccount.ordinal(), data, jniQihooCallback);
		}
	};

		
	/**
	 * On a non-cancelled result, keeps the access token parsed from data.access_token; parsing
	 * failure leaves mAccessToken null.
	 */
	private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			if (isCancelLogin(data)) {
			} else {
				QihooUserInfo qihooUserInfo = parseUserInfoFromLoginResult(data);
								
				mAccessToken = parseAccessTokenFromLoginResult(data);
				if(!TextUtils.isEmpty(mAccessToken)) {
				}
			}
		}
	};
		
	/**
	 * Treats a result as cancelled when errno is -1 or missing, so {} returns true and {"errno":0}
	 * returns false; a string that is not JSON returns false.
	 */
	private boolean isCancelLogin(String data) {
		try {
			JSONObject jsonRes = new JSONObject(data);
			int errno = jsonRes.optInt("errno", -1);
			// errno == -1: login cancelled
			if (-1 == errno) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
		
	/**
	 * Uses function code 258, the same code SMChina_MatrixCallBack reacts to; close icon, offline
	 * support and welcome hiding all take getCheckBoxBoolean, which returns false.
	 */
	private Intent getSwitchAccountIntent(boolean isLandScape) {
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtra("screen_orientation", isLandScape);
		i.putExtra("function_code", 258);
		i.putExtra("login_show_close_icon", getCheckBoxBoolean());
		i.putExtra("support_offline", getCheckBoxBoolean());
		i.putExtra("hide_wellcom", getCheckBoxBoolean());
		i.putExtra("ui_background_pictrue", getUiBackgroundPicPath());
	
		return i;
	}
	
	/**
	 * Runs only when checkLoginInfo passes; the result is printed, not sent to native code.
	 */
	protected void doSdkUploadScore(QihooUserInfo usrInfo, final String strScore, String topnid) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getUploadScoreIntent(strScore, topnid);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println(data);
				}
			};
			Matrix.execute(mActivity, intent, mResultCallback);
		}
	}

	private Intent getUploadScoreIntent(String strScore, String topnid) {
		Intent i = new Intent();
		i.putExtra("function_code", 516);
		i.putExtra("score", strScore);
		i.putExtra("topnid", topnid);
		return i;
	}
	
	/**
	 * No login check here; the result goes to native code as InviteSocialFriend (ordinal 6) and is
	 * also printed.
	 */
	protected void doSdkInviteFriend(final boolean bLandScape, String strPhone,
			String strQid, String strSMS, String strNick) {
		Intent intent = getInviteFriendIntent(bLandScape, strPhone, strQid,
				strSMS, strNick);
		IDispatcherCallback mResultCallback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				runQihooCallback(RequestAPI.InviteSocialFriend.ordinal(), data, jniQihooCallback);
				System.out.println(data);
			}
		};
		Matrix.execute(mActivity, intent, mResultCallback);
	}
	
	private Intent getInviteFriendIntent(final boolean bLandScape,
			String strPhone, String strQid, String strSMS, String strNick) {
		Intent i = new Intent();
		i.putExtra("function_code", 517);
		i.putExtra("phone", strPhone);
		i.putExtra("nick_name", strNick);
		i.putExtra("qid", strQid);
		i.putExtra("sms", strSMS);
		i.putExtra("screen_orientation", bLandScape);
		return i;
	}
	
	/**
	 * The result goes to native code as GetSocialFriendList (ordinal 5); start and count are
	 * passed as strings, unconverted.
	 */
	protected void doSdkGetContactContent(boolean isLandScape, String strStart,
			String strCount) {
		Intent intent = getGetContactContentIntent(isLandScape, strStart,
				strCount);
		IDispatcherCallback mResultCallback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				runQihooCallback(RequestAPI.GetSocialFriendList.ordinal(), data, jniQihooCallback);
				System.out.println(data);
			}
		};
		Matrix.execute(mActivity, intent, mResultCallback);
	}
	
	private Intent getGetContactContentIntent(boolean isLandScape,
			String strStart, String strCount) {
		Intent i = new Intent();
		i.putExtra("screen_orientation", isLandScape);
		i.putExtra("function_code", 518);
		i.putExtra("start", strStart);
		i.putExtra("count", strCount);
		return i;
	}

	/**
	 * The two EditTexts are kept in fields so the positive-button handler can read their text
	 * after the dialog closes; opening another dialog replaces them.
	 */
	protected void doSdkSinaWeiboShare(QihooUserInfo usrInfo, final boolean bLandScape) {
		if (checkLoginInfo(usrInfo)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(mActivity);
			ab.setTitle("输入微博分享内容");
			mEditSinaWeiboShare = new EditText(mActivity);
			mEditSinaWeiboShare.setHint("分享内容");
			mEditSinaWeiboSharePic = new EditText(mActivity);
			mEditSinaWeiboSharePic.setHint("图片路径");
			LinearLayout layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(mEditSinaWeiboShare);
			layout.addView(mEditSinaWeiboSharePic);
			ab.setView(layout);
			// The share intent is built only on confirmation, from whatever text the fields hold
			// at that moment, which may be empty.
			ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = getSinaWeiboShareIntent(
							mEditSinaWeiboShare.getText().toString(),
							mEditSinaWeiboSharePic.getText().toString());
					IDispatcherCallback mResultCallback = new IDispatcherCallback() {
						@Override
						public void onFinished(String data) {
						}
					};
					Matrix.execute(mActivity, intent, mResultCallback);
				}
			});
			ab.show();

		}
	}

	private EditText mEditSinaWeiboShare = null;
	private EditText mEditSinaWeiboSharePic = null;

	private Intent getSinaWeiboShareIntent(String strContent, String filePath) {
		Intent i = new Intent();
		i.putExtra("function_code", 519);
		i.putExtra("weibo_content", strContent);
		i.putExtra("weibo_content_pic", filePath);
		return i;
	}
	
	/**
	 * No login check; the result goes to native code as DoLogout (ordinal 2).
	 */
	protected void doSdkLogout() {
		Intent intent = getLogoutIntent();
		IDispatcherCallback mResultCallback = new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				runQihooCallback(RequestAPI.DoLogout.ordinal(), data, jniQihooCallback);
				System.out.println(data);
			}
		};
		Matrix.execute(mActivity, intent, mResultCallback);
	}
	
	private Intent getLogoutIntent() {
		Intent i = new Intent();
		i.putExtra("function_code", 265);
		return i;
	}
	
	/**
	 * Passes when the last login reported offline mode, otherwise needs non-null user info that
	 * reports itself valid; a null argument fails unless offline.
	 */
	private boolean checkLoginInfo(QihooUserInfo qihooUserInfo) {
		return (mIsInOffline || (qihooUserInfo != null && qihooUserInfo.isValid()));
	}

	/**
	 * Needs login; start, count, topnid and orderby go into the intent as strings and the result
	 * is only printed.
	 */
	protected void doSdkGetRankFriend(QihooUserInfo usrInfo, String strStart, String strCount, String strTopNID, String strOrderby) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getGetGameTopFriendIntent(strStart, strCount, strTopNID, strOrderby);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println(data);
				}
			};
			Matrix.execute(mActivity, intent, mResultCallback);
		}
	}

	protected void doSdkGetGlobalRankList(QihooUserInfo usrInfo, String strTopNID, String strOrderby) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getGetGameGlobleRankListIntent(strTopNID, strOrderby);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println(data);
				}
			};
			Matrix.execute(mActivity, intent, mResultCallback);
		}
	}

	private Intent getGetGameGlobleRankListIntent(String strTopNID, String strOrderby) {
		Intent i = new Intent();
		i.putExtra("function_code", 521);
		i.putExtra("topnid", strTopNID);
		i.putExtra("orderby", strOrderby);
		return i;
	}

	private Intent getGetGameTopFriendIntent(String strStart, String strCount, String strTopNID, String strOrderby) {
		Intent i = new Intent();
		i.putExtra("function_code", 522);
		i.putExtra("start", strStart);
		i.putExtra("count", strCount);
		i.putExtra("topnid", strTopNID);
		i.putExtra("orderby", strOrderby);
		return i;
	}

	/**
	 * Unlike the execute-based requests, this launches ContainerActivity through invokeActivity
	 * with function code 526.
	 */
	protected void doSdkInviteFriendBySdk(QihooUserInfo usrinfo, final boolean bLandScape, final String inviteMsg) {
		if (checkLoginInfo(usrinfo)) {
			Intent intent = getInviteFriendBySdkIntent(bLandScape, inviteMsg);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {

				@Override
				public void onFinished(String data) {
					System.out.println("result: " + data);
				}

			};
			Matrix.invokeActivity(mActivity, intent, mResultCallback);
		}
	}

	private Intent getInviteFriendBySdkIntent(final boolean bLandScape,
			final String inviteMsg) {
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtra("function_code", 526); // function code
		i.putExtra("screen_orientation", bLandScape);
		i.putExtra("sms", inviteMsg);
		return i;
	}
	
	protected void doSdkDisplayGameFriendRank(QihooUserInfo usrInfo, final boolean bLandScape) {
		if (checkLoginInfo(usrInfo)) {
			Intent intent = getDisplayGameFriendRankIntent(bLandScape);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println("result: " + data);
				}
			};
			Matrix.invokeActivity(mActivity, intent, mResultCallback);
		}
	}

	private Intent getDisplayGameFriendRankIntent(boolean bLandScape) {
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtra("function_code", 527); // function_code
		i.putExtra("screen_orientation", bLandScape);
		return i;
	}
	
	/**
	 * Walks data.user_login_res.data.accessinfo.user_me; if any level is missing or the string is
	 * not JSON, the exception is printed and null is returned.
	 */
	private QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
		QihooUserInfo ret = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject jsonNode = jsonRes.getJSONObject("data");
			jsonNode = jsonNode.getJSONObject("user_login_res");
			jsonNode = jsonNode.getJSONObject("data");
			jsonNode = jsonNode.getJSONObject("accessinfo");
			JSONObject joUserMe = jsonNode.getJSONObject("user_me");

			ret = QihooUserInfo.parseUserInfo(joUserMe);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Returns data.access_token, or null when the result is not JSON or either key is missing.
	 */
	private String parseAccessTokenFromLoginResult(String loginRes) {
		String ret = null;
		try {
			JSONObject jsonRes = new JSONObject(loginRes);
			JSONObject jsonNode = jsonRes.getJSONObject("data");
			ret = jsonNode.getString("access_token");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	protected void doSdkGetUserInfo(QihooUserInfo usrinfo, String qid) {
		if (checkLoginInfo(usrinfo)) {
			Intent intent = getUserInfoIntent(qid);
			IDispatcherCallback mResultCallback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println(data);
				}
			};
			Matrix.execute(mActivity, intent, mResultCallback);
		}
	}
	
	private Intent getUserInfoIntent(String qid) {
		Intent i = new Intent();
		i.putExtra("function_code", 515); // function code
		i.putExtra("qid", qid);
		return i;
	}
	
	/**
	 * Needs both login and an available network; no result callback is registered.
	 */
	protected void doSdkBBS(QihooUserInfo usrinfo, boolean isLandScape) {
		if (checkLoginInfo(usrinfo)) {
			if (Utils.isNetAvailable(mActivity)) {
				Intent i = getBBSIntent(isLandScape);
				Matrix.invokeActivity(mActivity, i, null);
			}
		}
	}
	
	/**
	 * Orientation and function code go in a Bundle copied into the intent with putExtras, rather
	 * than through putExtra.
	 */
	private Intent getBBSIntent(boolean isLandScape) {
		Bundle data = new Bundle();
		data.putBoolean("screen_orientation", isLandScape);
		data.putInt("function_code", 2049); // community
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtras(data);
		return i;
	}
	
	/**
	 * Reads which (default -1) and label from the quit dialog result; a non-JSON result is printed
	 * and ignored.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				int which = jsonRes.optInt("which", -1);
				String label = jsonRes.optString("label");
				switch (which) {
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Launches the quit dialog with function code 2050 and reports its result to mQuitCallback,
	 * not to native code.
	 */
	protected void doSdkQuit(boolean isLandScape) {		
		Bundle data = new Bundle();
		data.putBoolean("screen_orientation", isLandScape);
		data.putInt("function_code", 2050);
		Intent i = new Intent(mActivity, ContainerActivity.class);
		i.putExtras(data);
		Matrix.invokeActivity(mActivity, i, mQuitCallback);
	}
	
	private String strAccessToken = null;
	private String strUserID = null;
	private String strMoneyAmount = null;
	private String strExchangeRate = null;
	private String strProductName = null;
	private String strProductID = null;
	private String strNotifyURI = null;	
	private String strAppName = null;
	private String strAppUserName = null;
	private String strAppUserID = null;
	private String strAppExt1 = null;
	private String strAppExt2 = null;
	private String strAppOrderID = null;
	
	/**
	 * Prices and rates arrive as ints and are stored as decimal strings, so nPrice 600 becomes
	 * "600"; all fields are overwritten by each call.
	 */
	public void setQihooPayInfo (String strAT, String strUrID, int nPrice, int nRate, String ProductName, String strPdID, String NotifyURI, String AppName, 
			String UserName, String AppUserId, String AppExt1, String AppExt2, String AppOrderID) {
		
		strAccessToken = null;
		strUserID = null;
		strMoneyAmount = null;
		strExchangeRate = null;
		strProductName = null;
		strProductID = null;
		strNotifyURI = null;		
		strAppName = null;
		strAppUserName = null;
		strAppUserID = null;
		strAppExt1 = null;
		strAppExt2 = null;
		strAppOrderID = null;
		
		strAccessToken = strAT;
		strUserID =  strUrID;
		strMoneyAmount = Integer.toString(nPrice); 
		strExchangeRate = Integer.toString(nRate);
		strProductName = ProductName;
		strProductID = strPdID;
		strNotifyURI = NotifyURI;
		strAppName = AppName;
		strAppUserName = UserName;
		strAppUserID = AppUserId;
		strAppExt1 = AppExt1;
		strAppExt2 = AppExt2;
		strAppOrderID = AppOrderID;
		
		
		return;
	}
	
	/**
	 * The Qihoo user id comes from the last stored user info, or stays null if none has been
	 * stored; the app order id is always set to "".
	 */
	private QihooPayInfo getQihooPay(String moneyAmount) {
		String qihooUserId = null;
		if (mQihooUserInfo != null) {
			qihooUserId = mQihooUserInfo.getId();
		}
		
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setQihooUserId(qihooUserId);
		qihooPay.setMoneyAmount(moneyAmount);
		qihooPay.setProductName(strProductName);
		qihooPay.setProductId(strProductID);
		qihooPay.setAppName(strAppName);
		qihooPay.setAppUserName(strAppUserName);
		qihooPay.setAppUserId(strAppUserID);
		qihooPay.setAppExt1(strAppExt1);
		qihooPay.setAppExt2(strAppExt2);
		qihooPay.setAppOrderId("");
		
		return qihooPay;
	}
	
	/**
	 * A fixed payment uses the amount from setQihooPayInfo, for example "600"; otherwise the
	 * amount is "0".
	 */
	protected QihooPayInfo getQihooPayInfo(boolean isFixed) {
		return getQihooPay(isFixed ? strMoneyAmount : "0");
	}
	
	/**
	 * Written by doSdkPay and read by mPayCallback, so a second payment started before the first
	 * result returns makes that result report the newer ids.
	 */
	String m_strTID;
	String m_strPID;
	/**
	 * Sends the payment request through ContainerActivity with function code 1025; the result is
	 * handled by mPayCallback, not by the caller.
	 */
	protected void doSdkPay(String strTID, String strPID, String strProductName, final String strUID, final String strAmount, String strCallBackUrl, boolean bFixedPay, final boolean bLandScape) {
		
		m_strTID = strTID;
		m_strPID = strPID;
		
		Bundle data = new Bundle();
		data.putBoolean("screen_orientation", bLandScape);
		data.putString("qihoo_user_id", strUID);	// 360 uid
		
		// strict pay
		if (bFixedPay) {  
			// 고정 결제에서만 금액 입력
			data.putString("amount", strAmount);  
		} else {
			// A non-fixed payment sends amount "0" and ignores strAmount.
			data.putString("amount", "0");
		}
        // The rate is always "1" here, independent of any rate stored by setQihooPayInfo.
        data.putString("rate", "1");
        
        
        // Create order
		data.putString("product_name", strProductName);		// 구매할 제품명
		data.putString("product_id", strPID);		// 구매할 제품ID
		data.putString("notify_uri", strCallBackUrl);		// 결과통보받을 callback URL (결과통보받기위해)
		data.putString("app_name", "smon_cn_q360");		// app name
		data.putString("app_user_name", strUID);		// appUserName (app내에 user name)
		data.putString("app_user_id", strUID);			// appUserID (app내에 user id)
		data.putString("app_ext_1", "app_ext_1");
		data.putString("app_ext_2", "app_ext_2");
		// The transaction id doubles as the app order id, so the SDK and the later native callback
		// refer to the same order.
		data.putString("app_order_id", strTID);
		
		// set container intent
		Intent intent = new Intent(mActivity, ContainerActivity.class);
		intent.putExtras(data);
		intent.putExtra("function_code", 1025);
		Matrix.invokeActivity(mActivity, intent, mPayCallback);
	}
	
	/**
	 * Forwards {"result":error_code,"errorMsg":error_msg,"tid":...,"pid":...} as DoPay (ordinal
	 * 4); if error_code or error_msg is missing, getInt or getString throws and nothing reaches
	 * native code.
	 */
	private IDispatcherCallback mPayCallback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			try {
				JSONObject jsonRes = new JSONObject(data);
				int    error_code = jsonRes.getInt("error_code");
				String error_msg = jsonRes.getString("error_msg");
				
				String orderMsg = "상태코드："+Integer.toString(error_code) +", 상태설명：" + error_msg;

				JSONObject joRoot = new JSONObject();
				joRoot.put("result", error_code);
				joRoot.put("errorMsg", error_msg);
				joRoot.put("tid", m_strTID);
				joRoot.put("pid", m_strPID);
				runQihooCallback(RequestAPI.DoPay.ordinal(), joRoot.toString(), jniQihooCallback);
		    } catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Implemented in native code; jniInitialize runs from the constructor and jniUninitialize from
	 * destroy.
	 */
	private native void jniInitialize();
	private native void jniUninitialize();
	/**
	 * Receives a RequestAPI ordinal, the result string and the number set through setCallback,
	 * always on the GL thread.
	 */
	private native void qihooCallback(int iCallbackType, String info, int ndkcb);
	
	
	/*  MEMBER */
	public class SMChina_MatrixCallBack implements CPCallBackMgr.MatrixCallBack {

		/**
		 * Called by the SDK with a function code; only 258 is handled, and it reopens account
		 * switching in landscape regardless of the current orientation.
		 */
		@Override
		public void execute(Context context, int functionCode, String callbackInfo) {

			// 258: switch account
			if(functionCode == 258) {
				doSdkSwitchAccount(true);
			}

		}
	}
	
	/**
	 * Holds the callback registered with Matrix.setActivity, set in the constructor after this
	 * null initializer has run.
	 */
	protected SMChina_MatrixCallBack mSDKCallback = null;

	

}
