/*
 * Starts the client against a hand-edited config that holds out-of-range, unparseable and
 * wrong-typed values. It then checks which value loading keeps for each key and that the file is
 * rewritten with the values actually in use. A second test checks that startEnabled=false keeps
 * every output silent and drops key presses made while disabled. Both tests rely on the single
 * start done before them.
 */
package com.ixsavel.client.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsavel.TestGame;
import com.ixsavel.client.network.IxsavelStatusPayload;
import com.ixsavel.sound.IxsavelSounds;

import example.IxsavelExample;

import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1588;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class IxsavelConfigTest {
    /**
     * Set by the start, so the load test can read back what the client rewrote.
     */
    private static Path file;

    /** A hand-edited file, and ixsavel:status already taken, so the client's registration is rejected (item 7). */
    @BeforeAll
    static void start() throws Exception {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Files.createDirectories(dir);
        file = dir.resolve("ixsavel.properties");
        // The trailing empty string ends the text with a newline; passivePulseIntervalTicks is
        // left out on purpose, so the default must survive.
        Files.writeString(file, String.join("\n", "startEnabled=false", "persistentRadarRadius=8", "soundVolume=0.0",
                "persistentRadarScanIntervalTicks=12", "activePulseRadius=abc", "activePulseCooldownTicks=500",
                "drawVanillaHudUnderlay=yes", "passivePulseRadius=1", "pvpMeleeCueRange=9", ""));
        PayloadTypeRegistry.playC2S().register(IxsavelStatusPayload.ID, IxsavelStatusPayload.CODEC);
        // assertDoesNotThrow requires start to carry on past the rejected registration.
        assertDoesNotThrow(IxsavelExample::start);
    }

    @Test
    void loadClampsNormalizesAndRewritesTheFile() throws Exception {
        IxsavelConfig config = TestGame.part("config");
        assertFalse(config.startEnabled);
        assertEquals(20, config.persistentRadarRadius);             // read as 8, raised to 20 by normalization
        assertEquals(0.20F, config.soundVolume);                    // read as 0.0, raised to 0.20
        assertEquals(5, config.persistentRadarScanIntervalTicks);   // read as 12, capped at 5
        assertEquals(20, config.activePulseRadius);                 // "abc" keeps the default
        assertEquals(200, config.activePulseCooldownTicks);         // clamped by load to 45..200
        assertEquals(4, config.passivePulseRadius);                 // clamped by load to 4..12
        assertEquals(4.2F, config.pvpMeleeCueRange);                // float clamped by load to 2.8..4.2
        assertFalse(config.drawVanillaHudUnderlay);                 // "yes" is not "true"
        assertEquals(62, config.passivePulseIntervalTicks);         // absent key keeps the default

        // Reads the rewritten file back in the same Properties format it was written in.
        Properties saved = new Properties();
        try (Reader reader = Files.newBufferedReader(file)) {
            saved.load(reader);
        }
        // Every public instance field must appear under its own name as String.valueOf of the
        // loaded value. So the file now says 20 for persistentRadarRadius instead of the 8 written
        // above, and gains passivePulseIntervalTicks=62.
        for (Field field : IxsavelConfig.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                assertEquals(String.valueOf(field.get(config)), saved.getProperty(field.getName()), field.getName());
            }
        }
    }

    /**
     * 70 ticks and an R press while disabled give no sound, no world drawing and an untouched HUD,
     * even though lava, the block at (-3,64,2) and a zombie are all within reach.
     */
    @Test
    void startEnabledFalseStartsDisabledAndDrainsPresses() throws Exception {
        class_310 client = class_310.method_1551();
        class_746 player = IxsavelExample.enterWorld(client);
        class_638 world = client.field_1687;
        world.setBlockState(new class_2338(2, 63, 0), class_2246.field_10164.method_9564());
        world.setBlockState(new class_2338(3, 63, 0), class_2246.field_10164.method_9564());
        world.setBlockState(new class_2338(-3, 64, 2), class_2246.field_10034.method_9564());
        IxsavelExample.spawn(world, new class_1588(IxsavelExample.ZOMBIE, new class_243(0.5, 64, 4.5)));

        IxsavelExample.tick(client, 70);
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);
        IxsavelExample.tick(client, 1);
        assertTrue(player.sounds.isEmpty(), player.sounds.toString());
        assertTrue(IxsavelExample.renderWorld(client).drawn.isEmpty());
        assertTrue(TestGame.untouched(IxsavelExample.renderHud(854, 480)));

        // Once enabled, the next tick plays no active pulse, so the R press made while disabled
        // was dropped, not queued.
        TestGame.setEnabled(true);
        IxsavelExample.tick(client, 1);
        assertTrue(TestGame.sounds(player, IxsavelSounds.PULSE_ACTIVE).isEmpty());
        class_304.onKeyPressed(GLFW.GLFW_KEY_R);                     // control: a press made while enabled fires
        IxsavelExample.tick(client, 1);
        assertEquals(1, TestGame.sounds(player, IxsavelSounds.PULSE_ACTIVE).size());
    }
}
