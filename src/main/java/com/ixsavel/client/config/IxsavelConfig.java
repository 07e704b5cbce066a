/*
 * Loads, normalizes and writes back the client settings kept in one properties file in the Fabric
 * config directory. load() starts from the field initializers, overlays any keys found in the file
 * through readBoolean, readInt and readFloat, which parse and clamp each value, then runs
 * normalizeGameplayDefaults to force or further clamp many settings, and finally calls save() so
 * the file on disk mirrors the resulting object. The public fields hold the whole state; assigning
 * them changes nothing on disk until save() runs, and the next load() normalizes again.
 */
package com.ixsavel.client.config;

import com.ixsavel.IxsavelMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every setting is a public mutable field whose initializer is its default, and the key used by
 * both save() and load() is the field's own name written as a string literal, so renaming a field
 * means changing both literals or the value stops round-tripping.
 */
public final class IxsavelConfig {
    /**
     * Resolved once when the class is initialized, so FabricLoader must be available before this
     * class is first touched; load() and save() both read and write only this one file.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("ixsavel.properties");

    /**
     * Initializers double as the fallbacks handed to the read helpers: an absent key leaves the
     * field at this value (clamped, for numbers), and unparseable numeric text also falls back
     * here.
     */
    public boolean startEnabled = true;
    public float blackOpacity = 0.965F;
    public float blurVeilOpacity = 0.04F;
    public boolean thermalImagerEnabled = true;
    public boolean thermalScanlinesEnabled = true;
    public boolean thermalNoiseEnabled = true;
    /**
     * normalizeGameplayDefaults sets this to false, so the true initializer never survives load().
     */
    public boolean thermalVignetteEnabled = true;
    public float thermalOverlayOpacity = 0.015F;
    /**
     * normalizeGameplayDefaults always assigns 1.16, so after load() this is 1.16 even with no
     * file present.
     */
    public float thermalContrast = 1.12F;
    public float thermalScanlineStrength = 0.045F;
    public float thermalNoiseStrength = 0.095F;
    public float bodyCamBloomStrength = 0.1F;
    public boolean bodyCamFourByThreeFrame = false;
    public boolean hideVanillaHudOverlay = false;

    /**
     * The six pulse settings here are left alone by normalization, so a file value survives as
     * long as it lies in the read range in load(); for example passivePulseRadius 20 in the file
     * is clamped to 12.
     */
    public int passivePulseIntervalTicks = 62;
    public int passivePulseDurationTicks = 36;
    public int passivePulseRadius = 8;
    public int activePulseDurationTicks = 68;
    public int activePulseRadius = 20;
    public int activePulseCooldownTicks = 86;
    public int maxCachedBlocks = 1500;
    public boolean persistentRadarEnabled = true;
    public int persistentRadarRadius = 18;
    public int persistentRadarScanIntervalTicks = 5;
    public int maxPersistentRadarSamples = 320;
    public float persistentRadarOpacity = 1.0F;
    public int heatScanRadius = 13;
    public int heatThroughWallRadius = 5;
    public int soundSignalLifetimeTicks = 48;
    public float soundVolume = 0.42F;
    public boolean drawVanillaHudUnderlay = true;
    public boolean pvpAssistEnabled = true;
    public boolean duelModeEnabled = true;
    public boolean pvpCenterReticleEnabled = false;
    public int pvpAssistRadius = 22;
    public int pvpAssistScanIntervalTicks = 1;
    public float pvpMeleeCueRange = 3.5F;
    public float pvpVisualIntensity = 1.45F;

    /**
     * All five layer flags are forced to true during normalization, so writing false for one in
     * the file has no effect after load().
     */
    public boolean radarLayerTerrain = true;
    public boolean radarLayerEntities = true;
    public boolean radarLayerHeat = true;
    public boolean radarLayerSounds = true;
    public boolean radarLayerCombat = true;

