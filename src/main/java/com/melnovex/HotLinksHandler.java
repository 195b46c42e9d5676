package com.melnovex;

public interface HotLinksHandler {
	// Opens a link that JNILib.onHotLinks has checked.
	public void onHotLinks(String link);
}
