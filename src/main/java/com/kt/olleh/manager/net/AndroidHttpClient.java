package com.kt.olleh.manager.net;

import android.content.Context;
import android.util.Log;

import com.kt.olleh.manager.common.Config;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * The HTTP client the manager uses, in place of the platform's android.net.http.AndroidHttpClient
 * that API 35 no longer has: an httpclient 4.5 client over http and https with a connection pool,
 * whose {@link #getParams()} the callers tune (timeouts, socket buffer, the
 * "http.route.default-proxy" route) and hand to their requests. Redirects are not followed, and
 * {@link #close()} shuts the connections down.
 */
public class AndroidHttpClient extends DefaultHttpClient {

	/**
	 * Tag and level of the curl logging, or a null tag while it is off.
	 */
	private volatile String mCurlTag = null;
	private volatile int mCurlLevel = Log.DEBUG;

	protected AndroidHttpClient(String userAgent) {
		super(new PoolingClientConnectionManager(schemes()), params(userAgent));

		// Each request is logged as a curl command line while enableCurlLogging is on.
		addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				String tag = mCurlTag;
				if (tag != null && Log.isLoggable(tag, mCurlLevel)) {
					Log.println(mCurlLevel, tag, toCurl(request, (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST)));
				}
			}
		});
	}

	/**
	 * @param userAgent User-Agent header of every request
	 * @param context accepted for the callers; the client needs nothing from it
	 */
	public static AndroidHttpClient newInstance(String userAgent, Context context) {
		return new AndroidHttpClient(userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	/**
	 * Logs each following request with Log.println(level, name, "curl ...") when name is loggable
	 * at that level.
	 */
	public void enableCurlLogging(String name, int level) {
		mCurlLevel = level;
		mCurlTag = name;
	}

	public void disableCurlLogging() {
		mCurlTag = null;
	}

	/**
	 * Shuts the connection pool down. A response body not yet read can no longer be read.
	 */
	@Override
	public void close() {
		getConnectionManager().shutdown();
	}

	private static SchemeRegistry schemes() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}

	private static HttpParams params(String userAgent) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, Config.DEFAULT_NETWORK_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, Config.DEFAULT_NETWORK_SOCKET_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);
		return params;
	}

	/**
	 * The request as a curl command line. Cookie, token and authorization headers are left out.
	 */
	private static String toCurl(HttpRequest request, HttpHost target) {
		StringBuilder curl = new StringBuilder("curl ");
		curl.append("-X ").append(request.getRequestLine().getMethod()).append(' ');

		for (Header header : request.getAllHeaders()) {
			String name = header.getName().toLowerCase();
			if (name.contains("cookie") || name.contains("token") || name.equals("authorization")) {
				continue;
			}
			curl.append("--header \"").append(header.toString().trim()).append("\" ");
		}

		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
			if (entity != null && entity.isRepeatable()) {
				try {
					curl.append("--data-ascii \"").append(EntityUtils.toString(entity)).append("\" ");
				} catch (IOException e) {
					curl.append("[body not readable] ");
				}
			}
		}

		String uri = request.getRequestLine().getUri();
		if (target != null && uri.startsWith("/")) {
			uri = target.toURI() + uri;
		}
		curl.append('"').append(uri).append('"');
		return curl.toString();
	}
}
