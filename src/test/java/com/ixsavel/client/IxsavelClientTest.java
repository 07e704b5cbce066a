/*
 * Drives the started client through its tick handler and its world and HUD frames, and checks what
 * each feature produces with default settings. All tests share one client and one started game, so
 * cooldowns and timers in the started parts carry over from test to test. Sounds are read back per
 * player and told apart by pitch. Drawing is read back as recorded boxes or HUD pixels, and
 * network output as encoded payload bytes.
 */
package com.ixsavel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsavel.TestGame;
import com.ixsavel.client.network.IxsavelStatusPayload;
import com.ixsavel.client.radar.RadarPulse;
import com.ixsavel.sound.IxsavelSounds;

import example.IxsavelExample;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1676;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9129;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.lwjgl.glfw.GLFW;

/** The jobs of the started client with the default config, each through its tick handler and frames. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IxsavelClientTest {
    /**
     * The client shared with the started game; each test sets its player, world and connection
     * fields directly.
     */
    private final class_310 client = class_310.method_1551();

    /**
     * Runs once, before any test, so every test meets the same started parts.
     */
    @BeforeAll
    static void start() throws Exception {
        TestGame.startWithDefaults();
    }

    @Test
    void startRegistersEverySoundAndWritesTheConfig() throws Exception {
        // Each name needs an upper-case field in IxsavelSounds that is the very object registered
        // under the ixsavel namespace; a sound left out of registration or registered under
        // another name fails here, with its name as the message.
        for (String name : List.of("pulse_active", "pulse_passive", "heat_warning", "heartbeat", "step_cue", "enemy_attack")) {
            class_2960 id = class_2960.method_60655("ixsavel", name);
            Object field = IxsavelSounds.class.getField(name.toUpperCase()).get(null);
            assertEquals(field, class_7923.field_41172.get(id), name);
        }
        // Starting with defaults must have written the properties file into Fabric's config
        // directory.
        assertTrue(Files.exists(FabricLoader.getInstance().getConfigDir().resolve("ixsavel.properties")));
    }

    /**
     * With the order annotation, this test runs before the unordered ones, so no other test in the
     * class has ticked the client before its counts begin.
     */
    @Test
    @Order(1)
    void passivePulseComesAfterHalfTheIntervalThenEveryInterval() throws Exception {
        class_746 player = IxsavelExample.enterWorld(client);
        class_638 world = client.field_1687;
        // A 3x3x3 solid cube below the player: its centre (0,61,0) touches no air and must be left
        // out of the pulse, while (0,62,1) on its top face must be listed.
        for (int y = 60; y <= 62; y++) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    world.setBlockState(new class_2338(x, y, z), class_2246.field_10340.method_9564());
                }
            }
        }
        world.setBlockState(new class_2338(-3, 64, 2), class_2246.field_10034.method_9564());
        world.setBlockState(new class_2338(4, 63, -3), class_2246.field_10164.method_9564());
        // Only the zombie 3 blocks out is expected in the 8-block passive pulse: the other zombie
        // lies beyond the radius, and the arrow, though inside it, is not listed.
        class_1588 near = IxsavelExample.spawn(world, new class_1588(IxsavelExample.ZOMBIE, new class_243(3.5, 64, 0.5)));
        IxsavelExample.spawn(world, new class_1588(IxsavelExample.ZOMBIE, new class_243(10.5, 64, 0.5)));
        IxsavelExample.spawn(world, new class_1676(IxsavelExample.ARROW, new class_243(-2.5, 64, 0.5)));

        // 30 ticks bring no pulse and the 31st brings the first, half of the 62-tick default
        // interval that the config test shows.
        IxsavelExample.tick(client, 30);
        assertTrue(passivePulses(player).isEmpty());
        IxsavelExample.tick(client, 1);
        // The passive pulse plays at pitch 0.72, the value passivePulses filters on to tell it
        // from the 1.08-pitch auto pulses that use the same sound.
        assertEquals(List.of(new class_1297.Sound(IxsavelSounds.PULSE_PASSIVE, 0.42F * 0.13F, 0.72F)), passivePulses(player));
        RadarPulse pulse = TestGame.part("radarPulse");
        assertEquals(8, pulse.getLastPulseRadius());
        assertEquals(List.of(near.method_5628()), pulse.entities().stream().map(RadarPulse.RadarEntity::id).toList());
        // The lava and the block at (-3,64,2) lead the list, ahead of stone blocks that lie
        // nearer.
        assertEquals(RadarPulse.RadarBlock.Kind.LAVA, pulse.blocks().get(0).kind());
        assertEquals(RadarPulse.RadarBlock.Kind.INTERACTIVE, pulse.blocks().get(1).kind());
        assertTrue(pulse.blocks().stream().noneMatch(block -> block.pos().equals(new class_2338(0, 61, 0))), "buried stone");
        assertTrue(pulse.blocks().stream().anyMatch(block -> block.pos().equals(new class_2338(0, 62, 1))), "stone by the air");
        // Starting at i = 3 compares index 2 with each later one, so the two leading blocks are
        // exempt from the nearest-first order.
        for (int i = 3; i < pulse.blocks().size(); i++) {
            assertTrue(pulse.blocks().get(i - 1).distance() <= pulse.blocks().get(i).distance(), "nearest first");
        }

        // After the first pulse, 61 ticks add nothing and the 62nd adds the second: one full
        // interval.
        IxsavelExample.tick(client, 61);
        assertEquals(1, passivePulses(player).size());
        IxsavelExample.tick(client, 1);
        assertEquals(2, passivePulses(player).size());
    }

    @Test
    void activePulseOnRThenCooldown() throws Exception {
        class_746 player = IxsavelExample.enterWorld(client);
        class_1676 arrow = IxsavelExample.spawn(client.field_1687, new class_1676(IxsavelExample.ARROW, new class_243(-2.5, 64, 0.5)));
        RadarPulse pulse = TestGame.part("radarPulse");
        // Waiting out the full cooldown first clears any active-pulse cooldown left by earlier
        // tests.
        IxsavelExample.tick(client, pulse.getCooldownTicks());
        // The press counts on the next tick: one active pulse plays, its radius is 20 instead of
        // the passive 8, and the arrow left out of the passive list is listed.
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        IxsavelExample.tick(client, 1);
        assertEquals(List.of(new class_1297.Sound(IxsavelSounds.PULSE_ACTIVE, 0.42F * 0.48F, 0.82F)), TestGame.sounds(player, IxsavelSounds.PULSE_ACTIVE));
        assertEquals(20, pulse.getLastPulseRadius());
        assertEquals(List.of(arrow.method_5628()), pulse.entities().stream().map(RadarPulse.RadarEntity::id).toList());

        // This press falls inside the cooldown; for 85 ticks no second pulse plays, and a press on
        // the 86th tick fires one.
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        IxsavelExample.tick(client, 85);
        assertEquals(1, TestGame.sounds(player, IxsavelSounds.PULSE_ACTIVE).size());
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        IxsavelExample.tick(client, 1);
        assertEquals(2, TestGame.sounds(player, IxsavelSounds.PULSE_ACTIVE).size());
    }

    @Test
    void persistentRadarScansEveryFiveTicksUpTo28Living() throws Exception {
        IxsavelExample.enterWorld(client);
        RadarPulse pulse = TestGame.part("radarPulse");
        class_1588 first = IxsavelExample.spawn(client.field_1687, new class_1588(IxsavelExample.ZOMBIE, new class_243(0.5, 64, 6.5)));
        int ticks = 0;
        // Ticks until a scan picks up the first zombie, which must take no more than one 5-tick
        // scan period.
        while (pulse.persistentEntities().stream().noneMatch(entity -> entity.id() == first.method_5628())) {
            IxsavelExample.tick(client, 1);
            ticks++;
        }
        assertTrue(ticks <= 5);
        // 39 more zombies in a row at z = -3.5, x from -9.5 to 9.5 in half-block steps, bring the
        // living count to 40.
        for (int i = 0; i < 39; i++) {
            IxsavelExample.spawn(client.field_1687, new class_1588(IxsavelExample.ZOMBIE, new class_243(-9.5 + i / 2.0, 64, -3.5)));
        }
        // The loop stopped on a scan tick, so the next 4 ticks leave the list unchanged; the 5th
        // scans again and keeps 28 of the 40.
        IxsavelExample.tick(client, 4);
        assertEquals(List.of(first.method_5628()), pulse.persistentEntities().stream().map(RadarPulse.RadarEntity::id).toList());
        IxsavelExample.tick(client, 1);
        assertEquals(28, pulse.persistentEntities().size());
        assertTrue(pulse.persistentBlocks().size() <= 320 && !pulse.persistentBlocks().isEmpty());
    }

    @Test
    void hudDarkensTheScreenAndDrawsTheRadar() {
        // Without a player, a HUD frame must leave the canvas untouched.
        client.field_1724 = null;
        assertTrue(TestGame.untouched(IxsavelExample.renderHud(854, 480)), "no player, nothing drawn");

        IxsavelExample.enterWorld(client);
        IxsavelExample.spawn(client.field_1687, new class_1588(IxsavelExample.ZOMBIE, new class_243(-10.5, 64, 11.5)));
        IxsavelExample.tick(client, 5);
        class_332 hud = IxsavelExample.renderHud(854, 480);
        // channels yields the darkest channel, so this pixel away from the radar needs only one
        // channel below 0x18, while the radar centre must be bright in all three.
        assertTrue(channels(TestGame.rgb(hud, 300, 301)) < 0x18, "dark screen");
        assertTrue(channels(TestGame.rgb(hud, 794, 60)) > 0xD0, "the player at the radar's centre");
        // 11 blocks ahead and 11 to the right (-X, as yaw grows turning right) of a 22-block range: 20 px up and 20 px
        // right of the centre, the zombie in the combat layer's red.
        int zombie = TestGame.rgb(hud, 814, 40);
        assertTrue(zombie >> 16 > 0xE0 && (zombie >> 8 & 0xFF) < 0x60, Integer.toHexString(zombie));
        // The mirror point 20 px left of centre, where nothing stands, must not be strongly red.
        assertTrue((TestGame.rgb(hud, 774, 40) >> 16) < 0x80, "nothing on the left");
    }

    @Test
    void worldFrameDrawsPulseThenPersistentThenCombatAndHeat() throws Exception {
        IxsavelExample.enterWorld(client);
        client.field_1687.setBlockState(new class_2338(2, 63, 0), class_2246.field_10164.method_9564());
        class_1588 zombie = IxsavelExample.spawn(client.field_1687, new class_1588(IxsavelExample.ZOMBIE, new class_243(0.5, 64, 6.5)));
        // 100 ticks clear the active cooldown before R fires a pulse.
        IxsavelExample.tick(client, 100);
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        IxsavelExample.tick(client, 1);
        class_4597.Recording strong = IxsavelExample.renderWorld(client);
        // TestGame.around picks the drawn boxes that match the zombie's box grown by a margin, so
        // each margin tells one layer apart: 0.150 for the pulse outline, 0.105 for the persistent
        // outline, 0.230 for the combat focus.
        assertEquals(1, TestGame.around(strong, zombie.method_5829(), 0.150).size(), "pulse outline");
        assertTrue(TestGame.around(strong, zombie.method_5829(), 0.105).isEmpty(), "no persistent outline during a pulse");
        assertEquals(1, TestGame.around(strong, zombie.method_5829(), 0.230).size(), "combat focus");
        // The lava at (2,63,0) yields a heat box drawn in the filled debug layer.
        assertTrue(strong.drawn.stream().anyMatch(drawn -> drawn.layer().toString().equals("debug_filled_box")), "heat fill");

        // 68 ticks later the pulse outline is gone, and the persistent outline, held back during
        // the pulse, is drawn again.
        IxsavelExample.tick(client, 68);
        class_4597.Recording faded = IxsavelExample.renderWorld(client);
        assertTrue(TestGame.around(faded, zombie.method_5829(), 0.150).isEmpty());
        assertEquals(1, TestGame.around(faded, zombie.method_5829(), 0.105).size(), "persistent outline");
    }

    @Test
    void statusGoesToAListeningServerOnTheFirstTickThenEvery61() throws Exception {
        class_746 player = IxsavelExample.enterWorld(client);
        // This connection lists the status payload's channel, so the client may send to it.
        class_634 server = new class_634(Set.of(IxsavelStatusPayload.ID.comp_2242()));
        client.connection = server;
        IxsavelExample.tick(client, 1);
        // The first tick sends one payload and the next 60 send none; the 62nd tick, 61 after the
        // first send, sends the second.
        IxsavelExample.tick(client, 60);
        assertEquals(1, server.sent.size());
        IxsavelExample.tick(client, 1);
        assertEquals(2, server.sent.size());
        // The first payload decodes back to the values true, "1.0.0" and 1.
        assertEquals(new IxsavelStatusPayload(true, "1.0.0", 1), IxsavelStatusPayload.CODEC.decode(new class_9129(Unpooled.wrappedBuffer(server.sent.get(0).bytes()))));

        // A connection listing no channels receives nothing over a full interval, and neither does
        // a listening one while there is no player.
        class_634 deaf = new class_634(Set.of());
        client.connection = deaf;
        IxsavelExample.tick(client, 62);
        client.connection = server;
        client.field_1724 = null;
        IxsavelExample.tick(client, 62);
        // Leaves the client as the other tests expect: no connection and the player restored.
        client.connection = null;
        client.field_1724 = player;
        assertTrue(deaf.sent.isEmpty());
        assertEquals(2, server.sent.size(), "none outside a world");
    }

    private static List<class_1297.Sound> passivePulses(class_746 player) {
        // Keeps only the 0.72-pitch plays of the passive sound and drops the 1.08-pitch auto
        // pulses that share it.
        return TestGame.sounds(player, IxsavelSounds.PULSE_PASSIVE).stream().filter(sound -> sound.pitch() == 0.72F).toList();
    }

    private static int channels(int rgb) {
        // The smallest of the red, green and blue bytes: below a bound means at least one channel
        // is dark, above it means all are bright. For example, 0xFF2010 gives 0x10.
        return Math.min(rgb >> 16, Math.min((rgb >> 8) & 0xFF, rgb & 0xFF));
    }
}
