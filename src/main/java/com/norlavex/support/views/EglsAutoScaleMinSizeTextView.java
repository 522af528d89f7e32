package com.norlavex.support.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.norlavex.support.utils.ResUtil;

/**
 * Text view that shrinks its text to fit the width, down to a minimum size
 * taken from the dimen named by its content description.
 */
public class EglsAutoScaleMinSizeTextView extends TextView
{
	private Paint testPaint;
	private float  maxTextSize;
	private float  minTextSize;

	public EglsAutoScaleMinSizeTextView(Context context)
	{
		super(context);
		// Layout editor previews skip initialisation, so the fields stay unset there.
		if(isInEditMode()) return;
		initialise(context);
	}

	public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		if(isInEditMode()) return;
		initialise(context);
	}

	public EglsAutoScaleMinSizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if(isInEditMode()) return;
		initialise(context);
	}

	/**
	 * The XML text size is the upper bound; the lower bound comes from the dimen whose name is the
	 * content description. A view without one, such as one built in code, keeps a lower bound of 0.
	 */
	private void initialise(Context context)
	{
		testPaint = new Paint();
		testPaint.set(this.getPaint());
		maxTextSize = getTextSize();
		if(getContentDescription() == null) return;
		String dimenKey = getContentDescription().toString();
		int dime = ResUtil.getDimenId(context, dimenKey);
		minTextSize = context.getResources().getDimensionPixelSize(dime);
	}

	/**
	 * Shrinks in steps of 1px from the maximum until the text fits or the minimum is reached.
	 * Example: max 40, min 30, text needs 35px of size: tries 40, 39 … 35.
	 */
	private void refitText(String text, int textWidth)
	{
		if(textWidth > 0)
		{
			int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			float trySize = maxTextSize;
			testPaint.setTextSize(trySize);
			while((trySize > minTextSize) && (testPaint.measureText(text) > availableWidth))
			{
				// Clamps to the minimum even if the text still overflows at that size.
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
		// Only width changes refit; a height-only change keeps the current size.
		if(!isInEditMode() && (w != oldw))
		{
			refitText(this.getText().toString(), w);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
	{
		super.onTextChanged(text, start, before, after);
		// Before the first layout the width is 0, so refitText does nothing until onSizeChanged.
		if(!isInEditMode()) refitText(text.toString(), this.getWidth());
	}

}