    /**
     * Each of the eleven flags in this group is forced true during normalization; none can be
     * turned off through the file.
     */
    public boolean attackRangeIndicatorEnabled = true;
    public boolean projectileAlertEnabled = true;
    public boolean damageDirectionEnabled = true;
    public boolean movementTrailsEnabled = true;
    public boolean footstepCueEnabled = true;
    public boolean enemyPressureEnabled = true;
    public boolean flankDetectionEnabled = true;
    public boolean lastContactEchoEnabled = true;
    public boolean autoCombatPulseEnabled = true;
    public boolean enemyAttackSoundEnabled = true;
    public boolean heartbeatProximitySoundEnabled = true;

    /**
     * Unlike the flags above, these numbers are only clamped on read and left alone by
     * normalization, e.g. projectileThreatDot is held to 0.28–0.90 and autoCombatPulseRadius to
     * 5–18.
     */
    public int autoCombatPulseCooldownTicks = 20;
    public int autoCombatPulseRadius = 14;
    public int autoCombatPulseDurationTicks = 24;
    public int movementTrailLifetimeTicks = 38;
    public int projectileAlertRadius = 26;
    public float projectileThreatDot = 0.52F;
    public float pvpHeartbeatVolume = 0.24F;
    public float pvpStepCueVolume = 0.14F;

