/* Stand-in for the 360 game-center SDK (not served by any registry): the SDK's answer to a request. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
