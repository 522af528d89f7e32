package com.lantelin.sdk.android.egls;

/**
 * Callback for the result of an HTTP request.
 */
public interface SdkHttpListener {
	/**
	 * Called with the result of a successful request.
	 *
	 * @param result
	 *            The result returned from the server
	 */
	void onResponse(String result);

	/**
	 * Called when the request did not complete.
	 */
	void onCancelled();
}
