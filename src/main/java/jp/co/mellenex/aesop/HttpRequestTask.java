/*
 * Runs one HTTP or HTTPS request on an AsyncTask worker thread and hands the result to a callback
 * on the main thread. doInBackground passes the request array to performRequest, which uses only
 * the first entry, picks openHttp or openHttps by URL prefix, and reads the whole reply into a
 * Response. Both open methods call configureConnection for timeouts, credentials and headers, then
 * writeRequestBody, then read the status code. openHttps also builds a TLS context from optional
 * client and trust material. The listener and credential fields should be set before execute,
 * since the worker thread reads them.
 */
package jp.co.mellenex.aesop;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class HttpRequestTask extends AsyncTask {
	
	String userAgent = null;
	
	boolean trustAllCerts = false;
	
	private InputStream trustStream = null;
	
	/**
	 * PKCS12 key store stream for a client certificate, read by openHttps with
	 * clientCertificatePassword; when it is null, the key managers are left to SSLContext
	 * defaults.
	 */
	InputStream clientCertificate = null;
	
	String clientCertificatePassword = null;
	
	String username = null;
	
	String password = null;
	
	/**
	 * Extra request headers, applied after User-Agent, so an entry named User-Agent replaces
	 * userAgent.
	 */
	Map<String, String> headers = new HashMap<String, String>();
	
	private Tag tag = null;
	
	/**
	 * Receives the Response on the main thread after a run that was not cancelled.
	 */
	ResultCallback resultCallback = null;
	
	private ProgressListener progressListener = null;
	
	/**
	 * Called on the main thread instead of resultCallback when the task is cancelled.
	 */
	CancelListener cancelListener = null;
	
	/**
	 * Returns the reply stream, or the error stream for statuses that raise FileNotFoundException,
	 * or null on any IOException. response.statusCode is set only if the status line was read.
	 */
	private InputStream openHttp(final String method, final URL url,
			RequestData request, Response response) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			
			configureConnection(urlConnection, method);
			
			// リクエストbodyを書き込む
			writeRequestBody(urlConnection, request);
			
			// ステータスコードの取得
			response.statusCode = urlConnection.getResponseCode();
			
			try {
				return urlConnection.getInputStream();
			} catch (FileNotFoundException e) {
				// 404 の場合はgetInputStreamでFileNotFoundExceptionが発生する
				
				return urlConnection.getErrorStream();
			}
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Uses only requests[0] and ignores extra entries; an empty array returns status 0 and no
	 * body.
	 */
	private Response performRequest(RequestData... requests) {
		Response response = new Response();
		response.statusCode = 0;
		response.bytesRead = 0;
		response.body = null;
		
		InputStream is = null;
		try {
			if (requests.length == 0) {
				return response;
			}
			
			String method = requests[0].method;
			String urlString = requests[0].url;
			RequestData request = requests[0];
			URL url = new URL(urlString);
			
			boolean success = false;
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
					System.setProperty("http.keepAlive", "false");
				}
				
				// The prefix match is case sensitive, so a URL starting with anything else, such
				// as HTTP: or ftp:, opens nothing and leaves status 0 and a null body.
				if (urlString.startsWith("http:")) {
					is = openHttp(method, url, request, response);
				} else if (urlString.startsWith("https:")) {
					is = openHttps(method, url, request, response);
				}
				
				if (is != null) {
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int len = 0;
					// Reads until end of stream in chunks of up to 4096 bytes. For example, a
					// 10000-byte reply can arrive as 4096, 4096 and 1808 bytes, leaving bytesRead
					// at 10000.
					while ((len = is.read(buffer)) >= 0) {
						byteArrayOutputStream.write(buffer, 0, len);
						response.bytesRead += len;
					}
					// body is assigned only after the whole stream is read, so a failure mid-read
					// leaves it null, and the finally block then zeroes the counters and drops the
					// partial data.
					response.body = byteArrayOutputStream.toByteArray();
				}
				
				// Also reached when no stream was opened, so a reply without a body keeps its
				// status code.
				success = true;
			} catch (SocketException e) {
			} catch (IOException e) {
			} catch (OutOfMemoryError e) {
			} finally {
				// 受信に失敗し本文も無い場合は結果をリセットする
				if (! success && response.body == null) {
					response.statusCode = 0;
					response.bytesRead = 0;
				}
				// The stream is closed on every path through the try, and close errors are
				// ignored.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (MalformedURLException e) {
		}
		// A malformed URL also ends here, with status 0 and a null body.
		return response;
	}
	
	/**
	 * Must run before writeRequestBody, since the method and request properties can no longer be
	 * set once the output stream has opened the connection.
	 */
	private void configureConnection(HttpURLConnection urlConnection,
			final String method) {
		// タイムアウトの設定
		urlConnection.setConnectTimeout(60 * 1000);
		// Connect and read limits are 60 seconds each; hitting either raises an IOException, which
		// the open methods turn into a null stream.
		urlConnection.setReadTimeout(60 * 1000);
		
		// Redirects are not followed, so a 3xx status and its body are returned to the caller as
		// is.
		urlConnection.setInstanceFollowRedirects(false);
		
		// 認証情報
		if (username != null && username.length() > 0) {
			// Authenticator.setDefault replaces the JVM-wide default, so these credentials also
			// answer challenges for other connections in the process.
			Authenticator.setDefault(new Authenticator() {
				@Override
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication(
							HttpRequestTask.this.username, HttpRequestTask.this.password.toCharArray());
				}
			});
			
			// 認証ヘッダを追加する
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// On API 16 and later, the Basic header is also sent up front as base64 of
				// username:password, without waiting for a challenge.
				urlConnection.setRequestProperty("Authorization", "Basic "
				        + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
			}
		}
		
		// 送信メソッドと各種ヘッダの設定
		try {
			urlConnection.setRequestMethod(method);
		} catch (ProtocolException e) {
			// 送信メソッドが設定できないだけなので無視する
		}
		if (userAgent != null) {
			urlConnection.setRequestProperty("User-Agent", userAgent);
		}
		for (String header : headers.keySet()) {
			urlConnection.setRequestProperty(header, headers.get(header));
		}
	}
	
	/**
	 * Sends a body only when contentLength is non-zero and requestBody is non-empty. The header
	 * carries contentLength as given, while the whole array is written. Write failures are
	 * ignored, and the request goes on to getResponseCode.
	 */
	private static void writeRequestBody(HttpURLConnection urlConnection,
			RequestData request) {
		if (request.contentLength != 0 && request.requestBody != null && request.requestBody.length != 0) {
			try {
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Content-Length", Integer.toString(request.contentLength));
				OutputStream outputStream = urlConnection.getOutputStream();
				outputStream.write(request.requestBody);
				outputStream.flush();
				outputStream.close();
			} catch (IOException e) {
				// 書き込みに失敗した場合エラーとせずそのまま戻す
			}
		}
	}
	
	/**
	 * Loads a PKCS12 store with the password, where null means an empty password, and returns its
	 * X509 key managers; a null stream or any caught error gives null.
	 */
	private static KeyManager[] loadKeyManagers(InputStream is, final String password) {
		if (is == null) return null;
		
		try {
			char[] pw = (password == null ? "" : password).toCharArray();
			
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(is, pw);
			
			KeyManagerFactory factory = KeyManagerFactory.getInstance("X509");
			factory.init(keyStore, pw);
			
			return factory.getKeyManagers();
		} catch (KeyStoreException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (CertificateException e) {
		} catch (UnrecoverableKeyException e) {
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Reads one X.509 certificate, puts it in a store under alias ca, and returns trust managers
	 * built from that store; a null stream or a caught error gives null.
	 */
	private static TrustManager[] loadTrustManagers(InputStream is) {
		if (is == null) return null;
		
		try {
			BufferedInputStream bis = new BufferedInputStream(is);
			
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			Certificate caCert = factory.generateCertificate(bis);
			
			KeyStore caStore = KeyStore.getInstance(KeyStore.getDefaultType());
			caStore.setCertificateEntry("ca", caCert);
			
			TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmFactory.init(caStore);
			
			return tmFactory.getTrustManagers();
		} catch (CertificateException e) {
		} catch (KeyStoreException e) {
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}
	
	/**
	 * Follows the same flow as openHttp, plus a TLS context set on the connection before the body
	 * is written, since the socket factory must be in place before the connection opens.
	 */
	private InputStream openHttps(final String method, final URL url,
			RequestData request, Response response) {
		try {
			HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
			
			configureConnection(urlConnection, method);
			
			KeyManager[] kms = loadKeyManagers(clientCertificate, clientCertificatePassword);
			TrustManager[] tms = loadTrustManagers(trustStream);
			
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key or trust managers from the loaders let SSLContext.init use its defaults for
			// that part.
			sc.init(kms, tms, null);
			
			SSLSocketFactory factory = sc.getSocketFactory();
			if (factory != null) {
				urlConnection.setSSLSocketFactory(factory);
			}
			
			// リクエストbodyを書き込む
			writeRequestBody(urlConnection, request);
			
			// ステータスコードの取得
			response.statusCode = urlConnection.getResponseCode();
			
			try {
				return urlConnection.getInputStream();
			} catch (FileNotFoundException e) {
				// 404 の場合はgetInputStreamでFileNotFoundExceptionが発生する
				
				return urlConnection.getErrorStream();
			}
		} catch (NoSuchAlgorithmException e) {
		} catch (KeyManagementException e) {
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Runs on the worker thread; the returned Response is handed to onPostExecute on the main
	 * thread.
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		return performRequest((RequestData[]) params);
	}
	
	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so resultCallback is not
	 * called for a cancelled task.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		if (this.cancelListener != null) {
			this.cancelListener.onCancel();
		}
	}
	
	@Override
	protected void onPostExecute(Object response) {
		Response result = (Response) response;
		
		super.onPostExecute(result);
		
		if (this.resultCallback != null) {
			this.resultCallback.onResult(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		Integer[] progress = (Integer[]) values;
		
		super.onProgressUpdate(progress);
		
		if (this.progressListener != null) {
			progress[0].intValue();
		}
	}
	
	public interface Tag {
	}
	
	public interface ProgressListener {
	}
	
	public interface ResultCallback {
		void onResult(Response result);
	}
	
	public interface CancelListener {
		void onCancel();
	}
	
}
