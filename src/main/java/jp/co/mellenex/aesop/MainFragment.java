/*
 * Hosts the GL main view and bridges named script messages to Android. Handlers registered in
 * onCreateView turn map messages into calls on the activity's ScriptEventListener, a text-input
 * dialog, showing or hiding the input view, or a frame capture request. In the other direction,
 * key presses and committed IME text from the TextInputView go back to the view as AppendText
 * events or DeleteBackward signals. Lifecycle callbacks send Activate and Deactivate signals and
 * restart or cancel rendering. A one-shot global layout listener centers the main view once the
 * surrounding layout has a size.
 */
package jp.co.mellenex.aesop;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.HashMap;
import java.util.Locale;

import jp.co.mellenex.common.ScreenshotSaver;
import jp.co.mellenex.fw.BaseGLView;
import jp.co.mellenex.fw.CaptureListener;
import jp.co.mellenex.fw.RPC;

public final class MainFragment extends Fragment
	implements WindowFocusListener {
	/**
	 * Set on attach only when the host implements ScriptEventListener, and cleared on detach, so
	 * every handler checks it for null before use.
	 */
	private ScriptEventListener listener;
	/**
	 * Cleared in onCreate and set after the first global layout pass, so onViewCreated adds the
	 * centering listener only until a layout has happened.
	 */
	private boolean layoutReady;
	/**
	 * Created in onCreate and handed to the main view on each Capture request; dropped in
	 * onDestroy.
	 */
	private CaptureListener captureListener;

	public MainFragment() {
		super();
		listener = null;
		layoutReady = false;
		captureListener = null;
	}

	/**
	 * Takes a Context so both onAttach overloads can share it; any other host leaves the listener
	 * null.
	 */
	private void attachListener(Context activity) {
		if (activity instanceof ScriptEventListener) {
			listener = (ScriptEventListener) activity;
		}
	}
	/**
	 * Signals carry no data and are dropped when there is no inflated view, before onCreateView or
	 * after the view is destroyed.
	 */
	private void sendEvent(String event) {
		MainView view = getMainView();
		if (view != null) {
			view.sendSignal(event);
		}
	}
	/**
	 * Returns null while the fragment has no view, so callers must check the result.
	 */
	final TextInputView getTextInput() {
		View root = getView();
		if (root == null) {
			return null;
		}
		return (TextInputView) root.findViewById(R.id.editText);
	}
	/**
	 * Wraps the text in a one-entry map under the key "text" and sends it as an AppendText event.
	 */
	final void appendText(String text) {
		HashMap<String, String> args = new HashMap<>();
		args.put("text", text);
		sendEventWithData("AppendText", args);
	}
	final MainView getMainView() {
		View root = getView();
		if (root == null) {
			return null;
		}
		return (MainView) root.findViewById(R.id.mainView);
	}
	/**
	 * Like sendEvent, this does nothing when no main view is inflated.
	 */
	public final void sendEventWithData(String event, HashMap<String, String> args) {
		MainView view = getMainView();
		if (view != null) {
			view.sendEvent(event, args);
		}
	}
	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		MainView view = getMainView();
		if (view == null) {
			return;
		}
		if (hasFocus) {
			String msg = String.format(
				Locale.getDefault(),
				"View: [width:%d height:%d]",
				view.getWidth(),
				view.getHeight()
				);
		}
	}
	/**
	 * Up to API 22 only this overload is called, so it attaches the listener there; later levels
	 * also run onAttach(Context), and the version check keeps the listener from being set twice.
	 */
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1) {
			attachListener(activity);
		}
	}
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		attachListener(context);
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		captureListener = new ScreenshotSaver("Aesop");
		// Cleared so a recreated fragment centers its new view again.
		layoutReady = false;
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.fragment_main, container, false);
		MainView mainView = (MainView) root.findViewById(R.id.mainView);
		if (mainView != null) {
			// Keys missing from the message reach the listener as null values.
			mainView.addMapHandler("WebBrowse", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					if (listener != null) {
						String url = data.get("url");
						String schemeUrl = data.get("scheme_url");
						String packageName = data.get("package_name");
						listener.onWebBrowse(url, schemeUrl, packageName);
					}
				}
			});
			// Passes the method, the body under "data" and the URL; absent keys arrive as null.
			mainView.addMapHandler("WebView", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					if (listener != null) {
						String method = data.get("method");
						String postData = data.get("data");
						String url = data.get("url");
						listener.onWebView(method, postData, url);
					}
				}
			});
			mainView.addMapHandler("DeleteCookie", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					// size must be a decimal integer; zero skips onDeleteCookie.
					int size = Integer.parseInt(data.get("size"));
					if (size == 0) {
						return;
					}
					// Parsing comes first, so a missing or non-numeric size throws even when no
					// listener is attached.
					if (listener != null) {
						listener.onDeleteCookie();
					}
				}
			});
			mainView.addMapHandler("ShowTextInput", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					FragmentManager fragmentManager = getFragmentManager();
					if (fragmentManager == null) {
						return;
					}
					// The tag lookup allows only one dialog at a time; a request while one is
					// shown is ignored.
					Fragment existingFragment = fragmentManager.findFragmentByTag("input_edit_text");
					if (existingFragment == null) {
						Bundle args = new Bundle();
						if (data.containsKey("text")) {
							args.putString("text", data.get("text"));
						}
						if (data.containsKey("length")) {
							// Optional numeric keys must parse as decimal integers, or parseInt
							// throws before the dialog is built.
							args.putInt("length", Integer.parseInt(data.get("length")));
						}
						if (data.containsKey("lines")) {
							args.putInt("lines", Integer.parseInt(data.get("lines")));
						}
						if (data.containsKey("mode")) {
							args.putInt("mode", Integer.parseInt(data.get("mode")));
						}
						TextInputDialog form = TextInputDialog.newInstance(args);
						form.show(fragmentManager, "input_edit_text");
					}
				}
			});
			mainView.addMapHandler("ShowKeyboard", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					// Returns quietly when detached or when the input method service is
					// unavailable.
					if (getActivity() == null) {
						return;
					}
					if (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) == null) {
						return;
					}
					TextInputView input = getTextInput();
					if (input != null) {
						// Old text is cleared before the input view appears, so each input session
						// starts empty.
						input.getText().clear();
						input.setVisibility(View.VISIBLE);
						input.requestFocus();
					}
				}
			});
			mainView.addMapHandler("HideKeyboard", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					if (getActivity() == null) {
						return;
					}
					if (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) == null) {
						return;
					}
					MainView view = getMainView();
					if (view != null) {
						// Focus moves back to the main view before the input view is hidden, so
						// the input view gives up focus.
						view.requestFocus();
					}
					TextInputView input = getTextInput();
					if (input != null) {
						input.setVisibility(View.INVISIBLE);
					}
				}
			});
			mainView.addMapHandler("Capture", new RPC.DataHandler() {
				@Override
				public void onData(HashMap<String, String> data) {
					// Ignored without a save key; only the exact value "true" asks for the capture
					// to be saved. The renderer takes it on its next frame.
					if (data.containsKey("save")) {
						boolean save = "true".equals(data.get("save"));
						MainView view = getMainView();
						if (view != null) {
							// The fragment's saver is set again on every request; with no renderer
							// the request is dropped.
							view.setCaptureListener(captureListener);
							if (view.renderer != null) {
								view.renderer.capturePending = true;
								view.renderer.save = save;
							}
						}
					}
				}
			});
		}
		return root;
	}
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Releases the saver made in onCreate.
		captureListener = null;
	}
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		MainView view = getMainView();
		if (view != null) {
			// Unregisters the ShowTextInput handler as the view goes away.
			view.removeHandlers("ShowTextInput");
		}
	}
	@Override
	public final void onDetach() {
		super.onDetach();
		listener = null;
	}
	@Override
	public final void onPause() {
		super.onPause();
		BaseGLView view = getMainView();
		if (view != null) {
			view.sendSignal("Deactivate");
			// Cancels the FPS task with interruption allowed; onResume sends Activate and calls
			// scheduleRender again, so the two must stay paired.
			view.fpsTask.cancel(true);
		}
	}
	@Override
	public final void onResume()
	{
		super.onResume();
		BaseGLView view = getMainView();
		if (view != null) {
			view.sendSignal("Activate");
			view.scheduleRender();
		}
	}
	@Override
	public final void onStart() {
		super.onStart();
		// Listeners are set here, after onCreateView, because getTextInput needs the inflated
		// view.
		final TextInputView input = getTextInput();
		if (input != null) {
			input.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					// Only the first ACTION_DOWN of a press counts, so a held key does not repeat
					// characters or deletions; returning false lets the text view handle the key
					// as well.
					if(event.getAction() == KeyEvent.ACTION_DOWN &&
						event.getRepeatCount() == 0){
						event.startTracking();
						if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
							sendEvent("DeleteBackward");
							return false;
						}
						else{
							// Keys without a character give 0, and nothing is appended.
							int c = event.getUnicodeChar(event.getMetaState());
							if (c != 0) {
								// Each typed character goes as its own AppendText event.
								appendText(Character.toString((char) c));
							}
						}
					}
					return false;
				}
			});
			input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
					// Returning false leaves every editor action to default handling.
					return false;
				}
			});
			input.setOnEventListener(new TextInputView.OnEventListener() {
				@Override
				public void onKeyPreIme(int keyCode, KeyEvent event) {
					// Releasing Back while the input view is visible sends DeleteBackward, the
					// same signal as the delete key.
					if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_BACK) {
						if (getTextInput().getVisibility() == View.VISIBLE) {
							sendEvent("DeleteBackward");
							return;
						}
					}
				}

				@Override
				public void onCommitText(CharSequence text) {
					String str = text.toString();
					appendText(str);
				}

				@Override
				public void onComposingText(CharSequence text, int newCursorPosition) {
				}
			});
			input.setInputType(
				InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
				InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
			);
			// IME_FLAG_FORCE_ASCII exists only from API 16, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				input.setImeOptions(EditorInfo.IME_FLAG_FORCE_ASCII);
			}
		}
	}
	@Override
	public final void onStop()	{
		super.onStop();
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!layoutReady) {
			Activity activity = getActivity();
			// The listener watches the activity's layout, not the fragment's root, because the
			// margins are computed from that layout's size.
			RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.relativelayout1);
			if (layout != null) {
				ViewTreeObserver vto = layout.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						{
							// Center the main view inside the layout with equal margins.
							MainView view = getMainView();
							if (view != null) {
								Activity activity = getActivity();
								RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.relativelayout1);
								if (layout != null) {
									int width = layout.getWidth();
									int height = layout.getHeight();
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
									if (params != null) {
										Point new_size = MainView.computeFittedSize(width, height);
										// Margins are half the spare space, rounded: a 1080 wide
										// layout with a fitted width of 1000 gives (80 / 2) + 0.5
										// = 40.5, truncated to 40 on each side.
										int left = (int) ((width - new_size.x) / 2.f + 0.5f);
										int top = (int) ((height - new_size.y) / 2.f + 0.5f);
										int right = left;
										int bottom = top;
										params.setMargins(left, top, right, bottom);
										view.setLayoutParams(params);
									}
									// The view is shown once the layout exists, even when it has
									// no layout params to adjust.
									view.setVisibility(View.VISIBLE);
								}
							}
						}
						// Set before the listener removes itself, so onViewCreated will not add
						// another one.
						layoutReady = true;
						Activity activity = getActivity();
						RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.relativelayout1);
						if (layout != null) {
							ViewTreeObserver vto = layout.getViewTreeObserver();
							// removeOnGlobalLayoutListener arrived in API 16; earlier levels only
							// have the older method name.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								vto.removeOnGlobalLayoutListener(this);
							} else {
								vto.removeGlobalOnLayoutListener(this);
							}
						}
					}
				});
			}
		}
	}
}
