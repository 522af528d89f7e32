/*
 * Receives the Facebook SDK's app-call broadcasts and only writes a debug line saying whether each
 * call, identified by callId, failed or succeeded; action and extras are not read.
 */
package com.norlavex.socialization.facebook;

import android.os.Bundle;

import com.norlavex.socialization.components.AGSTester;
import com.facebook.FacebookBroadcastReceiver;

public class FacebookReceiver extends FacebookBroadcastReceiver {
	
    @Override
    protected void onFailedAppCall(String callId, String action, Bundle extras) {
    	
    	// The message text is fixed, with only callId varying.
    	AGSTester.printDebug("FacebookBroadcastReceiver -> onFailedAppCall():" 
    			+ String.format("Photo uploaded by call " + callId + " failed."));
    }
    
    @Override
    protected void onSuccessfulAppCall(String callId, String action, Bundle extras) {
    	
    	AGSTester.printDebug("FacebookBroadcastReceiver -> onSuccessfulAppCall():" 
    			+ String.format("Photo uploaded by call " + callId + " succeeded."));
    }
}
