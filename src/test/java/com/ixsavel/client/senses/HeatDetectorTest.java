/*
 * Places lava and other hot blocks around the player and checks, through whole client ticks, which
 * heat sources the detector lists and in what order. It also checks the warning sound and its
 * cooldown, the heat signal passed to the sound tracker, and the filled box drawn for a source.
 * Cooldowns carry over between tests, and the test that turns the mod off turns it back on.
 */
package com.ixsavel.client.senses;

import static org.junit.jupiter.api.Assertions.*;

import com.ixsavel.TestGame;
import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.sound.IxsavelSounds;
import example.IxsavelExample;
import java.util.List;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Heat sensing, through the client's tick handler. */
class HeatDetectorTest {
    /**
     * The default state of the block used as lava throughout.
     */
    private static final class_2680 LAVA = class_2246.field_10164.method_9564();
    private final class_310 client = class_310.method_1551();

    @BeforeAll
    static void start() throws Exception {
        TestGame.startWithDefaults();
    }

    @Test
    void standingByLavaWarnsThenWaits48Ticks() throws Exception {
        class_746 player = IxsavelExample.enterWorld(client);
        class_2338 lava = new class_2338(1, 63, 0);
        client.field_1687.setBlockState(lava, LAVA);
        // The warning cooldown carries over from other tests.
        for (int i = 0; i < 60 && warnings(player).isEmpty(); i++) {
            IxsavelExample.tick(client, 1);
        }
        IxsavelConfig config = TestGame.part("config");
        // Danger falls from 1 at the player to 0 at heatScanRadius; sqrt(1.25) is the expected
        // distance to this lava, 1² + 0.5² under the root. Both the volume and the pitch scale
        // with it.
        float danger = (float) (1.0 - Math.sqrt(1.25) / config.heatScanRadius);
        assertEquals(List.of(new class_1297.Sound(IxsavelSounds.HEAT_WARNING, config.soundVolume * 0.16F * danger, 0.78F + danger * 0.12F)), warnings(player));
        List<SoundTracker.SoundSignal> signals = TestGame.<SoundTracker>part("soundTracker").signals();
        SoundTracker.SoundSignal signal = signals.get(signals.size() - 1);
        assertEquals(SoundTracker.SignalType.HEAT, signal.type());
        // The heat signal sits at the player, not at the lava.
        assertEquals(0.0, signal.position().method_1025(player.pos), "at the player");
        // Exactly one filled box: the lava's block box grown by 0.52.
        assertEquals(1, TestGame.around(IxsavelExample.renderWorld(client), new class_238(lava), 0.52).stream()
                .filter(drawn -> drawn.layer().toString().equals("debug_filled_box")).count(), "heat box of the lava");

        // 47 more ticks bring no repeat and the 48th does, so the warning waits 48 ticks.
        IxsavelExample.tick(client, 47);
        assertEquals(1, warnings(player).size());
        IxsavelExample.tick(client, 1);
        assertEquals(2, warnings(player).size());
    }

    @Test
    void lavaBehindAWallIsFeltOnlyWithinTheThroughWallRadius() throws Exception {
        IxsavelExample.enterWorld(client);
        int radius = TestGame.<IxsavelConfig>part("config").heatThroughWallRadius;
        // near lies one block inside heatThroughWallRadius and far two blocks beyond it, both
        // along +Z behind the wall at z = 2.
        class_2338 near = new class_2338(0, 64, radius - 1);
        class_2338 far = new class_2338(0, 64, radius + 2);
        client.field_1687.setBlockState(near, LAVA);
        client.field_1687.setBlockState(far, LAVA);
        // Fills (0,64..66,2) with the given block; the later call with field_10124 opens the wall
        // again.
        wall(class_2246.field_10340);
        IxsavelExample.tick(client, 5);
        assertEquals(List.of(near), positions());

        wall(class_2246.field_10124);
        IxsavelExample.tick(client, 5);
        // Listed near first, then far.
        assertEquals(List.of(near, far), positions(), "seen once the wall is gone");
    }

    @Test
    void aBlockRadarPulseCountsHotIsASourceCoolerThanLava() throws Exception {
        IxsavelExample.enterWorld(client);
        class_2338 magma = new class_2338(-1, 63, 0);
        class_2338 lava = new class_2338(3, 63, 0);
        client.field_1687.setBlockState(magma, class_2246.field_10092.method_9564());
        client.field_1687.setBlockState(lava, LAVA);
        // Any block whose LIT property is true is hot too.
        class_2338 lit = new class_2338(0, 64, 4);
        // A new block with field_12548 set to true counts as hot; the copy set to false at
        // (0,64,-4) must stay out of the list.
        client.field_1687.setBlockState(lit, new class_2248().method_9564().method_11657(class_2741.field_12548, true));
        client.field_1687.setBlockState(new class_2338(0, 64, -4), new class_2248().method_9564().method_11657(class_2741.field_12548, false));
        IxsavelExample.tick(client, 5);
        assertEquals(List.of(magma, lava, lit), positions());
        List<HeatDetector.HeatSource> sources = detector().sources();
        // The lava, second in the list, has full heat 1.0; the block in magma, first, lies
        // strictly between 0 and 1.
        assertEquals(1.0F, sources.get(1).heat());
        assertTrue(sources.get(0).heat() > 0 && sources.get(0).heat() < 1.0F);
    }

    @Test
    void disablingClearsTheSources() throws Exception {
        IxsavelExample.enterWorld(client);
        client.field_1687.setBlockState(new class_2338(1, 63, 0), LAVA);
        IxsavelExample.tick(client, 5);
        assertFalse(detector().sources().isEmpty());
        // Turning the mod off must empty the sources and zero the danger on the next tick; the
        // finally block turns it back on for the other tests.
        TestGame.setEnabled(false);
        try {
            IxsavelExample.tick(client, 1);
            assertTrue(detector().sources().isEmpty());
            assertEquals(0.0F, detector().danger());
        } finally {
            TestGame.setEnabled(true);
        }
    }

    private void wall(class_2248 block) {
        for (int y = 64; y <= 66; y++) {
            client.field_1687.setBlockState(new class_2338(0, y, 2), block.method_9564());
        }
    }

    private static HeatDetector detector() throws Exception {
        return TestGame.part("heatDetector");
    }

    private static List<class_2338> positions() throws Exception {
        return detector().sources().stream().map(HeatDetector.HeatSource::pos).toList();
    }

    private static List<class_1297.Sound> warnings(class_746 player) {
        return TestGame.sounds(player, IxsavelSounds.HEAT_WARNING);
    }
}
