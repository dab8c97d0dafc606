/*
 * EditText subclass that remembers the last value given to setMaxLines so that getMaxLines can
 * report it, limits input length with a single length filter, and lets one registered listener
 * take key events before the input method gets them.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class EditTextEx extends EditText {
	public interface OnKeyPreImeListener {
		public boolean onKeyPreIme(int keyCode, KeyEvent event);
	}

	// No initializer: it would run after the parent constructor and undo a layout's setMaxLines.
	private int maxLines;
	private OnKeyPreImeListener keyPreImeListener;

	public EditTextEx(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public EditTextEx(Context context) {
		super(context);
	}

	@Override
	public int getMaxLines() {
		return maxLines;
	}

	/*
	 * キー入力をリスナーに渡す
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyPreImeListener != null) {
			// The listener's return value decides whether the key is consumed; with no listener
			// the method returns false and the superclass handling is skipped.
			return keyPreImeListener.onKeyPreIme(keyCode, event);
		}
		return false;
	}

	/*
	 * 最大文字数の設定
	 */
	public void setMaxLength(int length) {
		// 最大文字入力文字数
		InputFilter[] int_filt = { new InputFilter.LengthFilter(length) };
		// setFilters replaces the whole filter array, so any filters set before this call are
		// dropped.
		setFilters(int_filt);
	}

	/*
	 * 最大改行数を保持
	 */
	@Override
	public void setMaxLines(int maxlines) {
		this.maxLines = maxlines;
		// The value is stored before the superclass call, so getMaxLines matches what the view was
		// last given.
		super.setMaxLines(maxlines);
	}

	/*
	 * キー入力リスナーの設定
	 */
	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
		keyPreImeListener = listener;
	}
}
