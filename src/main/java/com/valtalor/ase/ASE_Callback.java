package com.valtalor.ase;

public interface ASE_Callback {
	// eventId is the index of the plugin's event enum.
	public void SendMessage(int eventId, String data);
}
