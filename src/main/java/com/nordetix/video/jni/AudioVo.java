/*
 * Pairs a ShortBuffer with an int count. Both are set in the constructor and exposed through plain
 * getters and setters, with no checks on either value.
 */
package com.nordetix.video.jni;

import java.nio.ShortBuffer;

public class AudioVo {

	private ShortBuffer shortBuffer;
	/**
	 * The 0 initializer is always overwritten, because the only constructor assigns count.
	 */
	private int mCount = 0;

	public AudioVo(ShortBuffer shortBuffer, int count) {
		this.shortBuffer = shortBuffer;
		this.mCount = count;
	}

	public ShortBuffer getShortBuffer() {
		return shortBuffer;
	}

	public void setShortBuffer(ShortBuffer shortBuffer) {
		this.shortBuffer = shortBuffer;
	}

	public int getmCount() {
		return mCount;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

}
