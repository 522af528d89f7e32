/*
 * Frame-counted animation that moves a shape along a straight line or a circular arc. Setters
 * store targets and return this for chaining. prepare(type) then turns them into per-frame steps
 * by dividing each change by the frame count, which is 30 unless setFrame is called first. Each
 * play call advances frameIndex and has the shape draw itself, reading getNextX, getNextY,
 * getNextR and getNextAlpha at that index.
 */
package com.norlavex.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/**
 * 
 * @ClassName: DurationAnimation
 * @Description: 时限动画
 * 
 */
public class DurationAnimation extends BaseAnimation {

	private int frame = 0;// 总帧
	/**
	 * Stays 0 until the first play; play increments before drawing, so the first drawn frame is 1.
	 */
	private int frameIndex = 0;// 帧下标（从1开始）
	private boolean isRepeat = false;// 是否循环
	private boolean isFinished = false;// 是否结束

	public DurationAnimation(Shape shape) {
		super(shape);
		frame = 30;
		frameIndex = 0;
		isFinished = false;
	}

	public int getFrameIndex() {
		return frameIndex;
	}

	/**
	 * Linear in the frame: going from 255 towards 0 over 30 frames the step is -8.5, so frame 10
	 * gives 170.
	 */
	public float getNextAlpha() {
		return mShape.getAlpha() + stepAlpha * frameIndex;
	}

	public float getNextAngle() {
		return stepAngle * frameIndex;
	}

	/**
	 * Only a Circle has a radius; it grows from r towards r×toScale, and any other shape gets 0.
	 */
	public float getNextR() {
		float nextR = 0f;
		if (mShape instanceof Circle)
			nextR = ((Circle) this.mShape).getR() * (1 + stepScale * frameIndex);
		return nextR;
	}

	public float getNextX() {
		float nextX = 0;
		switch (type) {
		case TYPE_LINE:
			nextX = mShape.getX() + stepX * frameIndex;
			break;
		case TYPE_CIRCLE:
			// The angle is in degrees and converted to radians; the path radius moves from cr
			// towards toCR as frames pass.
			nextX = (float) (cx + ((cr + stepCR * frameIndex) * Math
					.cos((getNextAngle() + offsetAngle) / 180 * Math.PI)));
			break;
		}
		return nextX;
	}

	public float getNextY() {
		float nextY = 0;
		switch (type) {
		case TYPE_LINE:
			// Y follows the line through start and target; a vertical path (equal x) has no such
			// line, so there y moves by equal steps toward toY.
			nextY = mShape.getX() == toX ? mShape.getY() + (toY - mShape.getY()) / frame * frameIndex
					: k * getNextX() + b;
			break;
		case TYPE_CIRCLE:
			nextY = (float) (cy + ((cr + stepCR * frameIndex) * Math
					.sin((getNextAngle() + offsetAngle) / 180 * Math.PI)));
			break;
		}
		return nextY;
	}

	public boolean isFinished() {
		return isFinished;
	}

	/**
	 * 
	 * @Title: play
	 * @Description: 播放帧动画
	 */
	public void play(Canvas canvas, Paint paint) {
		if (isFinished)
			return;
		// 帧向后+1
		if (frameIndex < frame) {
			frameIndex += 1;
		} else {
			// At the last frame a repeating run restarts at 1; otherwise it is marked finished,
			// and this call still draws the last frame once more.
			if (isRepeat) {
				frameIndex = 1;
				isFinished = false;
			} else
				isFinished = true;
		}
		// 形状下一帧处理
		mShape.durationDraw(canvas, this, paint);
	}

	/**
	 * 
	 * @Title: prepare
	 * @Description: 准备工作（初始化动画步长）
	 * @param type
	 *            设置移动类型：0：直线；1：曲线（需设置初始角度和终点角度）
	 */
	public void prepare(int type) {
		// Reads frame and every target at call time, so setFrame and the other setters must come
		// first.
		this.type = type;
		switch (this.type) {
		case TYPE_LINE:
			// 开始坐标、角度以及半径
			stepX = (toX - mShape.getX()) / frame;
			stepAlpha = (toAlpha - mShape.getAlpha()) / frame;
			stepScale = (toScale - 1) / frame;
			// 求直线方程y=kx+b
			if (mShape.getY() == toY && mShape.getX() == toX) {
				k = 0;// 重复
				b = mShape.getY();
			} else {
				// Slope through start and target: going from (0,0) to (30,60) gives k=2 and b=0.
				k = (mShape.getY() - toY) / (mShape.getX() - toX);
				b = mShape.getY() - mShape.getX()
						* (mShape.getY() - toY) / (mShape.getX() - toX);
			}
			break;
		case TYPE_CIRCLE:
			// With the default 360 degrees over 30 frames, each frame turns 12 degrees.
			stepAngle = toAngle / frame;
			stepAlpha = (toAlpha - mShape.getAlpha()) / frame;
			stepScale = (toScale - 1) / frame;
			// A toCR of 0 means none was set, so the path radius stays at cr.
			if (toCR == 0f)
				toCR = cr;
			stepCR = (toCR - cr) / frame;
			break;
		}
	}

	public DurationAnimation setCR(float cr) {
		this.cr = cr;
		return this;
	}

	public DurationAnimation setCX(float cx) {
		this.cx = cx;
		return this;
	}

	public DurationAnimation setCY(float cy) {
		this.cy = cy;
		return this;
	}

	/**
	 * 设置帧数
	 */
	public DurationAnimation setFrame(int frame) {
		this.frame = frame;
		return this;
	}

	public DurationAnimation setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
		return this;
	}

	/**
	 * 设置是否循环
	 */
	public DurationAnimation setRepeat(boolean isRepeat) {
		this.isRepeat = isRepeat;
		return this;
	}

	/**
	 * 设置要移动到的透明度
	 */
	public DurationAnimation setToAlpha(int toAlpha) {
		this.toAlpha = toAlpha;
		// Clamps to the 0–255 paint range: 300 becomes 255 and -5 becomes 0.
		if (this.toAlpha > 255 || this.toAlpha < 0)
			this.toAlpha = this.toAlpha > 255 ? 255 : 0;
		return this;
	}

	/**
	 * 设置要移动到的角度
	 */
	public DurationAnimation setToAngle(float toAngle) {
		this.toAngle = toAngle;
		return this;
	}

	public DurationAnimation setToCR(float toCR) {
		this.toCR = toCR;
		return this;
	}

	/**
	 * 设置缩放比例
	 */
	public DurationAnimation setToScale(float toScale) {
		this.toScale = toScale;
		if (this.toScale < 0)
			this.toScale = 0;
		return this;
	}

	/**
	 * 设置要移动到的x坐标
	 */
	public DurationAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	/**
	 * 设置要移动到的y坐标
	 */
	public DurationAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}
}
