/*
 * Animation driven by a step the caller supplies instead of a frame counter. prepare(type) divides
 * each change into 100 equal steps, and play passes the caller's step to the shape, which reads
 * getNextX, getNextY, getNextR and getNextAlpha at it. Step therefore acts like a percentage, with
 * 0 at the start and 100 at the targets. Values outside that range are not clamped and extend the
 * same lines.
 */
package com.norlavex.support.anim.components;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/**
 * 
 * @ClassName: ProgressAnimation
 * @Description: 进度动画——派生类
 * 
 */

public class ProgressAnimation extends BaseAnimation {

	public ProgressAnimation(Shape shape) {
		super(shape);
	}

	/**
	 * Going from 0 towards 255 the step is 2.55, so step 50 gives 127.5, which Circle truncates to
	 * 127.
	 */
	public float getNextAlpha(int step) {
		return mShape.getAlpha() + stepAlpha * step;
	}

	public float getNextAngle(int step) {
		return stepAngle * step;
	}

	public float getNextR(int step) {
		float nextR = 0;
		if (mShape instanceof Circle) {
			nextR = ((Circle) mShape).getR() * (1 + stepScale * step);
		}
		return nextR;
	}

	public float getNextX(int step) {
		float nextX = 0;
		switch (type) {
		case TYPE_LINE:
			nextX = mShape.getX() + stepX * step;
			break;
		case TYPE_CIRCLE:
			// The angle is in degrees: with toAngle 360 each step is 3.6 degrees, so step 25 is a
			// quarter turn.
			nextX = (float) (cx + ((cr + stepCR * step) * Math
					.cos((getNextAngle(step) + offsetAngle) / 180 * Math.PI)));
			break;
		}
		return nextX;
	}

	public float getNextY(int step) {
		float nextY = 0;
		switch (type) {
		case TYPE_LINE:
			// Y comes from the line y=kx+b built in prepare, so prepare must run first; a vertical
			// path (equal x) has no such line, so there y moves by equal steps toward toY.
			nextY = mShape.getX() == toX ? mShape.getY() + (toY - mShape.getY()) / 100 * step
					: k * getNextX(step) + b;
			break;
		case TYPE_CIRCLE:
			nextY = (float) (cy + ((cr + stepCR * step) * Math
					.sin((getNextAngle(step) + offsetAngle) / 180 * Math.PI)));
			break;
		}
		return nextY;
	}

	/**
	 * 
	 * @Title: play
	 * @Description: 播放帧动画
	 */
	public void play(Canvas canvas, Paint paint, int step) {
		// 形状下一帧处理
		mShape.progressDraw(canvas, this, paint, step);
	}

	/**
	 * 
	 * @Title: prepare
	 * @Description: 准备工作（初始化动画步长）
	 * @param type
	 *            设置移动类型：0：直线；1：曲线（需设置初始角度和终点角度）
	 */
	public void prepare(int type) {
		// Targets and the path radius must be set before this, since their values are read once
		// here; the centre cx and cy are read later, at draw time.
		this.type = type;
		switch (this.type) {
		case TYPE_LINE:
			// 开始坐标、角度以及半径
			stepX = (toX - mShape.getX()) / 100;
			stepAlpha = (toAlpha - mShape.getAlpha()) / 100;
			stepScale = (toScale - 1) / 100;
			// 求直线方程y=kx+b
			if (mShape.getY() == toY && mShape.getX() == toX) {
				k = 0;// 重复
				b = mShape.getY();
			} else {
				// Equal x with different y gives infinite k; getNextY steps y directly then.
				k = (mShape.getY() - toY) / (mShape.getX() - toX);
				b = mShape.getY() - mShape.getX()
						* (mShape.getY() - toY) / (mShape.getX() - toX);
			}
			break;
		case TYPE_CIRCLE:
			stepAngle = toAngle / 100;
			stepAlpha = (toAlpha - mShape.getAlpha()) / 100;
			stepScale = (toScale - 1) / 100;
			// A toCR of 0 means none was set, so the path radius stays at cr.
			if (toCR == 0f) {
				toCR = cr;
			}
			stepCR = (toCR - cr) / 100;
			break;
		}
	}

	public ProgressAnimation setCR(float cr) {
		this.cr = cr;
		return this;
	}

	public ProgressAnimation setCX(float cx) {
		this.cx = cx;
		return this;
	}

	public ProgressAnimation setCY(float cy) {
		this.cy = cy;
		return this;
	}

	public ProgressAnimation setOffsetAngle(float offsetAngle) {
		this.offsetAngle = offsetAngle;
		return this;
	}

	/**
	 * 设置要移动到的透明度
	 */
	public ProgressAnimation setToAlpha(int toAlpha) {
		this.toAlpha = toAlpha;
		if (this.toAlpha > 255 || this.toAlpha < 0) {
			this.toAlpha = this.toAlpha > 255 ? 255 : 0;
		}
		return this;
	}

	/**
	 * 设置要移动到的角度
	 */
	public ProgressAnimation setToAngle(float toAngle) {
		this.toAngle = toAngle;
		return this;
	}

	/**
	 * 设置缩放比例
	 */
	public ProgressAnimation setToScale(float toScale) {
		this.toScale = toScale;
		// A negative scale is raised to 0, so at step 100 the radius shrinks to nothing.
		if (this.toScale < 0) {
			this.toScale = 0;
		}
		return this;
	}

	/**
	 * 设置要移动到的x坐标
	 */
	public ProgressAnimation setToX(float toX) {
		this.toX = toX;
		return this;
	}

	/**
	 * 设置要移动到的y坐标
	 */
	public ProgressAnimation setToY(float toY) {
		this.toY = toY;
		return this;
	}
}
