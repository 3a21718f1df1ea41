/*
 * Builds one Volley queue per instance and, in dataPlans, queues a form POST to the dataPlans URL
 * resource. The token goes in the Authorization header and the network in the "mNetwork" field.
 * Volley hands the reply body or the error to the caller's VolleyCallback on the main thread.
 */
package com.selrivan.abbadatasub;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a network's data plans with the saved token, for the older plans flow of BuyActivity.
 */
public class NetworkUtil {

	private final Context context;
	private final RequestQueue queue;

	public NetworkUtil(Context context) {
		this.context = context;
		// Uses the application context so the queue does not hold on to the activity passed in.
		this.queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public void dataPlans(String token, String network, VolleyCallback callback) {
		StringRequest request = new StringRequest(Request.Method.POST, context.getString(R.string.dataPlans),
				callback::onSuccess, callback::onError) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				// The token is sent as given, with no scheme prefix added.
				headers.put("Authorization", token);
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("mNetwork", network);
				return params;
			}
		};
		queue.add(request);
	}

	public interface VolleyCallback {
		void onSuccess(String response);

		void onError(VolleyError error);
	}
}
