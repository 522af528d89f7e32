/*
 * Callbacks for a client payment that ends in cancel, error or finish, where finish carries an
 * order ID.
 */
package com.norlavex.platform.interfaces;

public interface AGPClientPayProcessListener {

    public void onClientPayCancel();

    public void onClientPayError();

    public void onClientPayFinish(String orderID);
}
