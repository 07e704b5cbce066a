package com.ixsavel.client.senses;

import net.minecraft.class_1657;

/**
 * Reads a player's state as it is now; nothing is kept between calls.
 */
public final class PlayerStateTracker {
    private PlayerStateTracker() {
    }

    /**
     * The first rule that holds wins, so a player who swings while sneaking is HOSTILE.
     */
    public static EmotionalState stateOf(class_1657 player) {
        if (player.field_6252) {
            return EmotionalState.HOSTILE;
        }
        // Either check gives STEALTH, which then wins over sprinting and over a recent hit.
        if (player.method_5715() || player.method_5767()) {
            return EmotionalState.STEALTH;
        }
        // hurtTime counts down from 10 after a hit, so this holds for about half a second.
        if (player.method_5624() || player.field_6235 > 0) {
            return EmotionalState.AGITATED;
        }
        return EmotionalState.CALM;
    }

    public enum EmotionalState {
        CALM,
        AGITATED,
        HOSTILE,
        STEALTH
    }
}
