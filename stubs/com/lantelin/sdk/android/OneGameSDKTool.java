// Stand-in for the game's plug-in framework (com.lantelin.sdk.android), which is not part of this project.
package com.lantelin.sdk.android;

public class OneGameSDKTool {
    /** Set by the game for test orders. */
    public static boolean isPayDebug = false;
}
