/*
 * Callbacks for login: cancel, a result carrying token, id, type and nickname, and token failure.
 */
package com.norlavex.platform.interfaces;

public interface AGPLoginProcessListener {

    void onLoginCancel();

    void onLoginProcess(int resultCode, String accountToken, String accountId,
                        String accountType, String nickname);

    void onTokenFailure();
}
