package com.norlavex.platform.interfaces;

public interface AGPLoginProcessListener {

    void onLoginCancel();

    void onLoginProcess(int resultCode, String accountId, String accountToken,
                        String loginAccount, String loginType);

    void onTokenFailure();
}
