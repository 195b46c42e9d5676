/*
 * Holds the activity and the optional event callback shared by plugin classes; SendMessage
 * forwards to the callback set through SetCallback and drops events while none is set.
 */
package com.valtalor.ase;

import android.app.Activity;

public class ASE_PluginBase {
	protected static final String PRE_TAG = "ASE"; 
	
	protected Activity pActivity;
	
	private ASE_Callback pCbk;
	
	public ASE_PluginBase() {
		pActivity = null;
		pCbk = null;
	}
	
	public ASE_PluginBase(Activity activity) {
		pActivity = activity;
		pCbk = null;
	}

	public Activity GetActivity() {
		return pActivity;
	}
	
	public void SendMessage(int eventId, String message)
	{
		if (null != pCbk)
			pCbk.SendMessage(eventId, message);
	}
	
	public void SetActivity(Activity activity) {
		pActivity = activity;
	}
	
	public void SetCallback(ASE_Callback callback) {
		pCbk = callback;
	}
}
