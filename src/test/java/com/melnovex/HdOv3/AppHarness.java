package com.melnovex.HdOv3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;
import com.melnovex.JNILib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as Android would and reads what reached the engine stand-in. */
public class AppHarness {
	static final File ENGINE_LOG = new File(System.getenv("HDO_ENGINE_LOG"));

	/** JNILib's statics outlive a test: back to a first start without googleplay_infos.txt. */
	public static void reset() {
		JNILib.world_loaded = 0;
		JNILib.world_paused = 0;
		JNILib.googleplay_launcher = false;
		JNILib.motion_touch_list.clear();
		for (int i = 0; i < JNILib.ANDROID_FINGER_COUNT_MAX; ++i) {
			JNILib.touch_address[i] = 255;
			JNILib.touch_down[i] = false;
		}
		JNILib.tab_sounds.clear();
		JNILib.bVideoIsRunning = false;
		ENGINE_LOG.delete();
	}

	/** Launches VirtualDelegate (created, started, resumed) and creates its surface. */
	public static ActivityController<VirtualDelegate> start() {
		ActivityController<VirtualDelegate> controller = Robolectric.buildActivity(VirtualDelegate.class).setup();
		createSurface(controller.get());
		return controller;
	}

	/** start, then the GL thread's first surface change, which loads the world. */
	public static ActivityController<VirtualDelegate> startWorld() {
		ActivityController<VirtualDelegate> controller = start();
		loadWorld();
		return controller;
	}

	public static void createSurface(AppDelegate app) {
		app.surfaceCreated(view(app).getHolder());
	}

	public static void loadWorld() {
		renderer().onSurfaceChanged(null, 470, 320);
	}

	public static AppRendererView view(AppDelegate app) {
		return (AppRendererView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The renderer the view made: it is also JNILib's HTTP handler. */
	public static AppRenderer renderer() {
		return (AppRenderer) JNILib.HTTP_HANDLER;
	}

	/** The engine stand-in's lines since reset. */
	public static List<String> engine() {
		try {
			return ENGINE_LOG.exists() ? Files.readAllLines(ENGINE_LOG.toPath()) : new ArrayList<String>();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out; engine: " + engine());
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
