/*
 * Checks sound signals inside the running test game: lava placed under the player must raise a
 * heat signal, whose blended colour shows at a fixed radar pixel and which disappears when its
 * lifetime ends, and a movement signal added directly must fade linearly tick by tick. Both tests
 * share one client and the game started once before them, and they reach the tracker and config
 * through TestGame.part.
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

/** Sound signals, through the client's tick handler and HUD. */
class SoundTrackerTest {
    private final class_310 client = class_310.method_1551();

    @BeforeAll
    static void start() throws Exception {
        TestGame.startWithDefaults();
    }

    @Test
    void heatWarningSignalShowsOnTheRadarForItsLifetime() throws Exception {
        class_746 player = IxsavelExample.enterWorld(client);
        client.field_1687.setBlockState(new class_2338(0, 63, 0), class_2246.field_10164.method_9564());
        // Ticks one at a time, at most 60 times, until the heat warning has played; if it never
        // plays, the loop just ends and the pixel check below fails.
        for (int i = 0; i < 60 && TestGame.sounds(player, IxsavelSounds.HEAT_WARNING).isEmpty(); i++) {
            IxsavelExample.tick(client, 1);
        }
        IxsavelConfig config = TestGame.part("config");
        // Expected signal strength; a radius of 16, for example, gives 1 - 0.5 / 16 = 0.96875.
        float strength = (float) (1.0 - 0.5 / config.heatScanRadius);
        // 20 back: the signal sits off the radar's centre, and the lava beyond heat and terrain range (18).
        player.pos = player.pos.method_1031(0, 0, -20);
        IxsavelExample.tick(client, 5);
        int x = 794;
        // Radar row of the signal: 20 blocks scaled by 40 / 22 is 36.36, rounded to 36, so y = 24.
        int y = 60 - (int) Math.round(20 * 40 / 22.0);
        class_332 hud = IxsavelExample.renderHud(854, 480);
        int under = TestGame.rgb(hud, x, y - 3);
        // Alpha after 5 ticks of age, cut to whole 255ths; a lifetime of 40 and strength 0.96875
        // give 0.875 * 0.96875 * 255 = 216.2, so 216 / 255.
        float alpha = (int) ((1 - 5.0F / config.soundSignalLifetimeTicks) * strength * 255) / 255.0F;
        int expected = 0;
        // Channels run from the lowest byte up (blue, green, red), so the heat colour is ff742a;
        // each channel is blended over the pixel three rows up and put back in its byte.
        int[] heat = {42, 116, 255};
        for (int i = 0; i < 3; i++) {
            expected |= Math.round(heat[i] * alpha + ((under >> 8 * i) & 0xFF) * (1 - alpha)) << 8 * i;
        }
        assertEquals(Integer.toHexString(expected), Integer.toHexString(TestGame.rgb(hud, x, y)));

        // Five ticks have already passed, so this leaves the signal one tick short of its
        // lifetime.
        IxsavelExample.tick(client, config.soundSignalLifetimeTicks - 6);
        assertEquals(1, heatSignals().size(), "still there a tick before its lifetime ends");
        IxsavelExample.tick(client, 1);
        assertTrue(heatSignals().isEmpty());
        hud = IxsavelExample.renderHud(854, 480);
        assertEquals(TestGame.rgb(hud, x, y - 3), TestGame.rgb(hud, x, y));
    }

    @Test
    void alphaFallsLinearlyFromOneToZeroOverTheLifetime() throws Exception {
        IxsavelExample.enterWorld(client);
        SoundTracker tracker = TestGame.part("soundTracker");
        int lifetime = TestGame.<IxsavelConfig>part("config").soundSignalLifetimeTicks;
        class_243 spot = new class_243(7.25, 64, 3.75);
        tracker.addSignal(spot, 1.0F, SoundTracker.SignalType.MOVEMENT);
        for (int age = 0; age < lifetime; age++) {
            // Matched by identity of the position object, so only the signal added here is
            // counted.
            List<SoundTracker.SoundSignal> mine = tracker.signals().stream().filter(signal -> signal.position() == spot).toList();
            // Expected alpha is 1 at age 0 and drops by 1 / lifetime each tick, e.g. 0.975 at age
            // 1 for a lifetime of 40.
            assertEquals(1 - (float) age / lifetime, mine.get(0).alpha(), 1.0E-6, "age " + age);
            IxsavelExample.tick(client, 1);
        }
        assertTrue(tracker.signals().stream().noneMatch(signal -> signal.position() == spot));
    }

    private static List<SoundTracker.SoundSignal> heatSignals() throws Exception {
        return TestGame.<SoundTracker>part("soundTracker").signals().stream()
                .filter(signal -> signal.type() == SoundTracker.SignalType.HEAT).toList();
    }
}
