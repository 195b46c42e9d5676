package com.melnovex;

/**
 * What GooglePlayDownloaderActivity tells the activity that waits for the expansion file.
 */
public interface ExpansionFileCallback {
	// The expansion file is in place: the game may start from it.
	public void onExpansionFileDataReady();

	// Old main*.obb files are to be deleted before a new one is fetched.
	public void onExpansionFileCleanPrevious();
}
