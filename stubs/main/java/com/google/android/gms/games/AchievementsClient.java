/*
 * Stand-in for Google Play Games (not served; games are not rebuilt). Achievements are kept on this
 * machine, per account, in the preferences "games_achievements": "<account>/<id>/unlocked" (boolean)
 * and "<account>/<id>/steps" (int).
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final SharedPreferences prefs;
    private final String account;

    AchievementsClient(Activity activity, GoogleSignInAccount account) {
        this.prefs = activity.getSharedPreferences("games_achievements", Activity.MODE_PRIVATE);
        this.account = account.getId();
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    public void unlock(String id) {
        prefs.edit().putBoolean(account + "/" + id + "/unlocked", true).apply();
    }

    public void increment(String id, int numSteps) {
        String key = account + "/" + id + "/steps";
        prefs.edit().putInt(key, prefs.getInt(key, 0) + numSteps).apply();
    }
}
