/*
 * Tests the ad-removal purchase screen against the test billing helper. Before each test, the
 * store is reset to unpaid. Each test opens PurchaseAds as a user would: it waits for the compass
 * screen and taps its button. The checks read the buy button text, the latest alert message, the
 * purchase_pref flag and the helper's log lines. Together they cover refused, successful,
 * already-owned and restored purchases.
 */
package com.torlenex.globecompass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import billing.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsTest {

	@Before
	public void unpaidStore() {
		// This also empties the helper's owned items, which are static and would otherwise carry
		// over from one test to the next.
		IabHelper.setStorePays(false);
	}

	// Opens the purchase screen as the compass screen's button does.
	private ActivityController<PurchaseAds> open() throws InterruptedException {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		MainActivityTest.awaitScene(main);
		Phone.tap(main.get(), R.string.remove_ads);
		// The intent the button started is replayed into a new PurchaseAds, so the screen gets
		// exactly what MainActivity sent.
		return Robolectric.buildActivity(PurchaseAds.class, shadowOf(main.get()).getNextStartedActivity()).setup();
	}

	private static String buttonText(Activity screen) {
		return ((TextView) screen.findViewById(R.id.buy_button)).getText().toString();
	}

	private static String lastAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static boolean savedPurchased() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).getBoolean("appIsPurchased", false);
	}

	@Test
	public void unpaidStoreRefusesPurchase() throws InterruptedException {
		PurchaseAds screen = open().get();
		assertEquals("Buy", buttonText(screen));
		Phone.tap(screen, R.string.buy);
		// A declined payment must show as an alert starting with this text and must leave the
		// saved flag false.
		assertTrue(lastAlert().startsWith("Error: Error purchasing"));
		assertFalse(savedPurchased());
	}

	@Test
	public void paidPurchaseIsThankedSavedAndShown() throws InterruptedException {
		IabHelper.setStorePays(true);
		PurchaseAds screen = open().get();
		Phone.tap(screen, R.string.buy);
		assertEquals("Thank you for upgrading!", lastAlert());
		assertTrue(savedPurchased());
		assertEquals("Purchased", buttonText(screen));
		// The background colour is read only after 1300 ms of looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(0xff009f18, ((ColorDrawable) screen.findViewById(R.id.purchase_layout).getBackground()).getColor());

		// Tapping the button, now labelled Purchased, must report an existing purchase instead of
		// buying again.
		Phone.tap(screen, R.string.purchased);
		assertEquals("Error: You already purchased the app!", lastAlert());
	}

	@Test
	public void ownedItemIsFoundByQuery() throws InterruptedException {
		IabHelper.setStorePays(true);
		PurchaseAds first = open().get();
		// A second screen makes the purchase. The helper's owned items are static, so the first
		// screen's store now answers that the item is already owned.
		Phone.tap(open().get(), R.string.buy);
		// Response 7 queries again and finds the purchase.
		Phone.tap(first, R.string.upgrade);
		assertEquals("Purchased", buttonText(first));

		// With the saved flag wiped, a fresh screen must still show Purchased and write the flag
		// back. This shows the state is restored from the store query, not only from preferences.
		RuntimeEnvironment.getApplication().getSharedPreferences("purchase_pref", Context.MODE_PRIVATE).edit().clear().commit();
		assertEquals("Purchased", buttonText(open().get()));
		assertTrue(savedPurchased());
	}

	@Test
	public void activityResultsGoToHelperUntilDestroyed() throws InterruptedException {
		ActivityController<PurchaseAds> controller = open();
		Phone.tap(controller.get(), R.string.buy);
		// The log line appears only when the helper claims a result. The helper does that only for
		// the request code of the last purchase flow, and not after dispose, so exactly one of
		// these three calls may log.
		controller.get().onActivityResult(64, Activity.RESULT_OK, null);
		controller.get().onActivityResult(65, Activity.RESULT_OK, null);
		controller.destroy();
		controller.get().onActivityResult(64, Activity.RESULT_OK, null);
		long handled = ShadowLog.getLogsForTag("tag").stream().filter(item -> item.msg.equals("onActivityResult handled by IABUtil.")).count();
		assertEquals(1, handled);
	}
}
