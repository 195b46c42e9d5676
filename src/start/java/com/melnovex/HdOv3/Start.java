package com.melnovex.HdOv3;

import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;
import com.melnovex.JNILib;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app the way Android would, under Robolectric, with the app's own resource apk:
 * the launcher activity is created, started and resumed, its surface is created, then the GL
 * thread's work is done by hand (Robolectric runs no GL): the surface change that loads the world
 * and a few frames. Pause and destroy end the run. The engine stand-in prints what reached it.
 *
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(Start.AppRunner.class)
public class Start {

	public static class AppRunner extends RobolectricTestRunner {
		public AppRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		// The app's apk, without the tests' assets
		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties properties = new Properties();
			properties.putAll(super.getBuildSystemApiProperties());
			properties.setProperty("android_resource_apk", properties.getProperty("app_resource_apk"));
			return properties;
		}
	}

	@Test
	public void run() {
		ActivityController<VirtualDelegate> controller = Robolectric.buildActivity(VirtualDelegate.class).setup();
		VirtualDelegate app = controller.get();

		SurfaceView view = (SurfaceView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
		app.surfaceCreated(view.getHolder());

		// What the GL thread does: the renderer is the one the view set as JNILib's HTTP handler
		AppRenderer renderer = (AppRenderer) JNILib.HTTP_HANDLER;
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, dm.widthPixels, dm.heightPixels);
		for (int frame = 0; frame < 3; ++frame)
			renderer.onDrawFrame(null);

		controller.pause().stop().destroy();
	}
}
