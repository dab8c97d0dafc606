/* Stand-in for Google Play Games (not served; games are not rebuilt): the signed-in player. */
package com.google.android.gms.games;

public class Player {
    Player() {
    }
}