    /**
     * Builds a fresh instance and always writes the file before returning, which creates it on
     * first run and rewrites it on every later run with normalized values, discarding hand edits
     * to forced keys and any keys this class does not know.
     */
    public static IxsavelConfig load() {
        IxsavelConfig config = new IxsavelConfig();
        // With no file the object keeps its initializers and goes straight to normalization and
        // saving.
        if (Files.exists(CONFIG_PATH)) {
            Properties properties = new Properties();
            // Opening the stream and loading the properties both happen before any field is
            // assigned, so an IOException from either leaves the object entirely at its defaults.
            try (InputStream stream = Files.newInputStream(CONFIG_PATH)) {
                properties.load(stream);
                // Each key is read independently, so one missing or bad value only resets that
                // field; the min and max passed here are the first clamp, and some fields get a
                // narrower second clamp in normalizeGameplayDefaults.
                config.startEnabled = readBoolean(properties, "startEnabled", config.startEnabled);
                config.blackOpacity = readFloat(properties, "blackOpacity", config.blackOpacity, 0.50F, 0.985F);
                config.blurVeilOpacity = readFloat(properties, "blurVeilOpacity", config.blurVeilOpacity, 0.12F, 0.36F);
                config.thermalImagerEnabled = readBoolean(properties, "thermalImagerEnabled", config.thermalImagerEnabled);
                config.thermalScanlinesEnabled = readBoolean(properties, "thermalScanlinesEnabled", config.thermalScanlinesEnabled);
                config.thermalNoiseEnabled = readBoolean(properties, "thermalNoiseEnabled", config.thermalNoiseEnabled);
                config.thermalVignetteEnabled = readBoolean(properties, "thermalVignetteEnabled", config.thermalVignetteEnabled);
                config.thermalOverlayOpacity = readFloat(properties, "thermalOverlayOpacity", config.thermalOverlayOpacity, 0.0F, 0.22F);
                config.thermalContrast = readFloat(properties, "thermalContrast", config.thermalContrast, 0.70F, 1.22F);
                config.thermalScanlineStrength = readFloat(properties, "thermalScanlineStrength", config.thermalScanlineStrength, 0.0F, 0.35F);
                config.thermalNoiseStrength = readFloat(properties, "thermalNoiseStrength", config.thermalNoiseStrength, 0.0F, 0.18F);
                config.bodyCamBloomStrength = readFloat(properties, "bodyCamBloomStrength", config.bodyCamBloomStrength, 0.0F, 0.45F);
                config.bodyCamFourByThreeFrame = readBoolean(properties, "bodyCamFourByThreeFrame", config.bodyCamFourByThreeFrame);
                config.hideVanillaHudOverlay = readBoolean(properties, "hideVanillaHudOverlay", config.hideVanillaHudOverlay);
                // Read range 48–120: a file value of 30 becomes 48 and 200 becomes 120.
                config.passivePulseIntervalTicks = readInt(properties, "passivePulseIntervalTicks", config.passivePulseIntervalTicks, 48, 120);
                config.passivePulseDurationTicks = readInt(properties, "passivePulseDurationTicks", config.passivePulseDurationTicks, 18, 80);
                config.passivePulseRadius = readInt(properties, "passivePulseRadius", config.passivePulseRadius, 4, 12);
                config.activePulseDurationTicks = readInt(properties, "activePulseDurationTicks", config.activePulseDurationTicks, 28, 100);
                config.activePulseRadius = readInt(properties, "activePulseRadius", config.activePulseRadius, 8, 22);
                config.activePulseCooldownTicks = readInt(properties, "activePulseCooldownTicks", config.activePulseCooldownTicks, 45, 200);
                config.maxCachedBlocks = readInt(properties, "maxCachedBlocks", config.maxCachedBlocks, 500, 2600);
                config.persistentRadarEnabled = readBoolean(properties, "persistentRadarEnabled", config.persistentRadarEnabled);
                config.persistentRadarRadius = readInt(properties, "persistentRadarRadius", config.persistentRadarRadius, 8, 24);
                config.persistentRadarScanIntervalTicks = readInt(properties, "persistentRadarScanIntervalTicks", config.persistentRadarScanIntervalTicks, 3, 18);
                config.maxPersistentRadarSamples = readInt(properties, "maxPersistentRadarSamples", config.maxPersistentRadarSamples, 96, 360);
                config.persistentRadarOpacity = readFloat(properties, "persistentRadarOpacity", config.persistentRadarOpacity, 0.72F, 1.0F);
                config.heatScanRadius = readInt(properties, "heatScanRadius", config.heatScanRadius, 5, 18);
                config.heatThroughWallRadius = readInt(properties, "heatThroughWallRadius", config.heatThroughWallRadius, 1, 8);
                config.soundSignalLifetimeTicks = readInt(properties, "soundSignalLifetimeTicks", config.soundSignalLifetimeTicks, 16, 90);
                config.soundVolume = readFloat(properties, "soundVolume", config.soundVolume, 0.0F, 0.78F);
                config.drawVanillaHudUnderlay = readBoolean(properties, "drawVanillaHudUnderlay", config.drawVanillaHudUnderlay);
                config.pvpAssistEnabled = readBoolean(properties, "pvpAssistEnabled", config.pvpAssistEnabled);
                config.duelModeEnabled = readBoolean(properties, "duelModeEnabled", config.duelModeEnabled);
                config.pvpCenterReticleEnabled = readBoolean(properties, "pvpCenterReticleEnabled", config.pvpCenterReticleEnabled);
                config.pvpAssistRadius = readInt(properties, "pvpAssistRadius", config.pvpAssistRadius, 8, 30);
                config.pvpAssistScanIntervalTicks = readInt(properties, "pvpAssistScanIntervalTicks", config.pvpAssistScanIntervalTicks, 1, 12);
                config.pvpMeleeCueRange = readFloat(properties, "pvpMeleeCueRange", config.pvpMeleeCueRange, 2.8F, 4.2F);
                config.pvpVisualIntensity = readFloat(properties, "pvpVisualIntensity", config.pvpVisualIntensity, 0.45F, 1.60F);
                config.radarLayerTerrain = readBoolean(properties, "radarLayerTerrain", config.radarLayerTerrain);
                config.radarLayerEntities = readBoolean(properties, "radarLayerEntities", config.radarLayerEntities);
                config.radarLayerHeat = readBoolean(properties, "radarLayerHeat", config.radarLayerHeat);
                config.radarLayerSounds = readBoolean(properties, "radarLayerSounds", config.radarLayerSounds);
                config.radarLayerCombat = readBoolean(properties, "radarLayerCombat", config.radarLayerCombat);
                config.attackRangeIndicatorEnabled = readBoolean(properties, "attackRangeIndicatorEnabled", config.attackRangeIndicatorEnabled);
                config.projectileAlertEnabled = readBoolean(properties, "projectileAlertEnabled", config.projectileAlertEnabled);
                config.damageDirectionEnabled = readBoolean(properties, "damageDirectionEnabled", config.damageDirectionEnabled);
                config.movementTrailsEnabled = readBoolean(properties, "movementTrailsEnabled", config.movementTrailsEnabled);
                config.footstepCueEnabled = readBoolean(properties, "footstepCueEnabled", config.footstepCueEnabled);
                config.enemyPressureEnabled = readBoolean(properties, "enemyPressureEnabled", config.enemyPressureEnabled);
                config.flankDetectionEnabled = readBoolean(properties, "flankDetectionEnabled", config.flankDetectionEnabled);
                config.lastContactEchoEnabled = readBoolean(properties, "lastContactEchoEnabled", config.lastContactEchoEnabled);
                config.autoCombatPulseEnabled = readBoolean(properties, "autoCombatPulseEnabled", config.autoCombatPulseEnabled);
                config.enemyAttackSoundEnabled = readBoolean(properties, "enemyAttackSoundEnabled", config.enemyAttackSoundEnabled);
                config.heartbeatProximitySoundEnabled = readBoolean(properties, "heartbeatProximitySoundEnabled", config.heartbeatProximitySoundEnabled);
                config.autoCombatPulseCooldownTicks = readInt(properties, "autoCombatPulseCooldownTicks", config.autoCombatPulseCooldownTicks, 8, 80);
                config.autoCombatPulseRadius = readInt(properties, "autoCombatPulseRadius", config.autoCombatPulseRadius, 5, 18);
                config.autoCombatPulseDurationTicks = readInt(properties, "autoCombatPulseDurationTicks", config.autoCombatPulseDurationTicks, 8, 55);
                config.movementTrailLifetimeTicks = readInt(properties, "movementTrailLifetimeTicks", config.movementTrailLifetimeTicks, 12, 80);
                config.projectileAlertRadius = readInt(properties, "projectileAlertRadius", config.projectileAlertRadius, 8, 32);
                config.projectileThreatDot = readFloat(properties, "projectileThreatDot", config.projectileThreatDot, 0.28F, 0.90F);
                config.pvpHeartbeatVolume = readFloat(properties, "pvpHeartbeatVolume", config.pvpHeartbeatVolume, 0.0F, 0.38F);
                config.pvpStepCueVolume = readFloat(properties, "pvpStepCueVolume", config.pvpStepCueVolume, 0.0F, 0.24F);
            } catch (IOException exception) {
                // Logged rather than rethrown so startup continues; normalization and save() still
                // run afterwards and try to overwrite the unreadable file with defaults.
                IxsavelMod.LOGGER.warn("Could not read Ixsavel config, using defaults.", exception);
            }
        }
        // Must run before save() so the file records the forced and narrowed values rather than
        // what was read.
        config.normalizeGameplayDefaults();
        config.save();
        return config;
    }

