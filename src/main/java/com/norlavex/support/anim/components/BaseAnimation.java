/*
 * Shared state for the duration and progress animations: the shape, per-step increments, targets,
 * the circle-path centre and radius, and the y=kx+b line coefficients, all filled in by the
 * subclass prepare methods.
 */
package com.norlavex.support.anim.components;

import com.norlavex.support.anim.bean.Circle;
import com.norlavex.support.anim.bean.Shape;

/*
 * 基类
 * 提供线性动画、圆形动画的不变部分
 */
public class BaseAnimation {
	// 形状类型（线性/圆形）
	public static final int TYPE_LINE = 0;
	public static final int TYPE_CIRCLE = 1;
	// 类型标识位
	protected int type = TYPE_LINE;
	// 变化的形状
	protected Shape mShape;
	// 步长
	protected float stepX;
	protected float stepAlpha;
	protected float stepScale;
	protected float stepAngle;
	protected float stepCR;
	// 最终值
	protected float toX;
	protected float toY;
	protected float toAlpha;
	protected float toScale;
	protected float toAngle;// 角度终值
	protected float offsetAngle;// 角度偏移值
	protected float toCR;
	// 圆心坐标
	protected float cx;
	protected float cy;
	protected float cr;
	// 公式
	protected float k;
	protected float b;

	public BaseAnimation(Shape shape) {
		mShape = shape;
		toX = mShape.getX();
		toY = mShape.getY();
		toAlpha = mShape.getAlpha();
		toScale = 1.0f;
		toAngle = 360.0f;
		offsetAngle = 0f;
		if (mShape instanceof Circle) {
			// Puts the path centre one radius left of the shape so that angle 0 starts on it:
			// x=100 and r=10 give cx=90, and 90+10·cos0=100.
			cx = ((Circle) mShape).getX() - ((Circle) mShape).getR();
			cy = ((Circle) mShape).getY();
			cr = ((Circle) mShape).getR();
		}
	}
}
