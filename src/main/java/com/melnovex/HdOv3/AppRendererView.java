/*
 * A GL surface view that requests an OpenGL ES 2 context when the device supports it. It registers
 * itself as JNILib's keyboard handler and its AppRenderer as the HTTP handler, then starts
 * rendering. Touch events are queued for native code under mLock, which AppRenderer takes when
 * draining the same queue on the render thread. Selected key events are handed to the render
 * thread through queueEvent, and the soft keyboard is shown or hidden through the input method
 * service.
 */
package com.melnovex.HdOv3;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.JNILib;
import com.melnovex.SoftKeyboardHandler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

// we use base class GLSurfaceView instead of SurfaceView
class AppRendererView extends GLSurfaceView implements SoftKeyboardHandler
{
	/**
	 * Guards JNILib.motion_touch_list: onTouchEvent locks it while adding, and
	 * AppRenderer.onDrawFrame uses tryLock while removing.
	 */
	public Lock mLock = new ReentrantLock ();
	private AppRenderer mRenderer;

	//-----------------------------------------------------------------------------------------------------------------------
	//AppRendererView
	//-----------------------------------------------------------------------------------------------------------------------
	public AppRendererView(Context context, boolean supportsEs2)
	{
		super(context);

		// The ES version must be set before setRenderer, which is called below; JNILib.opengl_es_2
		// records the choice for LoadWorld.
		JNILib.opengl_es_2 = supportsEs2;
		if (supportsEs2)
			this.setEGLContextClientVersion(2);

		//Keyboard handler
		JNILib.KEYBORAD_HANDLER = this;
		//Set the renderer		
		this.mRenderer = new AppRenderer(this);
		
		//Http request handler
		JNILib.HTTP_HANDLER = mRenderer;
		
		// setRenderer starts the render thread that calls AppRenderer's surface and frame
		// callbacks.
		this.setRenderer(this.mRenderer);

		// The view must be focusable and hold focus for onKeyDown to receive hardware and soft
		// keyboard keys.
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.requestFocus();
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//Update surface
	//-----------------------------------------------------------------------------------------------------------------------
	public void onUpdatesurface()
	{
	}

	//-----------------------------------------------------------------------------------------------------------------------
	//Keydown
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		final int keyAction = event.getKeyCode();
		// getUnicodeChar returns 0 for keys that produce no character.
		int keyUnicode = event.getUnicodeChar();

		boolean eventHandled;
		// Key code 0, BACK, ENTER, DEL and keys with a character are sent to native code and
		// consumed. All other keys get the default handling.
		if (keyAction == 0 || keyAction == KeyEvent.KEYCODE_BACK || keyAction == KeyEvent.KEYCODE_ENTER
				|| keyAction == KeyEvent.KEYCODE_DEL || keyUnicode != 0)
		{
			// Runs on the render thread, so native key handling happens on the same thread as
			// drawing; pressing "a" has a nonzero character and is queued, while a key with no
			// character and none of the listed codes goes to the default handling.
			this.queueEvent(new Runnable() {
					public void run() {
					JNILib.queueKeyEvent(keyCode, event);
				}
			});
			eventHandled = true;
		}
		else
		{
			// Returns whatever the default GLSurfaceView handling reports for keys not sent to
			// native code.
			eventHandled = super.onKeyDown(keyCode, event); // Handle key normally.
		}
	    
		return eventHandled;
	}    

	//-----------------------------------------------------------------------------------------------------------------------
	//Show soft keyboard
	//-----------------------------------------------------------------------------------------------------------------------
	public void onShowKeyboard (Window window)
	{
		InputMethodManager im = (InputMethodManager) AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks the input method to show the keyboard for this view.
		im.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}

	//-----------------------------------------------------------------------------------------------------------------------
	//Hide soft keyboard
	//-----------------------------------------------------------------------------------------------------------------------
	public void onHideKeyboard (Window window)
	{
		InputMethodManager im = (InputMethodManager) AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using this view's window token.
		im.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	//-----------------------------------------------------------------------------------------------------------------------
	//OnTouchEvent
	//-----------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onTouchEvent(MotionEvent e) {

		// Queuing under the lock keeps onDrawFrame from removing entries while this one is being
		// added.
		this.mLock.lock ();
		JNILib.queueMotionEvent(e);
		this.mLock.unlock ();

		// Every touch event is consumed, so none fall through to default view handling.
		return true;
	}
}
