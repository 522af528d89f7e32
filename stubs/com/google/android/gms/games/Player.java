// Stand-in for Google Play services Games (com.google.android.gms.games.Player).
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
