/*
 * One static Volley queue is shared by every instance and made on the first request from the
 * application context. setHeaders and setParams store copies of the caller's maps.
 * startRequestNetwork turns those copies into string maps and picks GET or POST, with GET
 * parameters going into the URL. It captures the response headers and passes the body, headers and
 * tag back through RequestListener.
 */
package com.selrivan.abbadatasub;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the app's HTTP requests through one Volley queue and answers on the main thread. Headers and
 * parameters are copied when set, so callers may empty their maps right after starting a request.
 */
public class RequestNetwork {

	/**
	 * Static and created lazily, so every screen's requests share one queue.
	 */
	private static RequestQueue queue;

	private final Activity activity;
	private HashMap<String, Object> headers = new HashMap<>();
	private HashMap<String, Object> params = new HashMap<>();

	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}

	public void setHeaders(HashMap<String, Object> headers) {
		this.headers = new HashMap<>(headers);
	}

	/**
	 * The app only uses request type 0: the parameters go in a form body for POST and in the query
	 * string for GET.
	 */
	public void setParams(HashMap<String, Object> params, int requestType) {
		// requestType is not stored; the method passed to startRequestNetwork alone decides where
		// the parameters go.
		this.params = new HashMap<>(params);
	}

	/**
	 * The header and parameter maps are converted here, so later setHeaders or setParams calls do
	 * not change a request that is already queued.
	 */
	public void startRequestNetwork(String method, String url, String tag, RequestListener listener) {
		final Map<String, String> sentHeaders = strings(headers);
		final Map<String, String> sentParams = strings(params);
		// Any method string other than "GET", such as "PUT", is sent as POST.
		final boolean get = method.equals("GET");
		String target = url;
		// For example, GET with {mNetwork=mtn} appends "?mNetwork=mtn" to the URL.
		// appendQueryParameter encodes each key and value.
		if (get && !sentParams.isEmpty()) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> param : sentParams.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
			target = builder.build().toString();
		}
		// Filled in parseNetworkResponse before Volley delivers the success, so the listener gets
		// a complete map. For errors it stays empty and is not passed on.
		final HashMap<String, Object> responseHeaders = new HashMap<>();
		StringRequest request = new StringRequest(get ? Request.Method.GET : Request.Method.POST, target,
				response -> listener.onResponse(tag, response, responseHeaders),
				error -> listener.onErrorResponse(tag, error.getMessage() != null ? error.getMessage() : error.toString())) {
			@Override
			public Map<String, String> getHeaders() {
				return sentHeaders;
			}

			@Override
			protected Map<String, String> getParams() {
				// GET returns null so no body is sent; its parameters are already in the URL.
				return get ? null : sentParams;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				responseHeaders.putAll(response.headers);
				return super.parseNetworkResponse(response);
			}
		};
		if (queue == null) {
			queue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		queue.add(request);
	}

	/**
	 * String.valueOf turns a null value into the text "null" and numbers into their decimal form.
	 */
	private static Map<String, String> strings(HashMap<String, Object> map) {
		Map<String, String> out = new HashMap<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			out.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return out;
	}

	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);

		void onErrorResponse(String tag, String message);
	}
}
