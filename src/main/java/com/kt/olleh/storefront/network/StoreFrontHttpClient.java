/*
 * Sends built requests to the server over HTTP, choosing the transport by URL scheme. sendRequest
 * parses the item's URL. https goes through sendHttps, which makes a one-off Apache client per
 * call. Any other scheme uses the shared HttpClientManager made in the constructor: a GET when the
 * URL equals ScreenUtil.URL_DUMMY, and a POST with the item's parameter list otherwise. IO and URI
 * syntax errors are logged in debug builds and rethrown.
 */
package com.kt.olleh.storefront.network;

import android.content.Context;

import com.kt.olleh.manager.net.HttpClientManager;
import com.kt.olleh.manager.net.NetworkConnectException;
import com.kt.olleh.storefront.config.Config;
import com.kt.olleh.storefront.framework.ScreenUtil;
import com.kt.olleh.storefront.io.IOItem;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class StoreFrontHttpClient {
    private static final String USER_AGENT = "";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Both limits are in milliseconds, so 25000 is 25 seconds. They apply only to sendHttps; the
     * manager uses the constructor's arguments.
     */
    private static final int CONNECT_TIMEOUT = 25000;
    private static final int SOCKET_TIMEOUT = 25000;
    /** httpclient */
    public HttpClientManager httpClient;

    /**
     * Constructor
     * 
     * @param context
     * @param connectTimeout
     * @param socketTimeout
     * @param bufferSize
     * @throws NetworkConnectException
     * @throws Exception
     */
    public StoreFrontHttpClient(Context context, int connectTimeout, int socketTimeout, int bufferSize) throws NetworkConnectException,
            Exception {
        // If newInstance throws, the exception leaves the constructor and no client object exists.
        httpClient = HttpClientManager.newInstance(context, connectTimeout, socketTimeout, bufferSize);
    }

    /**
     * httpclient 종료
     * 
     */
    public void close() {
        // The field keeps its reference after close; only the manager itself is closed.
        if (httpClient != null)
            httpClient.close();
    }


    /**
     * Builds a new client for each call, with redirects off and the same limits set on both the
     * client and the request. The POST carries the parameters as its form body, as sendPost does.
     */
    private HttpResponse sendHttps(String url, List<NameValuePair> requestParams) throws Exception {
        HttpParams params = new BasicHttpParams();
        // Stale checking is off. Each client is shut down after its one request, so no pooled
        // connection is reused across calls anyway.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(params, BUFFER_SIZE);
        // With redirects off, a 3xx reply comes back to the caller as it is rather than being
        // followed.
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, USER_AGENT);
        HttpClient httpClient = new DefaultHttpClient(params);

        HttpPost target = new HttpPost(url);
        // A second parameter set on the request repeats the client limits and adds the HTTP/1.1
        // protocol version, which only the request carries.
        HttpParams param = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(param, false);
        HttpConnectionParams.setConnectionTimeout(param, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(param, SOCKET_TIMEOUT);
        HttpConnectionParams.setSocketBufferSize(param, BUFFER_SIZE);
        HttpClientParams.setRedirecting(param, false);
        HttpProtocolParams.setUserAgent(param, USER_AGENT);
        param.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        target.setParams(param);
        if (requestParams != null) {
            // With a null list the POST goes out with no body.
            target.setEntity(new UrlEncodedFormEntity(requestParams));
        }

        try {
            HttpResponse response = httpClient.execute(target);
            // The body is read into memory first, so the caller can still read it after the
            // connection manager is shut down below.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (IOException e) {
            throw e;
        } finally {
            // Runs on success and on failure, releasing the one-off client's connections.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * 리퀘스트 전송
     * 
     * @param request
     * @return
     * @throws Exception
     */
    public HttpResponse sendRequest(IOItem request) throws Exception {

        try {
            // A malformed URL throws URISyntaxException here, which is logged and rethrown below.
            URI hostUrl = new URI(request.getURL());

            HttpResponse response;
            // The compare is exact and case-sensitive, so only a lowercase "https" scheme takes
            // the one-off client path.
            if (hostUrl.getScheme().equals("https")) {
                // https는 별도의 클라이언트로 POST 전송
                response = sendHttps(request.getURL(), request.getParams());
            } else {
                // Only an exact match with URL_DUMMY is fetched by GET, and it carries no
                // parameters.
                if (request != null && request.getURL() != null && request.getURL().equals(ScreenUtil.URL_DUMMY)) {
                    response = httpClient.sendGet(request.getURL());
                    if (Config.DEBUG)
                        Config.LogW("StoreFrontHttpClient", request.getURL());
                } else {

                    response = httpClient.sendPost(request.getURL(), request.getParams());
                    if (Config.DEBUG) {
                        // The debug line joins pairs as name=value with "&" and appends them
                        // directly after the URL, with no separator and no encoding.
                        StringBuilder queryString = new StringBuilder();
                        int size = request.getParams().size();
                        for (int i = 0; i < size; i++) {
                            NameValuePair info = request.getParams().get(i);
                            if (i != 0) {
                                queryString.append("&");
                            }
                            queryString.append(info.getName()).append("=").append(info.getValue());
                        }

                        if (Config.DEBUG)
                            Config.LogW("StoreFrontHttpClient", request.getURL() + queryString.toString());
                    }
                }
            }
            return response;
        } catch (IOException e) {
            if (Config.DEBUG)
                Config.LogE("StoreFrontHttpClient", e.toString());
            throw e;
        } catch (URISyntaxException e) {
            if (Config.DEBUG)
                Config.LogE("StoreFrontHttpClient", e.toString());
            throw e;
        }
    }
}
