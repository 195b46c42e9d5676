/*
 * Checks sound and movie playback through JNILib from two sources: the assets, and an expansion
 * zip that useExpansionZip writes. soundsPlay takes a looping music track (MediaPlayer) and a
 * short effect (SoundPool) through adding, playing, looping, volume, activity pause and resume,
 * load completion, stopping and removal; the two sound tests differ only in the source. moviePlays
 * starts a movie, builds VideoPlaybackActivity from the launched intent and waits for subtitles
 * "Hello" then "Goodbye". The movie tests then end playback by touch or by running time out, and
 * surfaceGoes checks nothing is left posted afterwards.
 */
package com.melnovex;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;
import com.melnovex.hiddenobjectresources.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundAndMovieTest {
	private ActivityController<VirtualDelegate> app;

	@Before
	public void setUp() {
		reset();
		// Every MediaPlayer reports a 3000 ms duration and prepares with no delay, so a movie ends
		// three seconds into playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		app = start();
	}

	@After
	public void tearDown() {
		// The default locale is JVM-wide, and one test sets French.
		Locale.setDefault(Locale.ENGLISH);
	}

	/** The expansion zip the game reads when googleplay_launcher is set: the tests' assets, renamed. */
	private void useExpansionZip(String... entries) throws IOException {
		File zip = File.createTempFile("main", ".obb");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Entries alternate name and content. For example, ("music.ogg", "music", "sfx.ogg",
		// "effect") writes two entries at i = 0 and i = 2. An odd count would throw at entries[i +
		// 1].
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			// Java's UTF-16 encoder writes a byte-order mark before the text.
			out.write(entries[i + 1].getBytes("UTF-16"));
		}
		out.close();
		JNILib.googleplay_launcher = true;
		JNILib.apkFilePath = zip.getPath();
	}

	private void soundsPlay(String music, String effect) {
		// Added as looping, this sound is expected to get a MediaPlayer.
		int musicId = JNILib.addSound(music, true, false);
		int effectId = JNILib.addSound(effect, false, false);
		// A name that resolves to no file gets -1 rather than a slot.
		assertEquals(-1, JNILib.addSound("missing.wav", false, false));
		SoundObject musicSound = JNILib.tab_sounds.get(musicId);
		SoundObject effectSound = JNILib.tab_sounds.get(effectId);

		// Looping music goes through a MediaPlayer and loops
		assertNotNull(musicSound.mMediaPlayer);
		JNILib.playSound(musicId);
		assertTrue(JNILib.isPlayingSound(musicId));
		assertTrue(JNILib.isLoopingSound(musicId));
		JNILib.setLoopingSound(musicId, false);
		assertFalse(JNILib.isLoopingSound(musicId));
		JNILib.setVolumeSound(musicId, 0.5f);
		// Pausing the activity is expected to mute the player, and resuming it restores the 0.5
		// set just before.
		app.pause();
		assertEquals(0f, shadowOf(musicSound.mMediaPlayer).getLeftVolume(), 0);
		app.resume();
		assertEquals(0.5f, shadowOf(musicSound.mMediaPlayer).getLeftVolume(), 0);
		JNILib.pauseSound(musicId);
		assertFalse(JNILib.isPlayingSound(musicId));

		// A short effect goes through the SoundPool; a play before the load waits for it
		assertNull(effectSound.mMediaPlayer);
		JNILib.playSound(effectId);
		assertTrue(effectSound.mSoundPoolPlayPending);
		// ShadowSoundPool keeps the load listener in a private field named "listener". Calling it
		// with status 0 acts as a successful load of this sample's id.
		SoundPool.OnLoadCompleteListener loaded = ReflectionHelpers.getField(shadowOf(JNILib.sound_pool), "listener");
		loaded.onLoadComplete(JNILib.sound_pool, effectSound.mSoundPoolID, 0);
		assertTrue(effectSound.mSoundPoolLoaded);
		assertFalse(effectSound.mSoundPoolPlayPending);
		assertTrue(JNILib.isPlayingSound(effectId));
		JNILib.stopSound(effectId);
		assertFalse(JNILib.isPlayingSound(effectId));
		// Stopping pauses the stream that play started (Robolectric's first), not the sample
		List<Integer> paused = ((PausingSoundPool) shadowOf(JNILib.sound_pool)).paused;
		assertEquals(Integer.valueOf(1), paused.get(paused.size() - 1));

		// A removed sound's slot is reused; other ids stay; an unknown id is ignored
		JNILib.removeSound(effectId);
		// Adding the same file after removal gets the freed id back.
		assertEquals(effectId, JNILib.addSound(effect, false, false));
		assertSame(musicSound, JNILib.tab_sounds.get(musicId));
		// 99 was never handed out, so playing it must neither throw nor start anything.
		JNILib.playSound(99);
		assertFalse(JNILib.isPlayingSound(99));
	}

	@Test
	public void soundsPlayFromTheAssets() {
		soundsPlay("assets/music.wav", "sfx.wav");
	}

	@Test
	public void soundsPlayFromTheExpansionZip() throws IOException {
		// The zip holds .ogg names while soundsPlay asks for .wav, so each .wav name is expected
		// to find its .ogg entry.
		useExpansionZip("music.ogg", "music", "sfx.ogg", "effect");
		soundsPlay("music.wav", "sfx.wav");
	}

	/** Starts the movie, plays it until its subtitles have shown; returns the playback activity. */
	private ActivityController<VideoPlaybackActivity> moviePlays(String movie) {
		// Set before the start; the zip test later reads 0.25 back from the activity's player.
		JNILib.onNativeMovieVolume(0.25f);
		JNILib.onNativeMovieStart(movie);
		// Polling returns true while the movie runs, and the game's own surface is hidden for that
		// time.
		assertTrue(JNILib.onNativeMoviePoll(0));
		assertEquals(View.GONE, JNILib.SURFACE_VIEW.getVisibility());

		ShadowActivity.IntentForResult started = shadowOf(app.get()).getNextStartedActivityForResult();
		// setup() takes the activity through create, start and resume.
		ActivityController<VideoPlaybackActivity> video = Robolectric.buildActivity(VideoPlaybackActivity.class, started.intent).setup();
		TextView subtitle = video.get().findViewById(R.id.subtitle);
		final List<String> shown = new ArrayList<String>();
		// Records every subtitle text in order, so the first one can be checked after the wait.
		subtitle.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { shown.add(s.toString()); }
		});
		SurfaceView surface = video.get().findViewById(R.id.surface);
		// The test invokes the surface callback itself; playback and subtitles are expected to
		// begin from it.
		video.get().surfaceCreated(surface.getHolder());

		waitFor(() -> shown.contains("Goodbye"));
		assertEquals("Hello", shown.get(0));
		// The movie still runs after its subtitles have shown.
		assertTrue(JNILib.onNativeMoviePoll(0));
		return video;
	}

	private static void touch(ActivityController<VideoPlaybackActivity> video) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (5, 5) on the movie's surface is the touch that ends playback.
		video.get().findViewById(R.id.surface).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
	}

	/** As Android does once the movie's activity is gone: its surface goes, and nothing more is posted. */
	private static void surfaceGoes(ActivityController<VideoPlaybackActivity> video) throws InterruptedException {
		SurfaceView surface = video.get().findViewById(R.id.surface);
		// The first sleep lets any other thread post, idle() runs what was posted, and the second
		// sleep shows whether running it posted more.
		video.get().surfaceDestroyed(surface.getHolder());
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
		assertTrue("the subtitle clock still ticks", shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void aMovieFromTheAssetsPlaysWithSubtitlesUntilTouched() throws InterruptedException {
		ActivityController<VideoPlaybackActivity> video = moviePlays("assets/movie.ogv");
		touch(video);

		// After the touch, polling reports the movie over, the game's surface is back and the
		// activity finishes.
		assertFalse(JNILib.onNativeMoviePoll(0));
		assertEquals(View.VISIBLE, JNILib.SURFACE_VIEW.getVisibility());
		assertTrue(video.get().isFinishing());
		surfaceGoes(video);
	}

	@Test
	public void aMovieFromTheExpansionZipPlaysWithTheLocalesSubtitlesToItsEnd() throws IOException, InterruptedException {
		// With French as default, the subtitles come from movie.fr.srt: "Hello" from 100 to 300 ms
		// and "Goodbye" from 300 ms on.
		Locale.setDefault(Locale.FRENCH);
		// The movie entries are empty; the player's duration comes from the MediaInfo set in
		// setUp.
		useExpansionZip("movie.ogv", "", "movie.mp4", "",
				"movie.fr.srt", "1\n00:00:00,100 --> 00:00:00,300\nHello\n\n2\n00:00:00,300 --> 00:00:09,000\nGoodbye\n");
		ActivityController<VideoPlaybackActivity> video = moviePlays("movie.ogv");
		assertEquals(0.25f, shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(video.get(), "mMediaPlayer")).getLeftVolume(), 0);

		// Four seconds pass the 3000 ms duration, so completion ends the movie while "Goodbye"
		// would still be due until 9 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(JNILib.onNativeMoviePoll(0));
		assertEquals(View.VISIBLE, JNILib.SURFACE_VIEW.getVisibility());
		assertTrue(video.get().isFinishing());

		touch(video); // after the end, with no player left
		surfaceGoes(video);
	}

	@Test
	public void aMovieMissingFromTheZipStartsNothing() {
		// No such movie exists, so polling reports nothing running and no activity is launched.
		JNILib.onNativeMovieStart("assets/nothing.ogv");
		assertFalse(JNILib.onNativeMoviePoll(0));
		assertNull(shadowOf(app.get()).getNextStartedActivityForResult());
	}
}
