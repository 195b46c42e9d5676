package com.melnovex;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** Robolectric's SoundPool, which also keeps the streams it is told to pause (pause is native). */
@Implements(SoundPool.class)
public class PausingSoundPool extends ShadowSoundPool {
	final List<Integer> paused = new ArrayList<Integer>();

	@Implementation
	protected void pause(int streamID) {
		paused.add(streamID);
	}
}
