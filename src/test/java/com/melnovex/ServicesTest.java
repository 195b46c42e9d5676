/*
 * Drives the AdMob, Chartboost, Facebook and Flurry bridges in JNILib against the SDK classes
 * shown, which answer by posting to the main looper. Results are read from Robolectric's
 * ShadowLog: the bridge writes under tag "ASE", and each SDK writes under its own tag. waitFor is
 * used wherever an answer arrives only after its call returns. Each test starts from a fresh
 * harness and activity.
 */
package com.melnovex;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private VirtualDelegate app;

	@Before
	public void setUp() {
		reset();
		app = start().get();
	}

	/**
	 * Collects the message text for one tag, in logged order, into a new list on each call.
	 * Assertions therefore see every line logged so far.
	 */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void theAdMobBannerShowsFailsToLoadAndHides() {
		JNILib.onAdMobResume("publisher", "config");
		JNILib.onAdMobShow("config", "banner");
		ViewGroup content = app.findViewById(android.R.id.content);
		// The banner is expected as the content view's second child.
		ViewGroup banner = (ViewGroup) content.getChildAt(1);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());

		// AdView.loadAd posts onFailedToReceiveAd with NETWORK_ERROR, so the failure shows up only
		// once the main looper has run it.
		waitFor(() -> log("ASE").contains("AD_FAILED_TO_RECEIVED_AD NETWORK_ERROR"));

		JNILib.onAdMobHide(0);
		// Hiding is expected to drop the AdView and set the container to GONE.
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void chartboostMoreAppsReachesTheSdkAfterResume() {
		// Called before resume, this show must log nothing. The count of exactly one "ASE" line
		// below proves it.
		JNILib.onChartboostShow("signature", "app");
		JNILib.onChartboostResume("signature", "app");
		JNILib.onChartboostShow("signature", "app");
		waitFor(() -> log("ASE").contains("MORE_APPS_FAILED_TO_LOAD "));
		assertEquals(1, log("ASE").size());
	}

	@Test
	public void facebookLoginPublishAndLogoutReportTheirOutcomes() {
		JNILib.onFacebookResume("app");
		JNILib.onFacebookLogin(0);
		// Facebook.authorize posts onError("sign-in is not available"), which the bridge reports
		// as LOGIN_FAILED with that text.
		waitFor(() -> log("ASE").contains("LOGIN_FAILED sign-in is not available"));
		JNILib.onFacebookPublish("https://example.com", "Name", "Caption", "Description", "https://example.com/p.png");
		waitFor(() -> log("ASE").contains("PUBLISH_FAILED not signed in"));
		// publishFeed logs the bundle's "link" value, and the first argument is expected to arrive
		// there.
		assertTrue(log("Facebook").contains("publishFeed: https://example.com"));
		JNILib.onFacebookLogout(0);
		// Facebook.logout only logs, yet the bridge is still expected to report LOGOUT_DONE.
		waitFor(() -> log("ASE").contains("LOGOUT_DONE "));
	}

	@Test
	public void flurryGetsEventsOnlyDuringItsSession() {
		// FlurryAgent.logEvent drops events while no API key is held. onEndSession clears the key,
		// so "before" and "after" never appear.
		JNILib.onFlurryEvent("before");
		JNILib.onFlurryResume("key");
		JNILib.onFlurryEvent("level_done");
		JNILib.onFlurryShutdown();
		JNILib.onFlurryEvent("after");
		List<String> flurry = log("FlurryAgent");
		// Compares the whole list, so order and count both matter.
		assertEquals("[session started: key, event: level_done, session ended: key]", flurry.toString());
	}
}
