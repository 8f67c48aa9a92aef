/*
 * Network request whose response body is decoded as UTF-8 text and handed unchanged to a
 * ResponseListener, with cache headers parsed from the response into the success result.
 */
package com.zalvilor.android.adsdk.ads.config;

import com.zalvilor.android.adsdk.ads.net.util.CacheHeaderParser;
import com.zalvilor.android.adsdk.ads.net.NetRequest;
import com.zalvilor.android.adsdk.ads.net.NetResponse;
import com.zalvilor.android.adsdk.ads.net.Request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 以字符串形式返回响应的请求
 */
public class JsonStringRequest extends Request<String> {

    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "UTF-8";
    /**
     * Content type for request.
     */
    private static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s",
            PROTOCOL_CHARSET);

    /**
     * Must be non-null, since deliverResponse calls it directly.
     */
    private final NetRequest.ResponseListener<String> listener;

    public JsonStringRequest(int method, String url, NetRequest.ResponseListener<String> listener, NetRequest.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public JsonStringRequest(String url, NetRequest.ResponseListener<String> listener, NetRequest.ErrorListener errorListener) {
        // Delegates with method 0.
        this(0, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        addHeaders(headers);

        return headers;
    }

    private void addHeaders(Map<String, String> headers) {

    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected NetRequest<String> parseNetworkResponse(NetResponse response) {
        String jsonString;

        try {
            // The platform default charset is used only if UTF-8 is reported unsupported, and Java
            // requires UTF-8 to be present.
            jsonString = new String(response.data, PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(response.data);
        }

        return NetRequest.success(jsonString, CacheHeaderParser.parseCacheHeaders(response));
    }

}
