// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): connects only while a Google
// account is signed in on the sign-in stand-in (GoogleSignIn); otherwise the connection fails with
// SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * Ignored here, so the client connects whatever is added; Play services connects only the
         * APIs added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient() {
                private boolean connected;

                @Override
                public void connect() {
                    // Connects at once on the calling thread and calls the callbacks before
                    // connect returns, while Play services connects in the background.
                    if (GoogleSignIn.getLastSignedInAccount(context) != null) {
                        connected = true;
                        if (callbacks != null) {
                            callbacks.onConnected(null);
                        }
                    } else if (failedListener != null) {
                        failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                }

                @Override
                public void disconnect() {
                    connected = false;
                }

                @Override
                public boolean isConnected() {
                    return connected;
                }
            };
        }
    }
}
