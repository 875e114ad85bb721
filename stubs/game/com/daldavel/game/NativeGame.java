/*
 * Stand-in for the game's native library (C++ over JNI): a Robolectric shadow of Qihoo that
 * implements only its three native methods and records what native code receives, and the game's
 * GL view, whose renderer draws nothing.
 */
package com.daldavel.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.daldavel.qihoo.Qihoo;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Qihoo.class)
public class NativeGame {
	/** One qihooCallback as native code receives it, with the name of the thread it ran on. */
	public static final class Received {
		public final int type;
		public final String data;
		public final int n;
		public final String thread;

		Received(int type, String data, int n) {
			this.type = type;
			this.data = data;
			this.n = n;
			this.thread = Thread.currentThread().getName();
		}
	}

	public static final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
	/** "jniInitialize" and "jniUninitialize", in the order native code got them. */
	public static final List<String> lifecycle = new CopyOnWriteArrayList<>();

	/** A GLSurfaceView with a renderer, so that queueEvent runs on its GL thread. */
	public static GLSurfaceView glSurfaceView(Activity activity) {
		GLSurfaceView view = new GLSurfaceView(activity);
		view.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {
			}
		});
		return view;
	}

	@Implementation
	protected void jniInitialize() {
		lifecycle.add("jniInitialize");
	}

	@Implementation
	protected void jniUninitialize() {
		lifecycle.add("jniUninitialize");
	}

	@Implementation
	protected void qihooCallback(int type, String info, int ndkcb) {
		received.add(new Received(type, info, ndkcb));
	}

	/**
	 * Waits up to timeoutMillis for the next callback, running the main looper meanwhile so that
	 * background answers are handed on; null when none came.
	 */
	public static Received next(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Received r = received.poll(50, TimeUnit.MILLISECONDS);
			if (r != null) {
				return r;
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}
}
