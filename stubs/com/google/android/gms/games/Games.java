// Stand-in for Google Play services Games (com.google.android.gms.games.Games): the signed-in player's achievements are
// kept here, in memory (UNLOCKED, STEPS), for as long as the process lives.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static PendingResult signOut(GoogleApiClient client) {
        requireConnected(client);
        return new PendingResult();
    }

    public static class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            requireConnected(client);
            final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
            return account == null ? null : account::getDisplayName;
        }
    }

    public static class Achievements {
        public static final Set<String> UNLOCKED = new HashSet<>();
        public static final Map<String, Integer> STEPS = new HashMap<>();

        /**
         * Kept only in UNLOCKED in this process, while Play Games sends the unlock to its servers.
         */
        public static void unlock(GoogleApiClient client, String id) {
            requireConnected(client);
            UNLOCKED.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            requireConnected(client);
            Integer steps = STEPS.get(id);
            // Steps add up without limit and never unlock the achievement, while Play Games
            // unlocks it once its total is reached.
            STEPS.put(id, (steps == null ? 0 : steps) + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            requireConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }
}
