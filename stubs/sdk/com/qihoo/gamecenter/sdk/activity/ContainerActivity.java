/* Stand-in for the 360 game-center SDK (not served by any registry): the activity that shows its screens. */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
