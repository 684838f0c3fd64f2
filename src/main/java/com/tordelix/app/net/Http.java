/*
 * Sends one HTTP request through HttpURLConnection and returns the whole response as text.
 * HttpBuilder holds the URL, query, headers and body, and its get and post methods call doRequest
 * inside a retry loop. doRequest streams any body out in 1 KB chunks while reporting progress. It
 * then reads the error stream if there is one, or else the normal stream, unzips gzip, decodes
 * UTF-8 and wraps the text with the status and headers in an HttpResult. If the last attempt
 * fails, its IOException is rethrown without being declared.
 */
package com.tordelix.app.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Http {

	/**
	 * Shared by all requests: each doRequest call takes the current value and then increments it,
	 * so its log lines can be told apart.
	 */
	private static int requestSeq = 0;

	/**
	 * In milliseconds, so a connection gets 5 s to open.
	 */
	private static int connectTimeout = 5000;

	/**
	 * In milliseconds: a read that waits more than 20 s fails with an IOException.
	 */
	private static int readTimeout = 20000;

	/**
	 * headers must be non-null because it is iterated. A null body sends no request body, and a
	 * null listener skips progress reports.
	 */
	static HttpResult<String> doRequest(String method, String url, HashMap<String, String> headers,
	                                    InputStream body,
	                                    Http.UploadProcessListener listener) throws IOException {
		int id = requestSeq++;
		URL urlObj = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
		conn.setUseCaches(false);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod(method);
		// addRequestProperty adds a value rather than replacing one, so each map entry becomes one
		// header line.
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			conn.addRequestProperty(entry.getKey(), entry.getValue());
		}
		OutputStream os = null;
		InputStream reqBody = body;
		InputStream is = null;
		BufferedReader reader = null;
		try {
			if (reqBody != null) {
				conn.setDoOutput(true);

				os = conn.getOutputStream();
				int count = 0;
				int written = 0;
				int bufferSize = 1024;
				byte[] bytes = new byte[bufferSize];
				// For the ByteArrayInputStream bodies the builder creates, available() is the full
				// remaining length. For example, with 2500 bytes the listener receives 0.4096,
				// 0.8192 and then 1.0. A total of 0 skips progress, so there is never a division
				// by zero.
				int total = body.available();
				while (true) {
					count = body.read(bytes);
					if (count > 0) {
						os.write(bytes, 0, count);
						written += count;
						if (listener != null && total != 0) {
							listener.onProgress(written * 1.0f / total);
						}
					} else {
						break;
					}
				}
				// The output must be closed before getResponseCode so that the body is complete
				// when the request is sent.
				os.close();
			}
			String resp;
			int responseCode = conn.getResponseCode();
			// the error body is logged and returned as the response body
			is = conn.getErrorStream();
			// When the server sends an error body, the method returns normally with that body and
			// status, so callers must check statusCode instead of expecting an exception.
			if (is != null) {
				// Only the exact value "gzip" triggers decompression; any other encoding is
				// decoded as plain UTF-8.
				if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
					is = new GZIPInputStream(is);
				}
				int len = 0;
				char[] buffer = new char[1024];
				StringBuffer errMsg = new StringBuffer(1024);
				reader = new BufferedReader(
					new InputStreamReader(is, Charset.forName("utf8")));
				while ((len = reader.read(buffer)) != -1) {
					errMsg.append(buffer, 0, len);
				}
				Log.e("Http", "seq=" + id + " " + errMsg.toString());
				is.close();
				reader.close();
				return new HttpResult<String>(errMsg.toString(), responseCode, conn.getHeaderFields());
			} else {
				is = conn.getInputStream();
			}
			// The normal response body gets the same gzip check as the error body.
			if ("gzip".equals(conn.getHeaderField("Content-Encoding"))) {
				is = new GZIPInputStream(is);
			}
			int len = 0;
			char[] buffer = new char[1024];
			StringBuilder sb = new StringBuilder(1024);
			reader = new BufferedReader(new InputStreamReader(is, Charset.forName("utf8")));
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			is.close();
			reader.close();
			resp = sb.toString();
			HttpResult<String> ret = new HttpResult<String>(resp, responseCode, conn.getHeaderFields());
			return ret;
		} catch (IOException exp) {
			StringWriter errors = new StringWriter();
			exp.printStackTrace(new PrintWriter(errors));
			Log.e("Http", "seq=" + id + " " + errors.toString());
			throw exp;
		} finally {
			// This runs on both success and failure. Close errors are only logged, so they never
			// replace the result or the original IOException. Closing a ByteArrayInputStream body
			// has no effect, which lets a retry reset and resend it.
			try {
				if (reqBody != null) {
					reqBody.close();
				}
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception exp) {
				StringWriter errors = new StringWriter();
				exp.printStackTrace(new PrintWriter(errors));
				Log.e("Http", "seq=" + id + " " + errors.toString());
			}
		}
	}

	/**
	 * Holds the decoded body text, the HTTP status and the header map returned by the connection.
	 */
	public static class HttpResult<T> {
		public T body;
		public int statusCode;
		public Map<String, List<String>> headers;

		public HttpResult(T body, int statusCode, Map<String, List<String>> map) {
			this.body = body;
			this.statusCode = statusCode;
			this.headers = map;
		}
	}

	/**
	 * percent is a fraction from above 0 up to 1.0, not a value from 0 to 100.
	 */
	public interface UploadProcessListener {
		public void onProgress(float percent);
	}

	public interface MultipartEntity {
	}

	public static class HttpBuilder {
		/**
		 * This is the total number of attempts, so 2 means one first try plus one retry.
		 */
		public int retryCount = 2;

		/**
		 * appendQuery adds this to url on each request; null or empty leaves the URL unchanged.
		 */
		private String query = null;

		private String url;

		private HashMap<String, String> headers;

		private InputStream body;

		private MultipartEntity[] entities;

		public HttpBuilder() {
			headers = new HashMap<String, String>();
			headers.put("Accept", "*/*");
			headers.put("Accept-Encoding", "gzip");
		}

		public HttpBuilder(String url) {
			this();
			this.url = url;
		}

		/**
		 * For example, "a?x=1" with "y=2" gives "a?x=1&y=2", and "a" with "y=2" gives "a?y=2".
		 */
		private String appendQuery(String url, String query) {
			if (query != null && !("".equals(query))) {
				StringBuilder sb = new StringBuilder(2048);
				if (url.indexOf("?") != -1) {
					url = sb.append(url).append("&").append(query).toString();
				} else {
					url = sb.append(url).append("?").append(query).toString();
				}
			}
			return url;
		}

		/**
		 * A null array keeps whatever body was set before.
		 */
		public HttpBuilder setBody(byte[] body) {
			if (body != null) {
				this.body = new ByteArrayInputStream(body);
			}
			return this;
		}

		/**
		 * args must alternate key and value. Each is URL-encoded, and a null value becomes empty,
		 * so ("a b", "x&y") gives "a+b=x%26y". Any previous body is replaced.
		 */
		public HttpBuilder setParams(String... args) throws UnsupportedEncodingException {
			StringBuilder sb = new StringBuilder(1024);
			for (int i = 0; i < args.length; i += 2) {
				if (i != 0) sb.append("&");
				sb.append(URLEncoder.encode(args[i], "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(args[i + 1] == null ? "" : args[i + 1], "UTF-8"));
			}
			body = new ByteArrayInputStream(sb.toString().getBytes("utf-8"));
			return this;
		}


		public HttpResult<String> post(Http.UploadProcessListener listener) {

			IOException exp = null;
			int retry = retryCount;
			while (retry > 0) {
				try {
					// reset rewinds the ByteArrayInputStream to its start, so every attempt sends
					// the full body again.
					if (body != null) body.reset();
					return Http.doRequest("POST", appendQuery(url, query), headers, body, listener);
				} catch (IOException e) {
					exp = e;
					Log.e("Http", "", e);
				}
				retry--;
			}
			// If retryCount is 0 or less, the loop never runs and exp stays null, so throwing it
			// raises a NullPointerException.
			throw HttpBuilder.<RuntimeException>sneakyThrow(exp);
		}

		/**
		 * The status is discarded, so an error body comes back here just like a success body.
		 */
		public String postForBody() {
			return post().body;
		}

		public HttpResult<String> post() {
			return post(null);
		}

		public String getForBody() {
			return get().body;
		}

		/**
		 * This uses the same retry loop as post but passes no listener, and it still sends any
		 * body that was set.
		 */
		public HttpResult<String> get() {
			IOException exp = null;
			int retry = retryCount;
			while (retry > 0) {
				try {
					if (body != null) body.reset();
					return Http.doRequest("GET", appendQuery(url, query), headers, body, null);
				} catch (IOException e) {
					exp = e;
					Log.e("Http", "", e);
				}
				retry--;
			}
			throw HttpBuilder.<RuntimeException>sneakyThrow(exp);
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + retryCount;
			result = prime * result + ((headers == null) ? 0 : headers.hashCode());
			// InputStream does not override hashCode or equals, so body compares by identity: two
			// builders are equal only when they share one stream object.
			result = prime * result + ((body == null) ? 0 : body.hashCode());
			result = prime * result + Arrays.hashCode(entities);
			result = prime * result + ((query == null) ? 0 : query.hashCode());
			result = prime * result + ((url == null) ? 0 : url.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			HttpBuilder other = (HttpBuilder) obj;
			if (retryCount != other.retryCount)
				return false;
			if (headers == null) {
				if (other.headers != null)
					return false;
			} else if (!headers.equals(other.headers))
				return false;
			if (body == null) {
				if (other.body != null)
					return false;
			} else if (!body.equals(other.body))
				return false;
			if (!Arrays.equals(entities, other.entities))
				return false;
			if (query == null) {
				if (other.query != null)
					return false;
			} else if (!query.equals(other.query))
				return false;
			if (url == null) {
				if (other.url != null)
					return false;
			} else if (!url.equals(other.url))
				return false;
			return true;
		}

		// Rethrows the last IOException without declaring it on the public methods
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// The cast to T is unchecked and erased, so the IOException propagates from get and
			// post as is. The RuntimeException return type only lets callers write throw.
			throw (T) thrown;
		}
	}
}
