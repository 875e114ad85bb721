package com.daldavel.qihoo.utils;

/**
 * Gets the game server's answer to a user info request, or null when the request failed.
 */
public interface QihooUserInfoListener {
	void onGotUserInfo(String result);
}
