/*
 * Drives the native world from the GLSurfaceView render thread and forwards HTTP responses to
 * JNILib. onSurfaceChanged loads the world on the first sized surface using landscape dimensions,
 * and after that it only reports size changes. onDrawFrame drains queued touch events under the
 * view's lock, updates tilt, renders, and finishes the activity when rendering reports a nonzero
 * result. Both callbacks do nothing while JNILib.world_paused is 1.
 */
package com.melnovex.HdOv3;

import android.opengl.GLSurfaceView;

import com.melnovex.HttpHandlerRequest;
import com.melnovex.JNILib;
import com.melnovex.MotionEventEx;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//--------------------------------------------------------------------------------------------------------------------------
//MAIN CLASS
//--------------------------------------------------------------------------------------------------------------------------
class AppRenderer implements GLSurfaceView.Renderer, HttpHandlerRequest {
	/**
	 * The owning view; its mLock is shared with the UI thread's onTouchEvent to guard
	 * JNILib.motion_touch_list.
	 */
	private AppRendererView mRendererView;

	public AppRenderer(AppRendererView rendererView) {
		
	   this.mRendererView = rendererView;
	}
	
	//-----------------------------------------------------------------------------------------------------------------------
	//HANDLE HTTP REQUEST RESPONSE
	//-----------------------------------------------------------------------------------------------------------------------
	public void HttpHandleResponse(boolean success, String response, long requestType, long requestId) {
		// Passes the result of an HTTP request straight to native code, which matches it by
		// request type and id.
		JNILib.HttpHandleResponse(success, response, requestType, requestId);
	}

	//-----------------------------------------------------------------------------------------------------------------------
	//RENDERER ONSURFACE CREATED
	//-----------------------------------------------------------------------------------------------------------------------
	public void onSurfaceCreated(GL10 gl, EGLConfig config){

	}

	//-----------------------------------------------------------------------------------------------------------------------
	//RENDERER ONSURFACE CHANGED
	//-----------------------------------------------------------------------------------------------------------------------
	public void onSurfaceChanged(GL10 gl, int w, int h){

		// Surface changes while paused are dropped entirely, including the first world load.
		if (JNILib.world_paused == 1) return;
		
		int width = w;
		int height = h;

		// Always pass landscape dimensions
		if (height > width) {
			// Swaps portrait dimensions, so a 1080x1920 surface is reported as 1920x1080.
			int t = h;
			height = width;
			width = t;
		}
		
		//Is loading ?
    	if (JNILib.world_loaded == 0)
    	{
    		// LoadWorld returns 0 on success; any other result leaves world_loaded at 0, so the
    		// next surface change tries again.
    		if (JNILib.LoadWorld(width, height, JNILib.diagonal_inch, JNILib.multitouch, JNILib.accelerometer, JNILib.apkFilePath, JNILib.asset_manager, JNILib.hd_def_disabled, JNILib.opengl_es_2) == 0)
    			JNILib.world_loaded = 1;
    	}
    	else
    	{
    		//Update viewport if rotated
    		JNILib.OnSurfaceChanged(width, height);
    	}
	}   


	//-----------------------------------------------------------------------------------------------------------------------
	//RENDERER ONDRAWFRAME
	//-----------------------------------------------------------------------------------------------------------------------
	public void onDrawFrame(GL10 gl) {

    	//Check world is loaded and not paused
	    if (JNILib.world_loaded == 1 && JNILib.world_paused != 1)
	    {
	    	// Synchronize with other variable
	    	if (mRendererView.mLock.tryLock ())
	    	{
		    	// Touch event
				while (! JNILib.motion_touch_list.isEmpty ())
				{
					// Events are removed from the front, so they reach native code in the order
					// onTouchEvent queued them.
					MotionEventEx e = JNILib.motion_touch_list.remove (0);
					//Forward event
					JNILib.IncomingOSMessage(e.event, e.x, e.y, e.index, e.count);
				}
			
				// If tryLock fails because the UI thread is queuing, this frame skips the drain
				// rather than blocking, and the events are handled on a later frame.
				mRendererView.mLock.unlock ();	    	
	    	}
	    	
	    	// Sensor event
			if (JNILib.accelerometer == true)
			{
				//Set tilt
		        JNILib.SetTiltEx();
			}
	    	
	    	// Render world
	        if ( JNILib.RenderWorld() != 0 ) {
		    	// A nonzero RenderWorld result finishes the activity through JNILib.ACTIVITY.
		    	JNILib.ACTIVITY.finish();
	        }
	    }
	}
	
	
}
