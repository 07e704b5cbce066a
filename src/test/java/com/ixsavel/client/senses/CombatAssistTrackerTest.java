/*
 * Exercises the combat tracker of the started game by placing zombies, arrows and players around a
 * fresh world, then reading its focus, cues, levels and trails after whole client ticks. Auto
 * pulses it requests show up as 1.08-pitch plays of the passive pulse sound, and their radius is
 * read from the radar part. The config object is live and shared, so a test that changes it puts
 * it back. The last test builds a separate tracker and ticks it by hand with an explicit enabled
 * flag.
 */
package com.ixsavel.client.senses;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsavel.TestGame;
import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.client.radar.RadarPulse;
import com.ixsavel.sound.IxsavelSounds;
import example.IxsavelExample;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CombatAssistTrackerTest {
    static final class_310 client = class_310.method_1551();
    /**
     * The live config; expected radii, volumes and cooldowns are read from it, not hard-coded.
     */
    static IxsavelConfig config;
    static CombatAssistTracker tracker;

    @BeforeAll
    static void start() throws Exception {
        TestGame.startWithDefaults();
        config = TestGame.part("config");
        tracker = TestGame.part("combatAssistTracker");
    }

    /** A new world, after a tick without a player (clears the cues) and 32 empty ticks (ends the cooldowns). */
    static class_746 newWorld() {
        client.field_1724 = null;
        IxsavelExample.tick(client, 1);
        class_746 player = IxsavelExample.enterWorld(client);
        IxsavelExample.tick(client, 32);
        return player;
    }

    static class_1588 zombie(double x, double z) {
        return IxsavelExample.spawn(client.field_1687, new class_1588(IxsavelExample.ZOMBIE, new class_243(x, 64, z)));
    }

    static long autoPulses(class_746 player) {
        // Pitch 1.08 marks auto pulses apart from the 0.72-pitch passive ones; peek also checks
        // that each plays at soundVolume times 0.10.
        return TestGame.sounds(player, IxsavelSounds.PULSE_PASSIVE).stream().filter(s -> s.pitch() == 1.08F)
                .peek(s -> assertEquals(config.soundVolume * 0.10F, s.volume(), 1e-6)).count();
    }

    @Test
    void hostileWalkingUpBecomesTheFocusAndFiresOneAutoPulse() throws Exception {
        class_746 player = newWorld();
        class_1588 zombie = zombie(0.5, 14.5);
        // 0.1 block per tick toward the player, so the 40 ticks below bring it 4 blocks nearer, to
        // z = 10.5.
        zombie.velocity = new class_243(0, 0, -0.1);
        IxsavelExample.tick(client, 1);
        assertSame(zombie, tracker.focusTarget());
        // The threat at first sight, kept to show that it grows as the zombie closes in.
        float farThreat = tracker.threatLevel();
        assertEquals(1, autoPulses(player));
        assertEquals(config.autoCombatPulseRadius, TestGame.<RadarPulse>part("radarPulse").getLastPulseRadius());
        // At 14 blocks out, no heartbeat plays yet.
        assertTrue(TestGame.sounds(player, IxsavelSounds.HEARTBEAT).isEmpty());

        IxsavelExample.tick(client, 40); // now about 10 blocks off, inside half the radius
        assertTrue(tracker.threatLevel() > farThreat);
        assertTrue(tracker.motionTrails().stream().anyMatch(t -> t.kind() == CombatAssistTracker.TrailKind.HOSTILE));
        assertTrue(TestGame.<SoundTracker>part("soundTracker").signals().stream()
                .anyMatch(s -> s.type() == SoundTracker.SignalType.MOVEMENT));
        assertFalse(TestGame.sounds(player, IxsavelSounds.HEARTBEAT).isEmpty());
        TestGame.sounds(player, IxsavelSounds.HEARTBEAT)
                .forEach(s -> assertEquals(config.soundVolume * config.pvpHeartbeatVolume, s.volume(), 1e-6));
        // The same target keeps the focus through its approach and requests no second auto pulse.
        assertEquals(1, autoPulses(player));
    }

    @Test
    void aSprintFastTrailIsDrawnAtFullAlphaAtMost() {
        newWorld();
        // 0.4 blocks per tick sideways yields a trail of full strength 1.0; the render then checks
        // that no drawn alpha goes past 1.
        zombie(-6.5, 6.5).velocity = new class_243(0.4, 0, 0);
        IxsavelExample.tick(client, 3);
        assertTrue(tracker.motionTrails().stream().anyMatch(t -> t.strength() == 1.0F));
        IxsavelExample.renderWorld(client).drawn.forEach(drawn -> assertTrue(drawn.alpha() <= 1.0F, drawn.toString()));
    }

    @Test
    void hitFromBehindGivesADamageCueAndAFlank() {
        class_746 player = newWorld();
        zombie(0.5, 3.5); // the nearest threat, ahead
        // The attacker stands 6 blocks behind, which gives the expected flank level of 1 - 6 /
        // pvpAssistRadius.
        class_1588 attacker = zombie(0.5, -5.5);
        IxsavelExample.tick(client, 2);
        assertFalse(tracker.hasDamageCue());
        player.attacker = attacker;
        player.field_6235 = 11; // the world tick takes it to 10
        IxsavelExample.tick(client, 1);
        // A hit from straight behind gives full strength and an angle of magnitude 1, within 0.02.
        assertTrue(tracker.hasDamageCue());
        assertEquals(1.0F, tracker.damageStrength());
        assertEquals(1.0F, Math.abs(tracker.damageAngle()), 0.02F);
        assertEquals(1.0F - 6.0F / config.pvpAssistRadius, tracker.flankLevel(), 1e-5);
        // The damage cue is gone within 45 ticks.
        IxsavelExample.tick(client, 45);
        assertFalse(tracker.hasDamageCue());
    }

    @Test
    void onlyAnArrowFlyingAtThePlayerGivesACue() {
        newWorld();
        // Starts 8 blocks to the side and moves along +Z, a path that passes the player, so it
        // gives no cue.
        class_1676 past = IxsavelExample.spawn(client.field_1687, new class_1676(IxsavelExample.ARROW, new class_243(8.5, 65, 0.5)));
        past.velocity = new class_243(0, 0, 1);
        IxsavelExample.tick(client, 1);
        assertTrue(tracker.projectileCues().isEmpty());

        class_1676 incoming = IxsavelExample.spawn(client.field_1687, new class_1676(IxsavelExample.ARROW, new class_243(8.5, 65, 0.5)));
        // Same start, but moving along -X straight at the player: one cue at the arrow's own
        // position, still strong.
        incoming.velocity = new class_243(-1, 0, 0);
        IxsavelExample.tick(client, 1);
        assertEquals(1, tracker.projectileCues().size());
        assertEquals(incoming.method_19538(), tracker.projectileCues().get(0).position());
        assertTrue(tracker.projectileCues().get(0).alpha() > 0.5F);
    }

    @Test
    void killedTargetLeavesALastContactThatFadesAndANewTargetEnds() {
        newWorld();
        class_1588 zombie = zombie(0.5, 4.5);
        IxsavelExample.tick(client, 1);
        // Killing the focus leaves a last contact at its position, at full alpha; 20 ticks on it
        // is fading, and 120 ticks on it is gone.
        zombie.alive = false;
        IxsavelExample.tick(client, 1);
        assertFalse(tracker.hasTarget());
        assertEquals(zombie.method_19538(), tracker.lastContactPosition());
        assertEquals(1.0F, tracker.lastContactAlpha());
        IxsavelExample.tick(client, 20);
        assertTrue(tracker.lastContactAlpha() > 0 && tracker.lastContactAlpha() < 1);
        IxsavelExample.tick(client, 100);
        assertFalse(tracker.hasLastContact());

        // A second kill makes a fresh last contact, and the next zombie to take the focus ends it
        // at once.
        class_1588 next = zombie(4.5, 0.5);
        IxsavelExample.tick(client, 1);
        next.alive = false;
        IxsavelExample.tick(client, 1);
        zombie(-4.5, 0.5);
        IxsavelExample.tick(client, 1); // a new target ends it
        assertFalse(tracker.hasLastContact());
    }

    @Test
    void damageRequestsAnAutoPulseOnceTheCooldownHasPassed() {
        class_746 player = newWorld();
        zombie(0.5, 3.5);
        IxsavelExample.tick(client, config.autoCombatPulseCooldownTicks - 1); // the new target's pulse, then 18 ticks
        player.field_6235 = 11;
        IxsavelExample.tick(client, 1); // a hit 19 ticks after that pulse
        // The hit one tick short of the cooldown adds no pulse; the next tick's hit, at the full
        // cooldown, adds one.
        assertEquals(1, autoPulses(player));
        player.field_6235 = 12;
        IxsavelExample.tick(client, 1); // another 20 ticks after
        assertEquals(2, autoPulses(player));
    }

    @Test
    void duelModePutsAFartherPlayerBeforeANearerZombie() {
        newWorld();
        class_1588 zombie = zombie(0.5, 3.5);
        // The rival stands 10 blocks out, farther than the zombie at 3, yet is the focus while
        // duel mode is on.
        class_1657 rival = IxsavelExample.spawn(client.field_1687, new class_1657(IxsavelExample.PLAYER, new class_243(0.5, 64, 10.5)));
        IxsavelExample.tick(client, 1);
        assertSame(rival, tracker.focusTarget());
        // The config is shared by every test, so the finally block turns duel mode back on.
        config.duelModeEnabled = false;
        try {
            IxsavelExample.tick(client, 1);
            assertSame(zombie, tracker.focusTarget());
        } finally {
            config.duelModeEnabled = true;
        }
    }

    @Test
    void disabledTickClearsEveryCueButKeepsAPendingAutoPulse() {
        class_746 player = newWorld();
        // A tracker separate from the started game's, driven only by the hand-made ticks below.
        CombatAssistTracker own = new CombatAssistTracker(config);
        class_1588 zombie = zombie(0.5, 3.5);
        zombie.velocity = new class_243(0, 0, 0.05);
        own.tick(client, true); // a new target: an auto-pulse request
        // Ticking the world between tracker ticks moves the zombie by its velocity.
        client.field_1687.tick();
        player.field_6235 = 10;
        own.tick(client, true); // the zombie moved, and a hit
        assertTrue(own.hasTarget() && own.hasDamageCue() && own.incomingPressure() > 0 && !own.motionTrails().isEmpty());
        // A disabled tick resets target, damage cue, last contact, every level and every trail.
        own.tick(client, false);
        assertFalse(own.hasTarget() || own.hasDamageCue() || own.hasLastContact());
        assertEquals(0, own.threatLevel() + own.incomingPressure() + own.flankLevel() + own.meleeRangeProgress());
        assertTrue(own.motionTrails().isEmpty());

        // Re-enabling finds the zombie again; killing it leaves a last contact, and the next
        // disabled tick clears that too.
        own.tick(client, true);
        zombie.alive = false;
        own.tick(client, true);
        assertTrue(own.hasLastContact());
        own.tick(client, false);
        assertFalse(own.hasLastContact());
        // The auto-pulse request raised while enabled survives the disabled ticks and is handed
        // out once only.
        assertTrue(own.consumeAutoPulseRequest());
        assertFalse(own.consumeAutoPulseRequest());
    }
}
