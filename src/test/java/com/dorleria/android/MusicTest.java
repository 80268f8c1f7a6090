/*
 * Starts two remote tracks through NativeMethod, checks that they play together, and then checks
 * that stopping ends the newest first and then the rest. ShadowMediaPlayer needs each URL
 * registered with media info before setDataSource. Its create listener collects the players
 * AppActivity makes, in creation order.
 */
package com.dorleria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Test
	public void playsAndStopsRemoteMusic() {
		Robolectric.buildActivity(AppActivity.class).setup();
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (String url : List.of("http://127.0.0.1/a.mp3", "http://127.0.0.1/b.mp3")) {
			// The track is 60000 ms long and its preparation takes 0 ms.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
			NativeMethod.playRemoteMusic(url);
		}
		// Idling the main looper runs the prepare callbacks, so both players start.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(players.get(0).isPlaying() && players.get(1).isPlaying());

		NativeMethod.stopCurrentRemoteMusic();
		assertTrue(players.get(0).isPlaying());
		// The newest player is released and reaches END, while the older one keeps playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());

		NativeMethod.stopAllRemoteMusic();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
