/*
 * Volley request that hands the raw response body to the listener as bytes, with caching off and
 * form parameters from the caller. It also keeps the response headers in a public field.
 */
package com.dramerio.Common;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class InputStreamVolleyRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    /**
     * Set in parseNetworkResponse, which Volley runs before deliverResponse, so the headers are
     * ready when the listener gets the bytes.
     */
    public Map<String, String> responseHeaders;

    private Map<String, String> mParams;

    public InputStreamVolleyRequest(int method, String mUrl, Response.Listener<byte[]> listener,
                                    Response.ErrorListener errorListener, HashMap<String, String> mParams) {
        super(method, mUrl, errorListener);
        setShouldCache(false);
        mListener = listener;
        this.mParams = mParams;
    }


    //pass params
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes these as the body for POST or PUT requests.
        return mParams;
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        //Initialise local responseHeaders map with response headers received
        responseHeaders = response.headers;

        //Pass the response data here
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

}
