// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

public class OneGameSDKEvent {
    public enum EventType {
        AND_EVENT_INIT_FINISH,
        AND_EVENT_UPDATE_FINISH,
        AND_EVENT_LOGIN,
        AND_EVENT_LOGOUT,
        AND_EVENT_RELOGIN,
        AND_EVENT_PAY_RESULT
    }
}
