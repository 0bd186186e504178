/*
 * Reports delete and space key presses to an optional listener while the keys still edit the text
 * as usual. The view wraps the keyboard's input connection in an inner wrapper that sees each key
 * event before passing it on. Keyboards that erase one character through deleteSurroundingText(1,
 * 0) instead of sending a key are turned into a delete down/up pair, so the listener hears about
 * those as well.
 */
package com.dalnenia.android.myremote.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class CompanionEditText extends EditText {

	private CompanionEditTextListener listener;

	public CompanionEditText(Context context) {
		super(context);
		removeSuggestions();
	}

	public CompanionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		removeSuggestions();
	}

	public CompanionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		removeSuggestions();
	}

	/**
	 * Each setInputType call replaces the previous value, so the input type in force afterwards is
	 * the one set by the final call.
	 */
	private void removeSuggestions() {
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setInputType(InputType.TYPE_TEXT_VARIATION_FILTER);
		setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
	}

	public void setCompanionEditTextListener(CompanionEditTextListener newListener) {
		listener = newListener;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

		// The wrapper is built around whatever connection EditText creates; every call it does not
		// override goes straight through to that connection.
		return new CompanionInputConnection(super.onCreateInputConnection(outAttrs), true);
	}

	private class CompanionInputConnection extends InputConnectionWrapper {

		public CompanionInputConnection(InputConnection target, boolean mutable) {
			super(target, mutable);
		}

		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Only key-down is checked, so each press notifies the listener once even though the
			// up event passes through here too.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					if (listener != null) {
						listener.onDeleteKeyPressed();
					}
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
					if (listener != null) {
						listener.onSpaceKeyPressed();
					}
				}

			}

			// The event is forwarded in every case, so the listener is a side notice and cannot
			// cancel the edit.
			return super.sendKeyEvent(event);
		}

		@Override
		public boolean deleteSurroundingText(int beforeLength, int afterLength) {
			// Longer or forward deletions go through unchanged and the listener is not told about
			// them. Because of the &&, the up event is sent only if the down event was accepted.
			if (beforeLength == 1 && afterLength == 0) {
				// backspace

				return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}

			return super.deleteSurroundingText(beforeLength, afterLength);
		}
	}

	public interface CompanionEditTextListener {
		void onDeleteKeyPressed();

		void onSpaceKeyPressed();
	}
}