    // Forces the tuned visual and gameplay settings, overriding or clamping values read from the file.
    private void normalizeGameplayDefaults() {
        // These plain assignments ignore whatever load() read; only the Math.max/Math.min lines
        // further down keep part of the file value.
        thermalImagerEnabled = true;
        thermalScanlinesEnabled = true;
        thermalNoiseEnabled = true;
        thermalVignetteEnabled = false;
        // Resetting these to their initializers means the read ranges used for them in load(),
        // 0.50–0.985 and 0.12–0.36, have no lasting effect.
        blackOpacity = 0.965F;
        blurVeilOpacity = 0.040F;
        thermalOverlayOpacity = 0.015F;
        thermalContrast = 1.16F;
        thermalScanlineStrength = 0.045F;
        thermalNoiseStrength = 0.095F;
        bodyCamBloomStrength = 0.10F;
        bodyCamFourByThreeFrame = false;
        hideVanillaHudOverlay = false;
        persistentRadarEnabled = true;
        // Two clamps stack: load() bounds the radius to 8–24 and this line to 20–26, so the
        // effective range is 20–24; the initializer 18 and a file value of 10 both end as 20,
        // while 26 in the file is first cut to 24.
        persistentRadarRadius = Math.max(20, Math.min(26, persistentRadarRadius));
        // Read range 3–18 narrows to 3–5 here, so a file value of 12 ends as 5 and the default 5
        // passes through.
        persistentRadarScanIntervalTicks = Math.max(3, Math.min(5, persistentRadarScanIntervalTicks));
        // Read range 96–360 narrows to 280–360, so 100 becomes 280 while the default 320 is kept.
        maxPersistentRadarSamples = Math.max(280, Math.min(360, maxPersistentRadarSamples));
        persistentRadarOpacity = 1.0F;

        radarLayerTerrain = true;
        radarLayerEntities = true;
        radarLayerHeat = true;
        radarLayerSounds = true;
        radarLayerCombat = true;

        pvpAssistEnabled = true;
        duelModeEnabled = true;
        pvpCenterReticleEnabled = false;
        attackRangeIndicatorEnabled = true;
        projectileAlertEnabled = true;
        damageDirectionEnabled = true;
        movementTrailsEnabled = true;
        footstepCueEnabled = true;
        enemyPressureEnabled = true;
        flankDetectionEnabled = true;
        lastContactEchoEnabled = true;
        autoCombatPulseEnabled = true;
        enemyAttackSoundEnabled = true;
        heartbeatProximitySoundEnabled = true;
        // Read range 0.0–0.78 narrows to 0.20–0.50, so a file value of 0.0 ends as 0.20 and this
        // volume cannot go below 0.20 through the file; the default 0.42 is kept.
        soundVolume = Math.max(0.20F, Math.min(0.50F, soundVolume));
        // Read range 5–18 narrows to 12–18, keeping the default 13; the next line likewise narrows
        // heatThroughWallRadius from 1–8 to 4–8, keeping its default 5.
        heatScanRadius = Math.max(12, Math.min(18, heatScanRadius));
        heatThroughWallRadius = Math.max(4, Math.min(8, heatThroughWallRadius));
        // Read range 8–30 narrows to 22–30, so the default 22 is also the lowest value that can
        // take effect.
        pvpAssistRadius = Math.max(22, Math.min(30, pvpAssistRadius));
        // Read range 1–12 narrows to 1–3, so a file value of 10 ends as 3.
        pvpAssistScanIntervalTicks = Math.max(1, Math.min(3, pvpAssistScanIntervalTicks));
        // Read range 500–2600 narrows to 1500–2600; a file value of 800 becomes 1500, the same as
        // the default.
        maxCachedBlocks = Math.max(1500, Math.min(2600, maxCachedBlocks));
    }

