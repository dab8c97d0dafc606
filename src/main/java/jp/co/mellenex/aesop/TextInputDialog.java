/*
 * Shows a text entry dialog at the top of the screen and delivers the entered text to the main GL
 * view. onCreateDialog reads text, length, lines and mode from the arguments and configures the
 * edit field. It wires Enter, the IME Done or Search action and the OK button to submit followed
 * by dismissDialog, while Back or Home dismisses without submitting. submit trims the text, clips
 * it to the length argument and sends it as a ChangeText event. The edit field and button are held
 * through weak references set in onCreateDialog, which must run before submit reads them.
 */
package jp.co.mellenex.aesop;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.co.mellenex.fw.BaseGLView;

public class TextInputDialog extends DialogFragment {
	
	/**
	 * Upper bound for the sent text, copied from the length argument; the field itself allows 8
	 * more characters.
	 */
	private int maxLength;
	private WeakReference<EditTextEx> editText;
	private WeakReference<Button> okButton;
	
	public TextInputDialog() {
		editText = null;
		okButton = null;
	}
	
	public static TextInputDialog newInstance(Bundle args) {
		TextInputDialog dialog = new TextInputDialog();
		dialog.setArguments(args);
		return dialog;
	}
	
	/**
	 * Does nothing unless the dialog is showing and the edit field still exists. For example, with
	 * length 10, the input '  hello world!  ' trims to 'hello world!' (12 characters) and is
	 * clipped to 'hello worl'.
	 */
	public final void submit() {
		Dialog dialog = getDialog();
		if (dialog == null || ! dialog.isShowing()) {
			return;
		}
		
		EditTextEx edit = editText.get();
		if (edit == null) {
			return;
		}
		
		String input = edit.getText().toString().trim();
		if (input.length() > maxLength) {
			input = input.substring(0, maxLength);
		}
		
		// Requires the host activity to be MainActivity; the event carries an empty id and the
		// clipped text.
		MainFragment fragment = ((MainActivity) getActivity()).findMainFragment();
		if (fragment != null) {
			BaseGLView view = fragment.getMainView();
			if (view != null) {
				HashMap<String, String> attrsMap = new HashMap<String, String>();
				attrsMap.put("id", "");
				attrsMap.put("text", input);
				view.sendEvent("ChangeText", attrsMap);
			}
		}
	}
	
	public final void dismissDialog() {
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.hide();
			dialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null state means the fragment was recreated, for example after a configuration
		// change, so it closes itself instead of showing again.
		if (savedInstanceState != null) {
			dismiss();
			return;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Input modes as 1-based constants. onCreateDialog uses the mode argument as a 0-based index
	 * into values(), so 0 is SINGLE_LINE, 1 is MULTI_LINE and 2 is PASSWORD, and any other value
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final class InputMode {
		public static final int SINGLE_LINE = 1;
		public static final int MULTI_LINE = 2;
		public static final int PASSWORD = 3;
		private static final int[] VALUES = new int[] { SINGLE_LINE, MULTI_LINE, PASSWORD };
		/**
		 * Returns a copy, so callers cannot change VALUES.
		 */
		public static int [] values()
		{
			return VALUES.clone();
		}
		protected InputMode() {
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String text = getArguments().getString("text");
		int length = getArguments().getInt("length");
		int lines = getArguments().getInt("lines");
		int mode = getArguments().getInt("mode");
		
		// Stays 0 when no mode matches, and the field then keeps its own input type.
		int inputType = 0;
		int inputMode = InputMode.values()[mode];
		switch (inputMode) {
		case InputMode.SINGLE_LINE:
			inputType = android.text.InputType.TYPE_CLASS_TEXT;
			break;
		case InputMode.MULTI_LINE:
			inputType = android.text.InputType.TYPE_CLASS_TEXT |
			android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE |
			android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		case InputMode.PASSWORD:
			inputType = android.text.InputType.TYPE_CLASS_TEXT |
			android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
			android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		default:
			break;
		}
		
		// The field accepts 8 characters beyond length and submit clips the rest; for example,
		// length 40 gives a field limit of 48 and sends at most 40.
		int autoSizeLength = length + 8;
		
		maxLength = length;
		// Forces at least one line per 32 characters of length, plus one. Length 40 forces at
		// least 2 lines, so the field is single-line only when length is under 32 and lines is at
		// most 1.
		if (lines < maxLength / 32 + 1) {
			lines = maxLength / 32 + 1;
		}
		
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		
		// requestWindowFeature has to come before setContentView, or the platform rejects it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_edittext);
		// Touching outside does not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		
		// Pinned to the top, 30 pixels down and full width, with the soft keyboard always shown.
		dialog.getWindow().setGravity(Gravity.TOP);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.y = 30;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		View view;
		view = dialog.findViewById(R.id.editText1);
		if (view != null && view instanceof EditTextEx) {
			editText = new WeakReference<EditTextEx>((EditTextEx) view);
		}
		view = dialog.findViewById(R.id.button1);
		if (view != null && view instanceof Button) {
			okButton = new WeakReference<Button>((Button) view);
		}
		
		EditTextEx edit = editText.get();
		if (edit != null) {
			if (autoSizeLength > 0) {
				edit.setMaxLength(autoSizeLength);
			}
			edit.setSingleLine(lines == 1);
			if (lines > 0) {
				edit.setMaxLines(lines);
			}
			// IME_ACTION_DONE is the action the editor listener below matches; NO_FULLSCREEN keeps
			// the dialog visible instead of a full-screen editor in landscape.
			edit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			if (inputType != 0) {
				edit.setInputType(inputType);
			}
			edit.setText(text);
			assert (text != null);
			// Places the cursor after the preset text.
			edit.setSelection(text.length());
			edit.requestFocus();
			// An Enter key down submits and closes the dialog, and the event is consumed so no
			// newline is inserted.
			edit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							submit();
							dismissDialog();
							return true;
						default:
							break;
						}
					}
					return false;
				}
			});
			edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
					// event はEnterキー以外からの呼び出しではnullになる
					if (actionId == EditorInfo.IME_ACTION_SEARCH ||
							actionId == EditorInfo.IME_ACTION_DONE ||
							event != null &&
							(event.getAction() == KeyEvent.ACTION_DOWN) &&
							(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						submit();
						dismissDialog();
						return true;
					}
				    return false;
				}
			});
			// Releasing Back or Home closes the dialog without submitting and consumes the key.
			edit.setOnKeyPreImeListener(new EditTextEx.OnKeyPreImeListener() {
				@Override
				public boolean onKeyPreIme(int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
						case KeyEvent.KEYCODE_HOME:
							dismissDialog();
							return true;
						}
					}
					return false;
				}
			});
		}
		// The OK button submits and then closes, the same as Enter and the Done action.
		Button button = okButton.get();
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					submit();
					dismissDialog();
				}
			});
		}
		return dialog;
	}
	
}
