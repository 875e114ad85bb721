package com.daldavel.qihoo;

import android.app.Activity;

import com.daldavel.game.GameServer;
import com.daldavel.game.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part and no more, started with mvn test -Dtest=QihooExample: the game's Activity and
 * GL view start the bridge, then log in, ask the game's server for the user id and pay, printing
 * what native code receives.
 */
@RunWith(RobolectricTestRunner.class)
public class QihooExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Qihoo qihoo = new Qihoo(activity, NativeGame.glSurfaceView(activity));
		qihoo.setCallback(1);

		qihoo.doSdkLogin(true);
		print(NativeGame.next(5000));
		try (GameServer server = new GameServer()) {
			qihoo.getUidFrom360Server("example-access-token", server.url());
			print(NativeGame.next(5000));
		}
		qihoo.doSdkPay("T1", "P1", "100 gems", "360001", "600", "http://localhost/notify", true, true);
		print(NativeGame.next(5000));
		qihoo.destroy();
	}

	private static void print(NativeGame.Received received) {
		System.out.println("native got " + Qihoo.RequestAPI.values()[received.type] + " (callback "
				+ received.n + ", " + received.thread + "): " + received.data);
	}
}
