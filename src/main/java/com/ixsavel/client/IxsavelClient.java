/*
 * Sets up the client side by loading the config once, building the radar pulse, heat, sound and
 * combat-assist trackers from it, and handing those same instances to the HUD and world renderer
 * that draw them. All of this state lives in static fields set in onInitializeClient, so the tick
 * and render callbacks registered afterwards depend on that setup having run first. Each client
 * tick polls the pulse key, advances every tracker with the current enabled flag, passes sound
 * signals to combat assist, fires any requested automatic pulse, and updates server status. The
 * tick ends with a rate-limited heat warning.
 */
package com.ixsavel.client;

import com.ixsavel.IxsavelMod;
import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.client.hud.IxsavelHud;
import com.ixsavel.client.network.IxsavelServerStatusClient;
import com.ixsavel.client.radar.RadarPulse;
import com.ixsavel.client.radar.RadarRenderer;
import com.ixsavel.client.senses.CombatAssistTracker;
import com.ixsavel.client.senses.HeatDetector;
import com.ixsavel.client.senses.SoundTracker;
import com.ixsavel.sound.IxsavelSounds;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class IxsavelClient implements ClientModInitializer {
    private static IxsavelConfig config;
    private static RadarPulse radarPulse;
    private static HeatDetector heatDetector;
    private static SoundTracker soundTracker;
    private static CombatAssistTracker combatAssistTracker;
    private static IxsavelHud hud;
    private static RadarRenderer radarRenderer;

    private static class_304 activePulseKey;

    /**
     * Starts from config.startEnabled and is passed to every tick and render call, so each
     * subsystem decides for itself what to do while off.
     */
    private static boolean enabled;
    /**
     * Ticks left before another heat warning may play.
     */
    private static int heatSoundCooldown;

    @Override
    public void onInitializeClient() {
        config = IxsavelConfig.load();
        enabled = config.startEnabled;
        radarPulse = new RadarPulse(config);
        heatDetector = new HeatDetector(config);
        soundTracker = new SoundTracker(config);
        combatAssistTracker = new CombatAssistTracker(config);
        // The HUD and renderer share the tracker instances that the tick loop updates, so they
        // draw whatever state the latest tick left.
        hud = new IxsavelHud(config, radarPulse, soundTracker, heatDetector, combatAssistTracker);
        radarRenderer = new RadarRenderer(radarPulse, heatDetector, combatAssistTracker);
        IxsavelServerStatusClient.init();

        registerKeys();
        registerTicking();
        registerRendering();

        IxsavelMod.LOGGER.info("Ixsavel immersive client initialized. Enabled: {}", enabled);
    }

    private static void registerKeys() {
        activePulseKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.ixsavel.active_pulse",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_R,
                "category.ixsavel"
        ));
    }

    private static void registerTicking() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            handleKeys(client);
            // Every tracker ticks even while disabled, because each one is handed the flag rather
            // than skipped.
            combatAssistTracker.tick(client, enabled);
            radarPulse.tick(client, enabled);
            heatDetector.tick(client, enabled);
            soundTracker.tick(client, enabled);
            if (enabled) {
                combatAssistTracker.feedSoundSignals(soundTracker);
            }
            // Short-circuiting means consumeAutoPulseRequest is not called at all while disabled.
            if (enabled && combatAssistTracker.consumeAutoPulseRequest()) {
                radarPulse.triggerCombatAssist(client);
            }
            IxsavelServerStatusClient.tick(client, enabled);
            playHeatWarning(client);
        });
    }

    private static void registerRendering() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(context -> radarRenderer.render(context, enabled));
        HudElementRegistry.addLast(class_2960.method_60655(IxsavelMod.MOD_ID, "sensory_hud"),
                (context, tickCounter) -> hud.render(context, tickCounter, enabled));
    }

    private static void handleKeys(class_310 client) {
        // While disabled the loop still runs until method_1436 returns false, but it skips
        // triggerActive, so nothing from those calls reaches the radar pulse.
        while (activePulseKey.method_1436()) {
            if (!enabled) {
                continue;
            }
            radarPulse.triggerActive(client);
        }
    }

    private static void playHeatWarning(class_310 client) {
        // This early return also skips the countdown below, so the cooldown only advances on
        // enabled ticks that have a field_1724.
        if (!enabled || client.field_1724 == null) {
            return;
        }
        if (heatSoundCooldown > 0) {
            heatSoundCooldown--;
        }
        float danger = heatDetector.danger();
        // The cooldown is decremented before this check, so after a warning sets it to 48, the
        // next one can play on the 48th qualifying tick.
        if (danger <= 0.66F || heatSoundCooldown > 0) {
            return;
        }
        // Volume and pitch grow with danger: at danger 1.0 the volume is 0.16 × soundVolume and
        // the pitch is 0.90, and at 0.7 they are 0.112 × soundVolume and 0.864.
        client.field_1724.method_5783(IxsavelSounds.HEAT_WARNING, config.soundVolume * 0.16F * danger, 0.78F + (danger * 0.12F));
        soundTracker.addSignal(client.field_1724.method_19538(), Math.min(1.0F, danger), SoundTracker.SignalType.HEAT);
        heatSoundCooldown = 48;
    }

}
