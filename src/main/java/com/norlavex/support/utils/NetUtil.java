package com.norlavex.support.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests, run on the calling thread.
 */
public class NetUtil {

    public interface OnResponseCallback {
        /**
         * responseCode is the HTTP status, or -1 when no answer came; result is the body and
         * message the status or error text.
         */
        void onResponse(int requestId, int responseCode, String result, String message);
    }

    /**
     * Runs the request on the calling thread and calls the callback once. responseCode stays -1
     * only when no status line was read, and message then holds the exception text.
     */
    public static void doGet(int requestId, String url, OnResponseCallback callback) {
        int responseCode = -1;
        String result = null;
        String message;
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            responseCode = con.getResponseCode();
            // HttpURLConnection throws from getInputStream for a status of 400 or more, so error
            // bodies are read from the error stream instead.
            InputStream is = responseCode < 400 ? con.getInputStream() : con.getErrorStream();
            result = StringUtil.readFromInputStream(is);
            message = con.getResponseMessage();
            con.disconnect();
        } catch (IOException e) {
            // A failure after the status was read keeps that status, so a caller can see, for
            // example, 500 with a null result and an exception message.
            message = e.toString();
        }
        LogUtil.debug("NetUtil -> doGet():responseCode = " + responseCode);
        // A null callback is allowed; the request is still made and logged.
        if (callback != null) {
            callback.onResponse(requestId, responseCode, result, message);
        }
    }
}
