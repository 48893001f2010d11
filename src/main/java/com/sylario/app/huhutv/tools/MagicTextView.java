/*
 * The three constructors pass straight to TextView, so it behaves exactly like one; the
 * two-argument form is the one layout inflation calls.
 */
package com.sylario.app.huhutv.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that layouts can name; it adds nothing yet.
 */
public class MagicTextView extends TextView
{
	public MagicTextView(Context context)
	{
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
