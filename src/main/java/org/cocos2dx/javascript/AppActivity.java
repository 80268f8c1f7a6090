/*
 * Main game activity that publishes itself through a static instance so static bridge code can
 * reach it. onCreate creates the billing manager, the player model and a Google sign-in client,
 * and reads the Firebase token. Sign-in flows from startSignInIntent to onActivityResult, then to
 * Firebase, then to mGpAccount and the player's profile; the profile listener then runs
 * NativeMethod.callbackGpLogin. Static addNoticfy schedules local notification alarms through the
 * application context. Remote audio players are kept in a list that behaves as a stack, newest
 * last.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.billingmodule.billing.BillingManager;
import com.dorleria.android.AppContext;
import com.dorleria.android.NativeMethod;
import com.evvaza.NotificationReceiver;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kleolab.sorakanag.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.javascript.model.OnPropertyChangedListener;
import org.cocos2dx.javascript.model.Player;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Request code that onActivityResult uses to tell the sign-in result apart from other results.
	 */
	private static final int RC_SIGN_IN = 9001;
	/**
	 * Set in onCreate, so getInstance returns null before the first activity is created.
	 */
	private static AppActivity sInstance;

	public boolean isStopPush;

	private BillingManager mBillingManager;
	private Player mPlayer;
	private GoogleSignInClient mGoogleSignInClient;
	private GoogleSignInAccount mGpAccount;
	/**
	 * Starts as the token the instance id service held at onCreate, which can be null if none has
	 * been issued yet; a later token arrives only through setFirebaseToken.
	 */
	private String mFirebaseToken;
	// The remote players still playing; the last one is the current.
	private final List<MediaPlayer> mRemotePlayers = new ArrayList<MediaPlayer>();

	public static AppActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		NativeMethod.log("AppActivity.onCreate");
		mBillingManager = new BillingManager(this);
		mPlayer = new Player();
		// The game's sign-in callback runs once the player's profile is set.
		mPlayer.setOnPropertyChangedListener(new OnPropertyChangedListener() {
			@Override
			public void onChanged(String propertyName, Object value) {
				// Only a non-null profile triggers the callback, so other properties and a cleared
				// profile are ignored.
				if ("profile".equals(propertyName) && value != null) {
					NativeMethod.callbackGpLogin();
				}
			}
		});
		// The ID token requested for the web client id is what onActivityResult hands to Firebase;
		// without requestIdToken, getIdToken would be null there.
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, options);
		// Read only once, here.
		mFirebaseToken = FirebaseInstanceId.getInstance().getToken();
		NativeMethod.log("AppActivity.onCreate Firebase token: " + mFirebaseToken);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Forwards the stop to the game side after the framework's own stop handling.
		NativeMethod.handleOnStop();
	}

	public BillingManager getBillingManager() {
		return mBillingManager;
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public GoogleSignInAccount getGpAccount() {
		return mGpAccount;
	}

	public void startSignInIntent() {
		// The result comes back to onActivityResult under RC_SIGN_IN.
		startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != RC_SIGN_IN) {
			return;
		}
		Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
		// A cancelled or failed sign-in ends here with only a log, so mGpAccount stays null and
		// the game callback never runs.
		if (!task.isSuccessful()) {
			NativeMethod.log("Google sign-in failed: " + task.getException());
			return;
		}
		final GoogleSignInAccount account = task.getResult();
		// The Google ID token becomes a Firebase credential, with no access token. Binding the
		// listener to this activity makes Play services drop it when the activity stops.
		FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null))
				.addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> authTask) {
						if (!authTask.isSuccessful()) {
							NativeMethod.log("Firebase sign-in failed: " + authTask.getException());
							return;
						}
						// The account is stored only after Firebase accepts it. Setting the
						// profile then fires the listener from onCreate, which runs the game's
						// login callback.
						mGpAccount = account;
						mPlayer.setProfile(authTask.getResult().getUser());
					}
				});
	}

	public String getFirebaseToken() {
		return mFirebaseToken;
	}

	public void setFirebaseToken(String token) {
		mFirebaseToken = token;
	}

	public int getVersion() {
		try {
			// The manifest's versionCode; 0 if the package can't be found.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null and counts as unavailable, as does a network that exists
		// but is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * The immersive flags of hideSystemUI exist from API 19.
	 */
	public boolean checkAndroidVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public void hideSystemUI() {
		// Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe show them briefly
		// before they hide again, and the LAYOUT flags keep the content from resizing when they
		// appear.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public void callMarket() {
		NativeMethod.launchDMMStore();
	}

	public void callSendMail(String address, String title) {
		// ACTION_SENDTO with a mailto: URI leaves only email apps to handle it; with no such app,
		// startActivity throws ActivityNotFoundException, which is not caught here.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		startActivity(intent);
	}

	/**
	 * Schedules the notification for limitDay days from today, at fixHour1:00 and at fixHour2:00.
	 */
	public static void addNoticfy(String title, String content, int limitDay, int fixHour1, int fixHour2) {
		// The two alarms share a day offset but differ in hour, so their keys differ and both
		// stay; if both hours are equal, the second call replaces the first.
		addNoticfy(title, content, limitDay, fixHour1);
		addNoticfy(title, content, limitDay, fixHour2);
	}

	private static void addNoticfy(String title, String content, int limitDay, int fixHour) {
		// Static, so it uses AppContext's application context and works even when no AppActivity
		// exists.
		Context ctx = AppContext.getContext();
		Calendar calendar = Calendar.getInstance();
		// Called at 22:30 with limitDay 1 and fixHour 12, this gives noon tomorrow. With limitDay
		// 0 and an hour already past, the time is in the past and AlarmManager fires it right
		// away.
		calendar.add(Calendar.DAY_OF_YEAR, limitDay);
		calendar.set(Calendar.HOUR_OF_DAY, fixHour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// One key per day offset and hour, so a repeated call replaces its alarm.
		int key = limitDay * 100 + fixHour;
		Intent intent = new Intent(ctx, NotificationReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("key", key);
		// The key is also the request code, so FLAG_UPDATE_CURRENT reuses the pending intent for
		// the same key with the new title and content; limitDay 1 and fixHour 20 give key 120.
		PendingIntent pi = PendingIntent.getBroadcast(ctx, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// set rather than setExact, so from API 19 the system may deliver the alarm late to batch
		// it; RTC_WAKEUP wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
	}

	public void playRemoteAudio(String url) throws IOException {
		// Each call makes a new player, so a second URL plays alongside the first instead of
		// replacing it.
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(url);
		// Preparation runs asynchronously so network buffering stays off the calling thread, and
		// playback starts only once it completes.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A finished player takes itself out of the list before it is released, so the
				// stop methods never reach a released player.
				mRemotePlayers.remove(mp);
				mp.release();
			}
		});
		// Added before preparation, so a stop during preparation still finds and releases it.
		mRemotePlayers.add(player);
		player.prepareAsync();
	}

	public void stopAllRemoteAudio() {
		// Each pass removes one player, newest first, so the loop ends once the list is empty.
		while (!mRemotePlayers.isEmpty()) {
			stopCurrentRemoteAudio();
		}
	}

	public void stopCurrentRemoteAudio() {
		if (!mRemotePlayers.isEmpty()) {
			// The newest player still in the list; finished ones have already removed themselves.
			MediaPlayer player = mRemotePlayers.remove(mRemotePlayers.size() - 1);
			player.stop();
			player.release();
		}
	}
}
