/* Stand-in for Google Play Games (not served; games are not rebuilt): a player, named by the account id. */
package com.google.android.gms.games;

public class Player {
    private final String playerId;

    Player(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerId() {
        return playerId;
    }
}
