// Stand-in for IGAW's deferred deep-link callback (see IgawCommon).
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String deeplink);
}
