/*
 * A TextView subclass with no behaviour of its own; its three constructors pass their arguments
 * straight to TextView, so it can be inflated from XML.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class NuncheeTextView extends TextView {
	public NuncheeTextView(Context context) {
		super(context);
	}

	public NuncheeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NuncheeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
