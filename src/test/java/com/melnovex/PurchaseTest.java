/*
 * Checks the in-app purchase path from JNILib's freemium calls through IabHelper. Without billing,
 * the engine log gets OnInternalEvent(12, 0) and no activity starts. With billing, buy and restore
 * each launch IabHelper.StoreActivity for a result, and its RESULT_CANCELED reaches the engine as
 * OnInternalEvent(11, 0). After shutdown, buying starts nothing. The billing flag in IabHelper is
 * static, so tearDown turns it off again for the next test.
 */
package com.melnovex;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melnovex.Extern.sdk_googleplay.IabHelper;
import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private VirtualDelegate app;

	@Before
	public void setUp() {
		reset();
		// Static, so it is cleared before start() to keep a purchase helper from an earlier test
		// from carrying over.
		JNILib.googleplay_inapp = null;
		app = start().get();
	}

	@After
	public void tearDown() {
		IabHelper.setBillingAvailableForTests(false);
	}

	@Test
	public void withoutBillingTheEngineIsToldAndBuyingDoesNothing() {
		// Each test resumes before it buys or restores.
		JNILib.onFreemiumResume(2);
		JNILib.onFreemiumBuyFull(0);
		assertTrue(engine().contains("OnInternalEvent(12, 0)"));
		// With no purchase in flight, a result for request code 10001 is not claimed.
		assertFalse(JNILib.handleInAppActivityResult(10001, Activity.RESULT_OK, null));
		assertNull(shadowOf(app).getNextStartedActivityForResult());
	}

	/** Buys through the store stand-in, whose screen answers unpaid. */
	private void purchaseFails(Runnable buy) {
		buy.run();
		ShadowActivity.IntentForResult store = shadowOf(app).getNextStartedActivityForResult();
		assertEquals(IabHelper.StoreActivity.class.getName(), store.intent.getComponent().getClassName());
		// The cancel is delivered to the game's activity, which is expected to hand it on so the
		// engine's latest line reports the unpaid purchase.
		shadowOf(app).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
		assertEquals("OnInternalEvent(11, 0)", engine().get(engine().size() - 1));
	}

	@Test
	public void buyAndRestoreReachTheStoreAndComeBackUnpaid() {
		IabHelper.setBillingAvailableForTests(true);
		JNILib.onFreemiumResume(2);
		purchaseFails(() -> JNILib.onFreemiumBuyFull(0));
		// The first flow's result cleared the in-flight purchase, so restore can launch the store
		// again.
		purchaseFails(() -> JNILib.onFreemiumRestore(0));

		// A result for another request is not the purchase flow's
		assertFalse(JNILib.handleInAppActivityResult(7, Activity.RESULT_OK, null));
	}

	@Test
	public void shutdownReleasesTheStore() {
		IabHelper.setBillingAvailableForTests(true);
		JNILib.onFreemiumResume(2);
		JNILib.onFreemiumShutdown();
		JNILib.onFreemiumBuyFull(0);
		// Once disposed, IabHelper.launchPurchaseFlow returns before it starts any activity.
		assertNull(shadowOf(app).getNextStartedActivityForResult());
	}
}
