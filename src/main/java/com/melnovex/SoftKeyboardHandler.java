/*
 * Shows or hides the soft keyboard for the given window.
 */
package com.melnovex;

import android.view.Window;

public interface SoftKeyboardHandler {
	public void onShowKeyboard(Window window);

	public void onHideKeyboard(Window window);
}
