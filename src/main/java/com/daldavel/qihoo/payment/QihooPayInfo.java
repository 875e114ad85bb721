/*
 * Holds one payment's ten values as plain strings, each with a getter and setter that store and
 * return the reference as given, with no checks or conversion, so any value never set reads back
 * as null.
 */
package com.daldavel.qihoo.payment;

/**
 * The values of one 360 payment, as Qihoo.getQihooPayInfo fills them.
 */
public class QihooPayInfo {
	/**
	 * Null until set; QihooTest reads it as null before onGotUserInfo and as the user's id after.
	 */
	private String mQihooUserId;
	/**
	 * The amount is text, not a number; QihooTest expects "600" from getQihooPayInfo(true) after
	 * 600 was stored, and "0" from getQihooPayInfo(false).
	 */
	private String mMoneyAmount;
	private String mProductName;
	private String mProductId;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;
	private String mAppExt1;
	private String mAppExt2;
	private String mAppOrderId;

	public String getQihooUserId() {
		return mQihooUserId;
	}

	public void setQihooUserId(String qihooUserId) {
		mQihooUserId = qihooUserId;
	}

	public String getMoneyAmount() {
		return mMoneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		mMoneyAmount = moneyAmount;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getAppUserName() {
		return mAppUserName;
	}

	public void setAppUserName(String appUserName) {
		mAppUserName = appUserName;
	}

	public String getAppUserId() {
		return mAppUserId;
	}

	public void setAppUserId(String appUserId) {
		mAppUserId = appUserId;
	}

	public String getAppExt1() {
		return mAppExt1;
	}

	public void setAppExt1(String appExt1) {
		mAppExt1 = appExt1;
	}

	public String getAppExt2() {
		return mAppExt2;
	}

	public void setAppExt2(String appExt2) {
		mAppExt2 = appExt2;
	}

	public String getAppOrderId() {
		return mAppOrderId;
	}

	public void setAppOrderId(String appOrderId) {
		mAppOrderId = appOrderId;
	}
}
