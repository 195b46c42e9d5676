package com.melnovex.Extern.sdk_googleplay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.melnovex.HdOv3.AppDelegate;
import com.melnovex.JNILib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the expansion file main.<version>.<package>.obb in the obb folder, or asks Google Play
 * licensing for its URL and downloads it. JNILib.EXPANSION_FILE_CALLBACK is told when the game can
 * start from it; without a licence or a file the exit message is shown.
 */
public class GooglePlayDownloaderActivity extends Activity implements LicenseCheckerCallback {
	static final String TAG = "GooglePlayDownloader";

	private APKExpansionPolicy mPolicy;
	private LicenseChecker mChecker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		JNILib.EXPANSION_FILENAME = "main." + JNILib.googleplay_apk_file_version + "." + getPackageName() + ".obb";

		if (expansionFileDelivered()) {
			JNILib.EXPANSION_FILE_CALLBACK.onExpansionFileDataReady();
			finish();
			return;
		}

		JNILib.EXPANSION_FILE_CALLBACK.onExpansionFileCleanPrevious();

		mPolicy = new APKExpansionPolicy(this);
		mChecker = new LicenseChecker(this, mPolicy, JNILib.google_play_base64_key);
		mChecker.checkAccess(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mChecker != null)
			mChecker.onDestroy();
	}

	// The file is there with the size given in googleplay_infos.txt
	private boolean expansionFileDelivered() {
		File file = new File(AppDelegate.getFullFilePathWithAppName());
		return file.isFile() && file.length() == JNILib.googleplay_apk_file_size;
	}

	public void allow(int reason) {
		JNILib.EXPANSION_URL = mPolicy.getExpansionURL(0);
		JNILib.gotExpansionURL = (JNILib.EXPANSION_URL != null);
		if (JNILib.gotExpansionURL)
			downloadExpansionFile();
		else
			fail("licensed, but no expansion file URL");
	}

	public void dontAllow(int reason) {
		fail("licence refused (" + reason + ")");
	}

	/**
	 * Downloads JNILib.EXPANSION_URL to the expansion file on its own thread. A failed download or
	 * a file of another size is deleted and ends in the exit message.
	 */
	public void downloadExpansionFile() {
		new Thread() {
			@Override
			public void run() {
				File file = new File(AppDelegate.getFullFilePathWithAppName());
				try {
					file.getParentFile().mkdirs();
					HttpURLConnection connection = (HttpURLConnection) new URL(JNILib.EXPANSION_URL).openConnection();
					InputStream input = connection.getInputStream();
					FileOutputStream output = new FileOutputStream(file);
					byte[] buffer = new byte[65536];
					int len;
					while ((len = input.read(buffer)) != -1)
						output.write(buffer, 0, len);
					output.close();
					input.close();
					connection.disconnect();
				} catch (IOException e) {
					Log.w(TAG, "download: " + e);
				}

				if (expansionFileDelivered()) {
					JNILib.EXPANSION_FILE_CALLBACK.onExpansionFileDataReady();
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});
				} else {
					file.delete();
					fail("download failed");
				}
			}
		}.start();
	}

	private void fail(String why) {
		Log.w(TAG, why);
		runOnUiThread(new Runnable() {
			public void run() {
				JNILib.onExitMessage(GooglePlayDownloaderActivity.this);
			}
		});
	}
}
