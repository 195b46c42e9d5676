package com.melnovex.Extern.sdk_googleplay;

import static com.melnovex.HdOv3.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;

import com.melnovex.HdOv3.HdOPrincessCase2.VirtualDelegate;
import com.melnovex.JNILib;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' assets hold a googleplay_infos.txt without a key: 11 bytes, version 7. */
@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
	private static final String PACKAGE = "com.melnovex.HdOv3.HdOPrincessCase2";
	/**
	 * Folder and name must match the path the downloader checks, main.<version>.<package>.obb,
	 * with version 7.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + PACKAGE);
	private final File obb = new File(folder, "main.7." + PACKAGE + ".obb");
	private VirtualDelegate app;
	private GooglePlayDownloaderActivity downloader;

	@Before
	public void setUp() {
		reset();
		JNILib.googleplay_launcher = true;
		folder.mkdirs();
		// Each test starts without the expansion file, because one left by an earlier test would
		// make the downloader finish at once.
		obb.delete();
	}

	/** Launches the game, which starts the downloader as googleplay_infos.txt asks. */
	private void launch() {
		app = Robolectric.buildActivity(VirtualDelegate.class).setup().get();
		// Robolectric only records the game's request to start the downloader, so the test builds
		// that activity itself from the recorded intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GooglePlayDownloaderActivity.class.getName(), started.getComponent().getClassName());
		downloader = Robolectric.buildActivity(GooglePlayDownloaderActivity.class, started).setup().get();
	}

	/** The game has started from the obb: its world loads from it. */
	private void gameStartsFromTheObb() {
		// The game's view may appear only after work posted to the main looper, so the looper is
		// run until it does.
		waitFor(() -> ((ViewGroup) app.findViewById(android.R.id.content)).getChildCount() > 0);
		createSurface(app);
		loadWorld();
		assertTrue(engine().get(1), engine().get(1).contains(", " + obb.getPath() + ", "));
	}

	@Test
	public void aPresentObbOfTheRightSizeStartsTheGame() throws IOException {
		// The content is 11 bytes, the size expansionFileDelivered compares against, so onCreate
		// accepts the file.
		Files.write(obb.toPath(), "11 bytes ok".getBytes());
		launch();
		// onCreate found the file and finished before any licence check began.
		assertTrue(downloader.isFinishing());
		gameStartsFromTheObb();
	}

	@Test
	public void aMissingObbCleansOldOnesAndEndsInTheLicenceRefusal() throws IOException {
		// A version-6 obb must go: onExpansionFileCleanPrevious runs before the licence check.
		File old = new File(folder, "main.6." + PACKAGE + ".obb");
		Files.write(old.toPath(), "old".getBytes());
		launch();
		assertFalse(old.exists());

		// fail posts the exit message to the UI thread, so the looper is run until the dialog
		// exists.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("The installation is incorrect.\n\nThe application will now exit.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// No child view means the game never started.
		assertEquals(0, ((ViewGroup) app.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void behindTheLicenceTheObbIsDownloadedAndTheGameStarts() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/main.obb", exchange -> {
			// The declared length of 11 matches the size the downloader expects, so the written
			// file passes expansionFileDelivered.
			exchange.sendResponseHeaders(200, 11);
			exchange.getResponseBody().write("11 bytes ok".getBytes());
			exchange.close();
		});
		server.start();
		try {
			launch();
			// The test skips the licence answer: it sets the URL that allow would read, then
			// starts the download itself.
			JNILib.EXPANSION_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/main.obb";
			downloader.downloadExpansionFile();
			gameStartsFromTheObb();
			// The file is kept after the download, not deleted as a wrong size would be.
			assertEquals(11, obb.length());
		} finally {
			server.stop(0);
		}
	}
}
