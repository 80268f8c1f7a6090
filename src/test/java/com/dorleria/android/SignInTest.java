/*
 * Robolectric tests of the Google sign-in bridge. Before each test, NativeMethod.getGpLoginInfo
 * keeps a callback script and starts the sign-in activity for a result. A successful result with
 * account extras runs the kept script once and fills the user id, nickname and display name
 * getters. A second request after sign-in runs its script at once without a new sign-in screen. A
 * cancelled result runs no script, and the getters then return their own method names.
 */
package com.dorleria.android;

import static com.dorleria.android.AppTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private ShadowActivity host;
	private Intent signIn;

	@Before
	public void askForSignIn() {
		host = shadowOf(Robolectric.buildActivity(AppActivity.class).setup().get());
		NativeMethod.getGpLoginInfo("cb();");
		signIn = host.getNextStartedActivityForResult().intent;
	}

	@Test
	public void signsInAndRunsTheKeptScriptOnce() {
		host.receiveResult(signIn, Activity.RESULT_OK, new Intent()
				.putExtra("id", "1234").putExtra("displayName", "Aki").putExtra("email", "aki@example.org"));
		assertEquals(List.of("cb();"), logs("Cocos2dxJavascriptJavaBridge"));
		assertEquals("1234", NativeMethod.getDmmUserId());
		assertEquals("Aki", NativeMethod.getDmmNickname());
		assertEquals("aki@example.org", NativeMethod.getDmmDisplayname());

		NativeMethod.getGpLoginInfo("again();");
		// Already signed in, so no new sign-in activity is started.
		assertNull(host.getNextStartedActivityForResult());
		assertEquals(List.of("cb();", "again();"), logs("Cocos2dxJavascriptJavaBridge"));
	}

	@Test
	public void cancelledSignInRunsNothing() {
		host.receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(), logs("Cocos2dxJavascriptJavaBridge"));
		assertNull(AppActivity.getInstance().getGpAccount());
		assertEquals("getDmmUserId", NativeMethod.getDmmUserId());
		assertEquals("getDmmNickname", NativeMethod.getDmmNickname());
		assertEquals("getDmmDisplayname", NativeMethod.getDmmDisplayname());
	}
}
