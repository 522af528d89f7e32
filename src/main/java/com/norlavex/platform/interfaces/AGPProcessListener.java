/*
 * Generic result callback with cancel, error and finish cases, each carrying a Bundle of extras.
 */
package com.norlavex.platform.interfaces;

import android.os.Bundle;

public interface AGPProcessListener {

    public void onCancel(Bundle extras);

    public void onError(Bundle extras);

    public void onFinish(Bundle extras);
}
