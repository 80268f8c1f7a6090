/*
 * Robolectric tests that bring AppActivity through its full start before each test, then drive the
 * static NativeMethod bridge and check its effects through Robolectric shadows. These effects are
 * log lines per tag, started intents, the clipboard, window flags, toasts, network state and disk
 * stats. Scripts the bridge sends to the game show up as log lines under the
 * Cocos2dxJavascriptJavaBridge tag. Billing runs against the billing client under stubs, which
 * ends every purchase as unavailable.
 */
package com.dorleria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MyFirebaseInstanceIDService;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	/**
	 * Keeps only the message text of each log line under the tag, in logging order, so tests can
	 * compare plain lists; other test classes reuse it.
	 */
	static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	@Before
	public void start() {
		// setup() runs create through resume, so the static instance, the player and the billing
		// connection exist before each test.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startsTheApp() {
		assertSame(activity, AppActivity.getInstance());
		assertTrue(AppContext.getContext() != null && activity.getApplication() instanceof AppContext);
		// True here because the stub client connects synchronously during BillingManager's
		// constructor.
		assertTrue(activity.getBillingManager().getBillingClient().isReady());
		assertNotNull(activity.getPlayer());
		// The bridge must report the same token the activity read in onCreate.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), NativeMethod.getFirebaseRegId());
		assertTrue(logs("Alchemist").contains("AppActivity.onCreate"));
	}

	@Test
	public void runsScriptsInTheGame() {
		NativeMethod.callJsMethod("a();");
		NativeMethod.callJsMethod();
		// Stopping the activity runs onStop, whose bridge call sends the third script; the
		// no-argument callJsMethod sent the after-login action.
		controller.pause().stop();
		assertEquals(List.of("a();", "AndroidUtils.curlayer.afterLoginAction();", "AndroidUtils.handleOnStop();"),
				logs("Cocos2dxJavascriptJavaBridge"));
	}

	@Test
	public void reportsAnalytics() {
		NativeMethod.reportScreenViewEvent("home");
		NativeMethod.reportJSUncaughtExceptions("boom");
		NativeMethod.reportCustomEventHotupdate("c", "a", "l", 3, "/missing.zip");
		// Each report becomes one analytics hit logged under the Analytics tag, in call order.
		List<String> hits = logs("Analytics");
		assertEquals(3, hits.size());
		assertTrue(hits.get(0), hits.get(0).contains("&t=screenview") && hits.get(0).contains("&cd=home"));
		assertTrue(hits.get(1), hits.get(1).contains("&exd=boom") && hits.get(1).contains("&exf=0"));
		// The hot-update label gains two measurements, both 0.0 here, one for ram and one for the
		// given path, which does not exist; the event value 3 goes into ev.
		assertTrue(hits.get(2), hits.get(2).contains("&el=l\nram:0.0 | /missing.zip:0.0") && hits.get(2).contains("&ev=3"));
	}

	@Test
	public void tellsDeviceAndAppInfo() {
		assertEquals(1, NativeMethod.getVersion());
		assertTrue(NativeMethod.checkAndroidVersion());
		// Robolectric starts with a connected active network; clearing the active network info
		// makes the check false.
		assertTrue(NativeMethod.isNetworkAvailable());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NativeMethod.isNetworkAvailable());
		ShadowStatFs.registerStats(Cocos2dxHelper.getCocos2dxWritablePath(), 1000000, 300000, 300000);
		// With ShadowStatFs's 4096-byte blocks, 300000 available blocks is 1,228,800,000 bytes,
		// which is 1171.875 MB, and the bridge reports it as 1171.
		assertEquals(1171f, NativeMethod.getRamSpace(), 0f);
	}

	@Test
	public void opensStorePageAndMail() {
		// Goes through AppActivity.callMarket, which here opens the store page of the app's own
		// package.
		NativeMethod.callMarket();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.kleolab.sorakanag", store.getDataString());
		NativeMethod.callSendMail("a@b.example", "Hello");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:a@b.example", mail.getDataString());
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void helpsTheScreen() {
		NativeMethod.copy2Clipboard("code-42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		NativeMethod.hideActionBar();
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// Only the three flags that hide the bars are compared; the layout flags are masked out.
		assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
				flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
		NativeMethod.toast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takesARefreshedPushToken() {
		// Clearing the token first shows the later value comes from the refresh service, not from
		// onCreate.
		activity.setFirebaseToken(null);
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), NativeMethod.getFirebaseRegId());
	}

	@Test
	public void buysAnItemUnpaid() {
		// Against the stub client, buying queries SKU details (OK, none found). It still launches
		// the flow for gem_100 as inapp, which returns 0, and then receives response 4 with null
		// purchases.
		NativeMethod.buyItem("gem_100");
		List<String> billing = logs("BillingManager");
		assertTrue(billing.toString(), billing.contains("querySkuDetailsAsync = 0 size :0"));
		assertTrue(billing.toString(), billing.contains("launchBillingFlow gem_100 inapp = 0"));
		assertTrue(billing.toString(), billing.contains("onPurchasesUpdated = 4 purchases : null"));
	}
}
