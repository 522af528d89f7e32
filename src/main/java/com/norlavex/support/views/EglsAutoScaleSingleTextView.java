/*
 * Single-line text view that shrinks its text one pixel at a time until it fits the width left
 * after padding. Each fit starts again from the text size the view had when built. Fitting runs
 * when the width changes, and when the text changes once the view has a width.
 */
package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * ScaleSingleTextView
 */
public class EglsAutoScaleSingleTextView extends TextView
{
	private Paint testPaint;
	private float  maxTextSize;
	private float  minTextSize;
	
	public EglsAutoScaleSingleTextView(Context context)
	{
		super(context);
		if(isInEditMode()) return;
		initialise(context);
	}
	
	public EglsAutoScaleSingleTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if(isInEditMode()) return;
		initialise(context);
	}
	
	public EglsAutoScaleSingleTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(isInEditMode()) return;
		initialise(context);
	}
	
	private void initialise(Context context)
	{
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		maxTextSize = getTextSize();
		// A floor of 0 lets the text shrink as far as it needs to.
		minTextSize = 0.0f;
	}
	
	private void refitText(String text, int textWidth)
	{
		if(textWidth > 0)
		{
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			float trySize = maxTextSize;
			testPaint.setTextSize(trySize);
			// Example: starting at 40px with 200px available and text measuring 250px, the size
			// drops 1px per pass until the text measures at most 200px. That is about 32px if
			// width scales with size.
			while((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth))
			{
				trySize -= 1;
				if(trySize <= minTextSize)
				{
					trySize = minTextSize;
					break;
				}
				testPaint.setTextSize(trySize);
			}
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		if(!isInEditMode() && (w != oldw))
		{
			refitText(this.getText().toString(), w);
		}
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
	{
		super.onTextChanged(text, start, before, after);
		// getWidth is 0 before layout, so fitting waits for onSizeChanged.
		if(!isInEditMode()) refitText(text.toString(), this.getWidth());
	}
	
}
