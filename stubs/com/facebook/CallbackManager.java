// Stand-in for the Facebook SDK (com.facebook.CallbackManager): the stand-in's dialogs answer their callbacks directly,
// so no activity result is left for it to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
