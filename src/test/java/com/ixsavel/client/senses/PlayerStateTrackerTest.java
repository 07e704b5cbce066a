/*
 * Checks that another player's state sets the colour of its outline in a world frame, and the
 * order in which stateOf tries its rules. The first test changes the other player's flags between
 * frames without ticking, so the colour follows the flags at render time. The second test calls
 * stateOf directly on players that are never spawned.
 */
package com.ixsavel.client.senses;

import static com.ixsavel.client.senses.PlayerStateTracker.EmotionalState.*;
import static org.junit.jupiter.api.Assertions.*;

import com.ixsavel.TestGame;
import example.IxsavelExample;
import java.util.List;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerStateTrackerTest {
    static final class_310 client = class_310.method_1551();

    @BeforeAll
    static void start() throws Exception {
        TestGame.startWithDefaults();
    }

    /** The colour of the other player's inner outline (its box grown by 0.040) in one world frame. */
    static List<Float> outline(class_1657 other) {
        List<class_4597.Drawn> boxes = TestGame.around(IxsavelExample.renderWorld(client), other.method_5829(), 0.040);
        assertEquals(1, boxes.size());
        return List.of(boxes.get(0).red(), boxes.get(0).green(), boxes.get(0).blue());
    }

    @Test
    void anotherPlayersOutlineTakesItsStatesColour() {
        IxsavelExample.enterWorld(client);
        class_1657 other = IxsavelExample.spawn(client.field_1687, new class_1657(IxsavelExample.PLAYER, new class_243(2.5, 64, 3.5)));
        // After six ticks, a player with no flags set is drawn in the calm colour.
        IxsavelExample.tick(client, 6);
        assertEquals(List.of(0.78F, 1.0F, 0.88F), outline(other));
        other.sneaking = true;
        // Only the flags change here, with no tick between frames, so each frame reads the state
        // afresh.
        assertEquals(List.of(0.72F, 0.70F, 1.0F), outline(other));
        other.sneaking = false;
        other.field_6252 = true;
        assertEquals(List.of(1.0F, 0.28F, 0.22F), outline(other));
        other.field_6252 = false;
        other.sprinting = true;
        assertEquals(List.of(1.0F, 0.92F, 0.58F), outline(other));
    }

    @Test
    void firstRuleThatHoldsWins() {
        // The expected precedence: field_6252 gives HOSTILE over everything; next, sneaking or
        // invisible gives STEALTH over sprinting and field_6235; then sprinting or any positive
        // field_6235 gives AGITATED; with none of these, CALM.
        class_1657 other = new class_1657(IxsavelExample.PLAYER, new class_243(0, 64, 0));
        other.sneaking = true;
        other.sprinting = true;
        other.field_6235 = 3;
        assertEquals(STEALTH, PlayerStateTracker.stateOf(other));
        other.field_6252 = true;
        assertEquals(HOSTILE, PlayerStateTracker.stateOf(other));

        other = new class_1657(IxsavelExample.PLAYER, new class_243(0, 64, 0));
        other.invisible = true;
        other.sprinting = true;
        assertEquals(STEALTH, PlayerStateTracker.stateOf(other));
        other.invisible = false;
        assertEquals(AGITATED, PlayerStateTracker.stateOf(other));
        other.sprinting = false;
        other.field_6235 = 1;
        assertEquals(AGITATED, PlayerStateTracker.stateOf(other));
        other.field_6235 = 0;
        assertEquals(CALM, PlayerStateTracker.stateOf(other));
    }
}