    /**
     * Writes every field under its own name, numbers through Integer.toString or Float.toString so
     * the matching read helper can parse them back; Properties is a hash table, so key order in
     * the written file is not fixed.
     */
    public void save() {
        Properties properties = new Properties();
        properties.setProperty("startEnabled", Boolean.toString(startEnabled));
        properties.setProperty("blackOpacity", Float.toString(blackOpacity));
        properties.setProperty("blurVeilOpacity", Float.toString(blurVeilOpacity));
        properties.setProperty("thermalImagerEnabled", Boolean.toString(thermalImagerEnabled));
        properties.setProperty("thermalScanlinesEnabled", Boolean.toString(thermalScanlinesEnabled));
        properties.setProperty("thermalNoiseEnabled", Boolean.toString(thermalNoiseEnabled));
        properties.setProperty("thermalVignetteEnabled", Boolean.toString(thermalVignetteEnabled));
        properties.setProperty("thermalOverlayOpacity", Float.toString(thermalOverlayOpacity));
        properties.setProperty("thermalContrast", Float.toString(thermalContrast));
        properties.setProperty("thermalScanlineStrength", Float.toString(thermalScanlineStrength));
        properties.setProperty("thermalNoiseStrength", Float.toString(thermalNoiseStrength));
        properties.setProperty("bodyCamBloomStrength", Float.toString(bodyCamBloomStrength));
        properties.setProperty("bodyCamFourByThreeFrame", Boolean.toString(bodyCamFourByThreeFrame));
        properties.setProperty("hideVanillaHudOverlay", Boolean.toString(hideVanillaHudOverlay));
        properties.setProperty("passivePulseIntervalTicks", Integer.toString(passivePulseIntervalTicks));
        properties.setProperty("passivePulseDurationTicks", Integer.toString(passivePulseDurationTicks));
        properties.setProperty("passivePulseRadius", Integer.toString(passivePulseRadius));
        properties.setProperty("activePulseDurationTicks", Integer.toString(activePulseDurationTicks));
        properties.setProperty("activePulseRadius", Integer.toString(activePulseRadius));
        properties.setProperty("activePulseCooldownTicks", Integer.toString(activePulseCooldownTicks));
        properties.setProperty("maxCachedBlocks", Integer.toString(maxCachedBlocks));
        properties.setProperty("persistentRadarEnabled", Boolean.toString(persistentRadarEnabled));
        properties.setProperty("persistentRadarRadius", Integer.toString(persistentRadarRadius));
        properties.setProperty("persistentRadarScanIntervalTicks", Integer.toString(persistentRadarScanIntervalTicks));
        properties.setProperty("maxPersistentRadarSamples", Integer.toString(maxPersistentRadarSamples));
        properties.setProperty("persistentRadarOpacity", Float.toString(persistentRadarOpacity));
        properties.setProperty("heatScanRadius", Integer.toString(heatScanRadius));
        properties.setProperty("heatThroughWallRadius", Integer.toString(heatThroughWallRadius));
        properties.setProperty("soundSignalLifetimeTicks", Integer.toString(soundSignalLifetimeTicks));
        properties.setProperty("soundVolume", Float.toString(soundVolume));
        properties.setProperty("drawVanillaHudUnderlay", Boolean.toString(drawVanillaHudUnderlay));
        properties.setProperty("pvpAssistEnabled", Boolean.toString(pvpAssistEnabled));
        properties.setProperty("duelModeEnabled", Boolean.toString(duelModeEnabled));
        properties.setProperty("pvpCenterReticleEnabled", Boolean.toString(pvpCenterReticleEnabled));
        properties.setProperty("pvpAssistRadius", Integer.toString(pvpAssistRadius));
        properties.setProperty("pvpAssistScanIntervalTicks", Integer.toString(pvpAssistScanIntervalTicks));
        properties.setProperty("pvpMeleeCueRange", Float.toString(pvpMeleeCueRange));
        properties.setProperty("pvpVisualIntensity", Float.toString(pvpVisualIntensity));
        properties.setProperty("radarLayerTerrain", Boolean.toString(radarLayerTerrain));
        properties.setProperty("radarLayerEntities", Boolean.toString(radarLayerEntities));
        properties.setProperty("radarLayerHeat", Boolean.toString(radarLayerHeat));
        properties.setProperty("radarLayerSounds", Boolean.toString(radarLayerSounds));
        properties.setProperty("radarLayerCombat", Boolean.toString(radarLayerCombat));
        properties.setProperty("attackRangeIndicatorEnabled", Boolean.toString(attackRangeIndicatorEnabled));
        properties.setProperty("projectileAlertEnabled", Boolean.toString(projectileAlertEnabled));
        properties.setProperty("damageDirectionEnabled", Boolean.toString(damageDirectionEnabled));
        properties.setProperty("movementTrailsEnabled", Boolean.toString(movementTrailsEnabled));
        properties.setProperty("footstepCueEnabled", Boolean.toString(footstepCueEnabled));
        properties.setProperty("enemyPressureEnabled", Boolean.toString(enemyPressureEnabled));
        properties.setProperty("flankDetectionEnabled", Boolean.toString(flankDetectionEnabled));
        properties.setProperty("lastContactEchoEnabled", Boolean.toString(lastContactEchoEnabled));
        properties.setProperty("autoCombatPulseEnabled", Boolean.toString(autoCombatPulseEnabled));
        properties.setProperty("enemyAttackSoundEnabled", Boolean.toString(enemyAttackSoundEnabled));
        properties.setProperty("heartbeatProximitySoundEnabled", Boolean.toString(heartbeatProximitySoundEnabled));
        properties.setProperty("autoCombatPulseCooldownTicks", Integer.toString(autoCombatPulseCooldownTicks));
        properties.setProperty("autoCombatPulseRadius", Integer.toString(autoCombatPulseRadius));
        properties.setProperty("autoCombatPulseDurationTicks", Integer.toString(autoCombatPulseDurationTicks));
        properties.setProperty("movementTrailLifetimeTicks", Integer.toString(movementTrailLifetimeTicks));
        properties.setProperty("projectileAlertRadius", Integer.toString(projectileAlertRadius));
        properties.setProperty("projectileThreatDot", Float.toString(projectileThreatDot));
        properties.setProperty("pvpHeartbeatVolume", Float.toString(pvpHeartbeatVolume));
        properties.setProperty("pvpStepCueVolume", Float.toString(pvpStepCueVolume));
        try {
            // Creates the config directory when absent so the first save succeeds; newOutputStream
            // with default options then truncates and rewrites any existing file.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (OutputStream stream = Files.newOutputStream(CONFIG_PATH)) {
                // store also writes this header and a timestamp as comment lines, both skipped by
                // Properties.load on the next read.
                properties.store(stream, "IxsavelMod thermal imager configuration");
            }
        } catch (IOException exception) {
            // Failures are logged and swallowed; the in-memory values stay in use and only the
            // file falls behind.
            IxsavelMod.LOGGER.warn("Could not save Ixsavel config.", exception);
        }
    }

    private static boolean readBoolean(Properties properties, String key, boolean fallback) {
        String value = properties.getProperty(key);
        // A missing key yields the fallback, but a present value goes through
        // Boolean.parseBoolean, which is true only for "true" in any letter case; "yes", "1" or a
        // typo all give false rather than the fallback.
        return value == null ? fallback : Boolean.parseBoolean(value.trim());
    }

    private static int readInt(Properties properties, String key, int fallback, int min, int max) {
        try {
            // A missing key is replaced by the fallback's text, so the fallback itself passes
            // through the clamp; a present value is trimmed, parsed and clamped, e.g. " 150 " with
            // range 8–30 yields 30.
            return Math.max(min, Math.min(max, Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)).trim())));
        } catch (NumberFormatException exception) {
            // Non-numeric text, a decimal such as 3.5, or a number beyond int range throws
            // NumberFormatException and returns the fallback without clamping.
            return fallback;
        }
    }

    private static float readFloat(Properties properties, String key, float fallback, float min, float max) {
        try {
            // Same flow as readInt with float parsing; Float.parseFloat also accepts forms such as
            // 1e-1 or a trailing f, so "0.5f" with range 0.0–0.38 yields 0.38.
            return Math.max(min, Math.min(max, Float.parseFloat(properties.getProperty(key, Float.toString(fallback)).trim())));
        } catch (NumberFormatException exception) {
            // Text that is not a float returns the fallback without clamping.
            return fallback;
        }
    }
}
