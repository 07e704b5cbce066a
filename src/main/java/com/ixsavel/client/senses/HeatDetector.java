package com.ixsavel.client.senses;

import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.client.radar.RadarPulse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_638;

/**
 * Finds the hot blocks around the player: lava, and the states RadarPulse counts as hot. Sources
 * within heatThroughWallRadius are felt through walls; farther ones need a clear line from the
 * eyes.
 */
public final class HeatDetector {
    /**
     * Sources stay as found between scans, which run every 5 enabled ticks.
     */
    private static final int SCAN_INTERVAL_TICKS = 5;
    /**
     * A standing player's eye height above the feet.
     */
    private static final double EYE_HEIGHT = 1.62;
    /**
     * The line-of-sight test looks at the block every quarter block along the line.
     */
    private static final double SIGHT_STEP = 0.25;
    private static final float LAVA_HEAT = 1.0F;
    private static final float WARM_HEAT = 0.6F;

    private final IxsavelConfig config;
    private final List<HeatSource> sources = new ArrayList<>();
    private int scanTimer;

    public HeatDetector(IxsavelConfig config) {
        this.config = config;
    }

    public void tick(class_310 client, boolean enabled) {
        if (!enabled || client.field_1724 == null || client.field_1687 == null) {
            sources.clear();
            // Resetting the timer makes the first tick after re-enabling scan at once.
            scanTimer = 0;
            return;
        }

        // Post-incremented, so the scan runs on the first enabled tick, then every N ticks.
        if (scanTimer++ % SCAN_INTERVAL_TICKS == 0) {
            rescan(client);
        }
    }

    /**
     * The largest heat scaled down by distance, from 1 at the player to 0 at heatScanRadius. For
     * example, lava one block away under radius 13 gives 1 - 1 / 13, about 0.92.
     */
    public float danger() {
        // With no sources the danger is 0. Every source lies within heatScanRadius, so no factor
        // goes below 0.
        float danger = 0.0F;
        for (HeatSource source : sources) {
            danger = Math.max(danger, source.heat() * (float) (1.0 - source.distance() / config.heatScanRadius));
        }
        return danger;
    }

    /**
     * The live list from the last scan, nearest first.
     */
    public List<HeatSource> sources() {
        return sources;
    }

    private void rescan(class_310 client) {
        sources.clear();

        class_638 world = client.field_1687;
        class_243 feet = client.field_1724.method_19538();
        class_243 eyes = feet.method_1031(0.0, EYE_HEIGHT, 0.0);
        class_2338 center = client.field_1724.method_24515();
        int radius = config.heatScanRadius;
        // A cube of side 2r+1 around the player's block: radius 13 reads 27³, 19683 blocks, per
        // scan. The distance check trims it to a sphere.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -radius, -radius), center.method_10069(radius, radius, radius))) {
            float heat = heatOf(world.method_8320(pos));
            if (heat <= 0.0F) {
                continue;
            }
            // Measured from the block's centre to the feet, not the eyes.
            double distance = Math.sqrt(pos.method_46558().method_1025(feet));
            if (distance > radius || (distance > config.heatThroughWallRadius && !hasLineOfSight(world, eyes, pos))) {
                continue;
            }
            // The iterated position may be reused, so each stored source takes an immutable copy.
            sources.add(new HeatSource(pos.method_10062(), heat, distance));
        }
        sources.sort(Comparator.comparingDouble(HeatSource::distance));
    }

    private static float heatOf(class_2680 state) {
        // Tested on the fluid, so any state holding lava counts at full heat.
        if (state.method_26227().method_15767(class_3486.field_15518)) {
            return LAVA_HEAT;
        }
        return RadarPulse.isHotState(state) ? WARM_HEAT : 0.0F;
    }

    /**
     * Steps from the eyes to the source's centre. The line is clear when every block it passes,
     * the source itself aside, is air or holds fluid.
     */
    private static boolean hasLineOfSight(class_638 world, class_243 eyes, class_2338 source) {
        class_243 delta = source.method_46558().method_1020(eyes);
        // One sample per quarter block, rounded up: 3.1 blocks gives 13. t stays below 1, so the
        // last sample falls short of the centre.
        int steps = (int) Math.ceil(delta.method_1033() / SIGHT_STEP);
        for (int i = 0; i < steps; i++) {
            double t = (double) i / steps;
            class_2338 pos = new class_2338(
                    (int) Math.floor(eyes.field_1352 + delta.field_1352 * t),
                    (int) Math.floor(eyes.field_1351 + delta.field_1351 * t),
                    (int) Math.floor(eyes.field_1350 + delta.field_1350 * t));
            if (pos.equals(source)) {
                continue;
            }
            class_2680 state = world.method_8320(pos);
            // Any other state blocks the line, whether or not it fills its block.
            if (!state.method_26215() && state.method_26227().method_15769()) {
                return false;
            }
        }
        return true;
    }

    public record HeatSource(class_2338 pos, float heat, double distance) {
    }
}
