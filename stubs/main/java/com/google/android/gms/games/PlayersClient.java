/* Stand-in for Google Play Games (not served; games are not rebuilt): the signed-in player. */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(new Player());
    }
}
