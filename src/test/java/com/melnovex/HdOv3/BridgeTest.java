package com.melnovex.HdOv3;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;
import com.melnovex.JNILib;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void startLoadsTheWorldInLandscapeWithTheScreenDiagonalAndGlEs2() {
		ConfigurationInfo es2 = new ConfigurationInfo();
		// The major version sits in the high 16 bits, so 0x20000 reports OpenGL ES 2.0 and
		// LoadWorld expects hdOpenGLEs20=true.
		es2.reqGlEsVersion = 0x20000;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(es2);
		ActivityController<VirtualDelegate> app = start();
		// The surface arrives as 800x1280, yet LoadWorld is expected with 1280, 800: the larger
		// side comes first, as in landscape.
		renderer().onSurfaceChanged(null, 800, 1280);

		// 320x470 pixels at 160 dpi: 3.55 inches, not the 2.83 of whole inches
		String apk = app.get().getApplicationInfo().sourceDir;
		// The apk path is the application's sourceDir.
		assertEquals("LoadWorld(1280, 800, 3.55, multitouch=false, accelerometer=false, " + apk
				+ ", assets=set, hdDefDisabled=false, hdOpenGLEs20=true)", engine().get(1));
		assertTrue(engine().get(0).startsWith("SetCachePath("));
		assertEquals(1, JNILib.world_loaded);
	}

	@Test
	public void worldResizesRendersPausesSavesAndUnloads() {
		ActivityController<VirtualDelegate> app = start();
		// A save before the world loads logs nothing.
		app.saveInstanceState(new Bundle());
		// The first surface change loads the world. Only the next one, 640x480, is logged as
		// OnSurfaceChanged.
		renderer().onSurfaceChanged(null, 470, 320);
		renderer().onSurfaceChanged(null, 640, 480);
		renderer().onDrawFrame(null);
		app.pause();
		// While paused, neither the resize to 800x600 nor the frame below reaches the engine.
		renderer().onSurfaceChanged(null, 800, 600);
		renderer().onDrawFrame(null);
		app.resume();
		app.saveInstanceState(new Bundle());
		app.pause().stop().destroy();

		List<String> engine = engine();
		assertEquals(Arrays.asList("OnSurfaceChanged(640, 480)", "RenderWorld()", "OnSaveDatas()", "UnloadWorld()"),
				engine.subList(2, engine.size()));
		assertEquals(0, JNILib.world_loaded);
	}

	@Test
	public void aNonZeroRenderFinishesTheActivity() {
		ActivityController<VirtualDelegate> app = startWorld();
		renderer().onDrawFrame(null);
		// A frame with the world loaded keeps the activity running.
		assertFalse(app.get().isFinishing());

		JNILib.UnloadWorld(); // the engine has nothing left to run: RenderWorld answers 1
		renderer().onDrawFrame(null);
		assertTrue(app.get().isFinishing());
	}

	/**
	 * Builds an event from x, y pairs. The pointer count is pairs/2, pointer ids run 0 to count-1,
	 * and the pressure and size are 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; ++i) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void touchesOfTwoFingersReachTheEngineInOrder() {
		// Registers the device as multitouch so that the second finger is tracked.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		ActivityController<VirtualDelegate> app = start();
		AppRendererView view = view(app.get());
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1)); // no world yet: dropped
		renderer().onSurfaceChanged(null, 470, 320);

		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Pointer index 1 in the action's upper bits marks the second finger going down. Only that
		// finger is expected, with index 1 and count 2.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		// A move is expected once per finger, each with event 2.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		// Lifting finger 1 reports only that finger, with event 3, while the count is still 2.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		// A gesture the system takes (a dialog, the notification shade) lifts its finger
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 60));
		// The cancel is expected as an up, event 3, of the finger that was down.
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 51, 61));
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 70, 80));
		// Touches queue until the next frame and reach the engine ahead of RenderWorld.
		renderer().onDrawFrame(null);

		assertEquals(Arrays.asList(
				"IncomingOSMessage(1, 10.00, 20.00, 0, 1)",
				"IncomingOSMessage(1, 30.00, 40.00, 1, 2)",
				"IncomingOSMessage(2, 11.00, 21.00, 0, 2)",
				"IncomingOSMessage(2, 31.00, 41.00, 1, 2)",
				"IncomingOSMessage(3, 31.00, 41.00, 1, 2)",
				"IncomingOSMessage(3, 12.00, 22.00, 0, 1)",
				"IncomingOSMessage(1, 50.00, 60.00, 0, 1)",
				"IncomingOSMessage(3, 51.00, 61.00, 0, 1)",
				"IncomingOSMessage(1, 70.00, 80.00, 0, 1)",
				"RenderWorld()"), engine().subList(2, engine().size()));
	}

	@Test
	public void typedKeysReachTheEngineAndTheSoftKeyboardOpensAndCloses() {
		ActivityController<VirtualDelegate> app = startWorld();
		InputMethodManager im = (InputMethodManager) app.get().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is opened before typing, and the soft-input state is read back from the
		// shadow InputMethodManager.
		JNILib.showSoftKeyboard(true);
		assertTrue(shadowOf(im).isSoftInputVisible());

		AppRendererView view = view(app.get());
		// Each handled key returns true.
		for (int key : new int[] { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_BACK })
			assertTrue(view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		// Keys reach the engine off the calling thread, so the looper is run until 2 + 5 lines
		// exist. A gives 97, B 98, ENTER 10, and DEL and BACK both give 8.
		waitFor(() -> engine().size() == 7);
		assertEquals(Arrays.asList("OnKeyboard(97)", "OnKeyboard(98)", "OnKeyboard(10)", "OnKeyboard(8)", "OnKeyboard(8)"),
				engine().subList(2, 7));

		JNILib.showSoftKeyboard(false);
		assertFalse(shadowOf(im).isSoftInputVisible());
	}

	@Test
	public void tiltIsFilteredTurnedAndSentWithTheNextFrame() {
		Context context = RuntimeEnvironment.getApplication();
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(sensor);
		// The accelerometer must be both present in the sensor manager and reported as a feature.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		startWorld();

		// Low-pass: 40 % of (10, 5) is (4, 2); scaled by -0.2 and swapped at rotation 0
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] { 10, 5, 0 }).build());
		// SetTilt is logged only when the next frame runs, just before RenderWorld.
		renderer().onDrawFrame(null);
		assertEquals(Arrays.asList("SetTilt(-0.40, -0.80, -0.00)", "RenderWorld()"), engine().subList(2, 4));
	}

	@Test
	public void theLoadingSpinnerShowsAndHides() {
		start();
		// The dialog is shown through posted work, so the test waits on the looper for it and
		// again for its hiding.
		JNILib.onShowLoading(0);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());

		JNILib.onHideLoading(0);
		waitFor(() -> !spinner.isShowing());
	}

	@Test
	public void aHotLinkOpensAndAMalformedOneIsRefused() {
		Activity app = start().get();
		// A well-formed link returns true and starts an ACTION_VIEW intent carrying the link as
		// its data.
		assertTrue(JNILib.onHotLinks("https://example.com/more"));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/more", view.getDataString());

		// A malformed link returns false and starts no activity.
		assertFalse(JNILib.onHotLinks("example dot com"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aListedDeviceLoadsTheWorldWithHdDisabled() {
		// This brand and model are expected on the app's list of devices that load with HD
		// disabled.
		ShadowBuild.setBrand("samsung");
		ShadowBuild.setModel("GT-S5830");
		startWorld();
		assertTrue(engine().get(1).endsWith("hdDefDisabled=true, hdOpenGLEs20=false)"));
	}
}
