/*
 * Click callback for the floating menu icon; it takes no arguments.
 */
package com.norlavex.platform.interfaces;

public interface AGPFloateMenuIconClickListener {

    void onClick();
}
