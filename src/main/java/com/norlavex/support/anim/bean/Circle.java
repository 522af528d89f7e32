/*
 * Circle shape with a base radius that the animation classes draw each frame. durationDraw takes
 * position, radius and alpha from a DurationAnimation. It paints a filled circle, or, when a skip
 * FrameAnimation is set, stretches that animation's current bitmap to a square of side 2×radius
 * centred on the same position. progressDraw always paints a plain circle from a ProgressAnimation
 * step.
 */
package com.norlavex.support.anim.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.norlavex.support.anim.components.DurationAnimation;
import com.norlavex.support.anim.components.FrameAnimation;
import com.norlavex.support.anim.components.ProgressAnimation;

public class Circle extends Shape {

	/**
	 * Base radius; the animations multiply it by their scale step.
	 */
	private float r;
	
	private Bitmap skipBitmap;

	/**
	 * Alpha comes before the colours here but is passed last to the Shape constructor.
	 */
	public Circle(float x, float y, float r, int alpha, int red, int green,
			int blue) {
		super(x, y, red, green, blue, alpha);
		this.r = r;
	}

	public Circle(float x, float y, float r, int alpha, int red, int green,
			int blue, FrameAnimation skipAnimation) {
		super(x, y, red, green, blue, alpha);
		this.r = r;
		setSkipAnimation(skipAnimation);
	}


	@Override
	public void durationDraw(Canvas canvas, DurationAnimation durationAnimation, Paint paint) {
		paint.setARGB((int) durationAnimation.getNextAlpha(), super.getRed(),
				super.getGreen(), super.getBlue());
		paint.setAntiAlias(true);
		if (this.getSkipAnimation() != null) {
			paint.setAlpha((int) durationAnimation.getNextAlpha());
			skipBitmap = this.getSkipAnimation().nextFrame();
			int w = skipBitmap.getWidth();
			int h = skipBitmap.getHeight();
			Matrix matrix = new Matrix();
			// Scales both sides to the diameter, so a 50×50 frame with radius 20 becomes 40×40; a
			// non-square frame is stretched.
			matrix.setScale(durationAnimation.getNextR()*2 / w, durationAnimation.getNextR()*2 / h);
			skipBitmap = Bitmap.createBitmap(skipBitmap, 0, 0, w, h, matrix,
					true);
			// Drawing at centre minus radius places the bitmap's middle on the animated centre.
			canvas.drawBitmap(skipBitmap,
					durationAnimation.getNextX() - durationAnimation.getNextR(), durationAnimation.getNextY()
							- durationAnimation.getNextR(), paint);
			if (skipBitmap != null && !skipBitmap.isRecycled()) {
				skipBitmap = null;
			}
		} else {
			canvas.drawCircle(durationAnimation.getNextX(),
					durationAnimation.getNextY(), durationAnimation.getNextR(), paint);
		}
	}

	public float getR() {
		return r;
	}

	@Override
	public void progressDraw(Canvas canvas,
			ProgressAnimation progressAnimation, Paint paint, int step) {
		paint.setARGB((int) progressAnimation.getNextAlpha(step), super.getRed(),
				super.getGreen(), super.getBlue());
		paint.setAntiAlias(true);
		canvas.drawCircle(progressAnimation.getNextX(step),
				progressAnimation.getNextY(step), progressAnimation.getNextR(step), paint);
	}

	public void setR(float r) {
		this.r = r;
	}
}
