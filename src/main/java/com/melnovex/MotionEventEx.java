package com.melnovex;

/**
 * One queued touch for the engine: event is 1 for down, 2 for move and 3 for up, index is the
 * finger slot and count the number of fingers.
 */
public class MotionEventEx {
	public int		event;
	public float	x;
	public float	y;
	public int		index;
	public int		count;

	public MotionEventEx(int event, float x, float y, int index, int count) {
		this.event = event;
		this.x = x;
		this.y = y;
		this.index = index;
		this.count = count;
	}
}
