/*
 * Shows a web page in a dialog that taps outside cannot cancel, sized to the screen and capped at
 * a 4:3 landscape shape, and reports the outcome to the host through
 * ScriptEventListener.onWebViewResult. The host Activity and listener are captured in onAttach and
 * cleared in onDetach. onCreateDialog reads method, send_data and url from the arguments, loads
 * the page by GET or POST, and installs a WebViewClient. The back key, the close button and
 * navigation to the back_to_echoes URL close the dialog and report true; a main-page load error
 * closes it, reports false and shows an alert.
 */
package jp.co.mellenex.aesop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

// WEBビューを表示するダイアログ
public final class WebViewDialogFragment extends DialogFragment {
    public static WebViewDialogFragment newInstance(String method, String send_data, String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("method",   method);
        args.putString("send_data",   send_data);
        args.putString("url",   url);
        // ここで自身が扱う url の値を保持しておく
        fragment.url = url;
        // The argument keys must match the ones onCreateDialog reads back.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The URL passed to onWebViewResult by every result callback, even after the page has
     * navigated elsewhere.
     */
    private String url;

    // 終了ボタン
    private WeakReference<ImageButton> closeButton = null;
    // Webページの中身
    private WeakReference<WebView> webView = null;
    // 読み込み作業中です
    private WeakReference<ProgressBar> progressBar = null;

    // 親(ホスト)
    private Activity activity = null;

    /**
     * Set only when the host implements ScriptEventListener. Each result callback checks it for
     * null, so a host without it receives no results.
     */
    private ScriptEventListener listener = null;

    /**
     * A host that is an Activity but not a listener still gets error alerts, because showError
     * needs only activity.
     */
    private void attachHost(Context context) {
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
        if (context instanceof ScriptEventListener) {
            listener = (ScriptEventListener) context;
        }
    }

    /**
     * On API 23 and later, the framework's onAttach(Context) also calls this overload, so the
     * early return keeps attachHost from running twice. Older releases call only this overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // API Level が 23 以上の場合 ( onAttach(Context) を使用する)は、ここで終了
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) return;
        attachHost(activity);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachHost(context);
    }

    /**
     * Clearing both references makes late WebView callbacks skip the listener and the alert
     * instead of touching a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
        listener = null;
    }

    /**
     * Used by the WebViewClient callbacks and the close button; the back key path calls the
     * fragment's dismiss() instead.
     */
    final void dismissDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // ダイアログを消す
            dialog.hide();
            dialog.dismiss();
        }
    }

    /**
     * Called only from handlers that onCreateDialog installs after it has assigned webView.
     */
    final void stopWebView() {
        // Webでの表示を停止
        WebView w = webView.get();
        if (w != null) {
            w.stopLoading();
        }
    }

    /**
     * Returns null when the dialog has no window; in that case none of the views, handlers or page
     * loading are set up.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 呼び出し元から渡された情報(URL)をローカル変数に移す
        String method = getArguments().getString("method");
        final String send_data = getArguments().getString("send_data");
        final String url = getArguments().getString("url");
        // Restored here too, since a re-created fragment has only its arguments.
        this.url = url;

        // The base dialog is created first so that its window can be styled before the layout is
        // set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();

        if (window != null) {
            // タイトルバーを非表示に
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 該当レイアウトを適用
            dialog.setContentView(R.layout.webview_dialog);
            // ダイアログの外側ををタップしてもキャンセルされないように
            dialog.setCanceledOnTouchOutside(false);
            // ダイアログのレイアウト調整
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 1920x1080 screen gives 1680x945 after removing an eighth of each side.
            // 1680 exceeds 945*4/3=1260, so width becomes 1260, giving 1260x945.
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            params.width  = metrics.widthPixels  - metrics.widthPixels  / 8;
            params.height = metrics.heightPixels - metrics.heightPixels / 8;
            if (((float)params.width) > ((float)params.height) * 1.3333334f) {
                // 4:3以上の場合
                params.width = (int) (((float) params.height) * 1.3333334f);
            } else {
                // Example: a portrait 1080x1920 screen gives 945x1680. Height exceeds
                // 945/(4/3)=708.75, so height becomes 708, a 4:3 landscape box; only an exact 4:3
                // size passes both checks unchanged.
                if (((float)params.height) > ((float)params.width) / 1.3333334f) {
                    // 3:4以上の場合
                    params.height = (int) (((float) params.width) / 1.3333334f);
                }
            }
            window.setAttributes(params);

            // WEBビューの中でバックボタンを押したときの動作
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                // キーを押して上げたときに動きます
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the release of the back key is handled. Returning true for it keeps the
                    // dialog's default back handling from also running.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                        stopWebView();
                        dismiss();
                        if (null != listener)
                        {
                            listener.onWebViewResult(true, WebViewDialogFragment.this.url);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // レイアウト内のビューを取得します。
            View tempView = null;
            // Each reference is assigned only if the layout has a view of the expected type under
            // that id; otherwise the field stays null.
            tempView = dialog.findViewById(R.id.webView1);
            if (tempView != null && tempView instanceof WebView) {
                this.webView = new WeakReference<>((WebView)tempView);
            }
            tempView = dialog.findViewById(R.id.progressBar1);
            if (tempView != null && tempView instanceof  ProgressBar) {
                this.progressBar = new WeakReference<>((ProgressBar)tempView);
            }
            tempView = dialog.findViewById(R.id.button1);
            if (tempView != null && tempView instanceof ImageButton) {
                this.closeButton = new WeakReference<>((ImageButton) tempView);
            }
            WebView w = webView.get();
            if (w != null) {
                // スクロールバーをビューの外側に重ねて表示する
                w.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
                //ここでJavaScriptを動作可にします
                w.getSettings().setJavaScriptEnabled(true);

                // POST is used only for the exact string POST with non-null data. Any other
                // combination, including POST without data, loads the URL with GET.
                if ("POST".equals(method) && send_data != null) {
                    String postUrl = url;
                    // The request body is send_data encoded in the platform default charset.
                    w.postUrl(postUrl, send_data.getBytes());
                } else {
                    w.loadUrl(url);
                }
                // WEBビューを表示する
                w.setVisibility(View.VISIBLE);
                // The client routes links through handleUrl, toggles the progress bar, and turns
                // main-page errors into an alert plus a false result.
                w.setWebViewClient(new WebViewClient()
                {
                    // Does nothing once the fragment is detached, because the alert is built on
                    // the host Activity.
                    private void showError(int errorCode) {
                        if (activity == null) {
                            return;
                        }
                        // -10 (ERROR_UNSUPPORTED_SCHEME) の場合はURLを開けなかった旨を表示する。
                        // それ以外のエラーは通信エラーとしてエラーコードを表示する。
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        String message;
                        if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                            builder.setTitle("エラー");
                            message = "URLを開けませんでした。";
                        } else {
                            builder.setTitle("通信エラー");
                            // Any other code is shown as a number; for example, the 404 from
                            // onPageFinished appears as エラーコード:404.
                            message = String.format(Locale.getDefault(), "通信エラーが発生しました。\n通信環境を確認して下さい。\nエラーコード:%d", errorCode);
                        }
                        builder.setMessage(message);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }

                    // Returns true when the URL was handled here and the WebView must not load it,
                    // and false to let the WebView load http and https pages itself.
                    private boolean handleUrl(WebView view, String url) {
                        // Exact match only. This URL closes the dialog and reports true, the same
                        // way the close button does.
                        if ("com.square-enix.grimmsechoes-a://back_to_echoes".equals(url))
                        {
                            //イベントリスナを呼び出す
                            //終了
                            stopWebView();
                            dismissDialog();
                            if (null != listener)
                            {
                                listener.onWebViewResult(true, WebViewDialogFragment.this.url);
                            }
                            return true;
                        }
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            return false;
                        }
                        // http,https 以外のURLは外部アプリに渡す
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Throws ActivityNotFoundException when no app accepts the URL. Both
                        // shouldOverrideUrlLoading overloads catch it and return false, so the URL
                        // is handed back to the WebView.
                        view.getContext().startActivity(intent);
                        return true;
                    }

                    // Runs on every page start, including links followed inside the WebView, so
                    // the bar reappears for each navigation.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        //ロード中はインジケーターを表示させる
                        ProgressBar p = progressBar.get();
                        if (p != null) {
                            p.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // A finished load with no URL is treated as a failure: the dialog closes,
                        // false is reported and a 404 alert is shown, without stopping the load
                        // first.
                        if ("".equals(url) || null == url) {
                            //エラーが起こった
                            // WEBビューを終了させる
                            dismissDialog();
                            if (null != listener) {
                                listener.onWebViewResult(false, WebViewDialogFragment.this.url);
                            }
                            // エラーを表示する。
                            final int errorCode = 404;
                            showError(errorCode);
                        } else {
                            // INVISIBLE keeps the bar's layout space, so the page does not shift
                            // when loading ends.
                            super.onPageFinished(view, url);
                            ProgressBar p = progressBar.get();
                            if (p != null) {
                                p.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    //エラーを処理する
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // Below API 23 this is the only error overload the WebView calls, so it
                        // handles main-page and subresource failures alike.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            // API Level 23 以上の場合は @TargetApi(23) の onReceivedError を実行する。
                            // WEBビューを終了させる
                            dismissDialog();
                            if (null != listener) {
                                listener.onWebViewResult(false, WebViewDialogFragment.this.url);
                            }
                            // エラーを表示する。
                            showError(errorCode);
                        }
                    }

                    // This overload fires for subresource failures as well as the main page; only
                    // a failed main page closes the dialog and reports false.
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
                    {
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        // WEBビューを終了させる
                        dismissDialog();
                        if (null != listener) {
                            listener.onWebViewResult(false, WebViewDialogFragment.this.url);
                        }
                        // エラーを表示する。
                        int errorCode = error.getErrorCode();
                        // The code uses the same WebViewClient ERROR_ constants as the older
                        // overload, so showError treats both the same way.
                        showError(errorCode);
                    }

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // A null URL, or an http or https link that handleUrl leaves alone, falls
                        // through to the default behaviour.
                        Uri uri = request.getUrl();
                        if (uri != null) {
                            try {
                                if (handleUrl(view, uri.toString())) {
                                    return true;
                                }
                            } catch (ActivityNotFoundException e) {
                                return false;
                            }
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Older WebViews call this overload, and it applies the same handleUrl
                        // rules as the request-based one.
                        try {
                            if (handleUrl(view, url)) {
                                return true;
                            }
                        } catch (ActivityNotFoundException e) {
                            return false;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                });
            }
            // If the layout had no ImageButton with id button1, closeButton is still null and
            // get() throws. The catch lets the dialog be returned without a close handler.
            try {
                ImageButton b = closeButton.get();
                if (b != null) {
                    // Closing by button stops loading before dismissing, unlike the error paths,
                    // and then reports true.
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // WEBビューを終了させる
                            stopWebView();
                            dismissDialog();
                            if (null != listener) {
                                listener.onWebViewResult(true, WebViewDialogFragment.this.url);
                            }
                        }
                    });
                }
            } catch (NullPointerException e) {
            }
            // The returned dialog replaces the one DialogFragment would otherwise use, with the
            // layout and handlers attached above.
            return dialog;
        }
        return null;
    }
}
