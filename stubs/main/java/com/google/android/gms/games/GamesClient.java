/* Stand-in for Google Play Games (not served; games are not rebuilt): where the games pop-ups would show. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    int gravityForPopups;
    View viewForPopups;

    public void setGravityForPopups(int gravity) {
        gravityForPopups = gravity;
    }

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
