/*
 * Callback interface for opening a web page, web view requests and results, and deleting cookies.
 */
package jp.co.mellenex.aesop;

public interface ScriptEventListener {
	void onWebBrowse(String url, String schemeUrl, String packageName);
	void onWebViewResult(boolean result, String url);
	void onWebView(String method, String postData, String url);
	void onDeleteCookie();
}
