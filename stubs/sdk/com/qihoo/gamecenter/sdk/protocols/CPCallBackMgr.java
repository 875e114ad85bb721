/* Stand-in for the 360 game-center SDK (not served by any registry): the game's side of the SDK's own calls. */
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
	public interface MatrixCallBack {
		void execute(Context context, int functionCode, String callbackInfo);
	}
}
