/*
 * Time-driven bitmap sequence. Each nextFrame call returns the bitmap for the current step and
 * moves on once more than durations[step] milliseconds have passed since the last switch, so
 * durations must be at least as long as bitmaps. Pausing freezes the measured time. A repeating
 * run restarts at the first bitmap, while a one-shot run returns null and reports finished after
 * the last.
 */
package com.norlavex.support.anim.components;

import android.graphics.Bitmap;

public class FrameAnimation {
	protected int step;// 运行至哪一帧
	protected int repeatCount;// 帧动画重复次数
	protected boolean isRepeat;
	private boolean isFinished;
	private boolean isPaused;
	private int[] durations;// 每帧延时
	private Bitmap[] bitmaps;// 帧图数组
	protected Long lastBitmapTime;// 上一帧的绘制时间
	private long lastDuration;

	/**
	 * 
	 * @param bitmaps
	 *            提供的图片数组
	 * @param durations
	 *            延时数组
	 * @param isRepeat
	 *            是否重复播放
	 */
	public FrameAnimation(Bitmap[] bitmaps, int[] durations, boolean isRepeat) {
		this.bitmaps = bitmaps;
		this.durations = durations;
		this.isRepeat = isRepeat;
		isFinished = false;
		isPaused = false;
		lastBitmapTime = null;
		step = 0;
	}

	/**
	 * 
	 * @return 停在第一帧
	 */
	public Bitmap getStopFrame() {
		step = 0;
		return bitmaps[0];
	}

	/**
	 * 
	 * @return 该帧动画是否播放完成(非循环播放)
	 */
	public boolean isFinished() {
		return isFinished;
	}

	public boolean isPaused() {
		return isPaused;
	}

	public void setPaused(boolean isPaused) {
		this.isPaused = isPaused;
	}

	/**
	 * 按每帧延时返回当前应绘制的帧，非循环播放结束后返回null
	 */
	public Bitmap nextFrame() {
		if (step >= bitmaps.length) {
			if (isRepeat) {
				isFinished = false;
				lastBitmapTime = null;
			} else {
				isFinished = true;
				return null;
			}
		}
		// On the first call, or on a restart after a loop, start the clock and show the first
		// bitmap.
		if (lastBitmapTime == null) {
			lastBitmapTime = System.currentTimeMillis();
			step = 0;
			return bitmaps[0];
		}
		long currentTime = System.currentTimeMillis();
		if (!isPaused) {
			lastDuration = currentTime - lastBitmapTime;
		}
		if (lastDuration <= durations[step]) {
			return bitmaps[step];
		} else {
			if (!isPaused) {
				lastBitmapTime = currentTime;
				// Returns the bitmap that just ran out and then advances. With durations[0]=100,
				// the first call after 100 ms still returns bitmaps[0] and the next call returns
				// bitmaps[1].
				return bitmaps[step++];
			} else {
				return bitmaps[step];
			}
		}
	}

	public void pauseAnimation(int length, long duration) {
	}

	public void resumeAnimation(int length, float seek_width) {
	}

}
