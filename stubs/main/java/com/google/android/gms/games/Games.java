/* Stand-in for Google Play Games (not served; games are not rebuilt): the clients of a signed-in account. */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(activity, account);
    }

    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient();
    }
}
