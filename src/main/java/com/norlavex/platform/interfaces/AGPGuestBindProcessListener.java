/*
 * Callbacks for guest binding: one for cancel, and one giving a result code, bind type and
 * account.
 */
package com.norlavex.platform.interfaces;

public interface AGPGuestBindProcessListener {

    void onGuestBindCancel();

    void onGuestBindProcess(int resultCode, String bindType, String bindAccount);
}
