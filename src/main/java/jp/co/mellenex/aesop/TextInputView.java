/*
 * EditText that always reports itself as a text editor and shows the soft keyboard while it has
 * focus, hiding it when focus leaves. Committed text, composing text and pre-IME key events all go
 * to one optional listener before the normal handling runs. The input connection is an inner class
 * that reads the outer view's listener field on each call, so a listener set later also reaches
 * connections that already exist.
 */
package jp.co.mellenex.aesop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextInputView extends EditText {
  private OnEventListener eventListener = null;
  
  public TextInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (isInEditMode()) {
      return;
    }
  }

  @Override
  public boolean onCheckIsTextEditor() {
    // Returning true makes the input method treat this view as an editor whatever its other
    // settings.
    return true;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo attrs) {
    // The EditorInfo is passed through unchanged, and each call returns a fresh connection.
    return new TextInputConnection(this);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if (eventListener != null) {
      // The listener only observes the key event; the superclass still decides whether it is
      // consumed.
      eventListener.onKeyPreIme(keyCode, event);
    }
    return super.onKeyPreIme(keyCode, event);
  }
  
  @Override
  public void onFocusChanged(boolean focused, int direction,
      Rect previouslyFocusedRect) {
    super.onFocusChanged(focused, direction, previouslyFocusedRect);
    
    InputMethodManager inputMethodManager = (InputMethodManager) getContext()
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    
    if (focused) {
      // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the branch below
      // does when focus is lost.
      inputMethodManager.showSoftInput(this,
          InputMethodManager.SHOW_FORCED);
    } else {
      inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
    }
  }
  
  public final class TextInputConnection extends BaseInputConnection {
    public TextInputConnection(View targetView) {
      super(targetView, false);
    }

    public final boolean commitText(CharSequence text, int newCursorPosition) {
      if (eventListener != null) {
        // The listener sees the text before the superclass commits it to the editable.
        eventListener.onCommitText(text);
      }
      return super.commitText(text, newCursorPosition);
    }
    
    public final boolean setComposingText(CharSequence text, int newCursorPosition) {
      if (eventListener != null) {
        // The cursor position is passed to the listener exactly as received from the input method.
        eventListener.onComposingText(text, newCursorPosition);
      }
      return super.setComposingText(text, newCursorPosition);
    }
  }
  
  
  public interface OnEventListener {
	public void onCommitText(CharSequence text);
    
    public void onComposingText(CharSequence text, int newCursorPosition);
    
    public void onKeyPreIme(int keyCode, KeyEvent event);
  }
  
  public void setOnEventListener(OnEventListener listener) {
    // Passing null stops all callbacks, since every call site checks for null first.
    eventListener = listener;
  }
}
