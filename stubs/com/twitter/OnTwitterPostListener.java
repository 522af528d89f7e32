// Stand-in for the Twitter share wrapper (com.twitter.OnTwitterPostListener).
package com.twitter;

public interface OnTwitterPostListener {
    void onPost(int result, String errorMsg);
}
