/*
 * Draws a sensory HUD in which the screen is almost fully blacked out and the player is shown the
 * surroundings only through a small radar in the top-right corner. Each frame, render lays down
 * the blackout, then optional speckle noise and scanlines, then the radar, whose layers (grid,
 * terrain, heat, sounds, motion trails, entities, combat cues) are painted in that order so later
 * ones sit on top. Every layer maps world positions through radarPoint into player-relative screen
 * coordinates and plots them as small squares. The class only reads the shared config and the four
 * tracker objects; updating them happens elsewhere.
 */
package com.ixsavel.client.hud;

import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.client.radar.RadarPulse;
import com.ixsavel.client.senses.CombatAssistTracker;
import com.ixsavel.client.senses.HeatDetector;
import com.ixsavel.client.senses.SoundTracker;

import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;

public final class IxsavelHud {
    /**
     * Config flags and strengths are read on every frame, so changes take effect on the next
     * render without rebuilding the HUD.
     */
    private final IxsavelConfig config;
    private final RadarPulse radarPulse;
    private final SoundTracker soundTracker;
    private final HeatDetector heatDetector;
    private final CombatAssistTracker combatAssistTracker;

    /**
     * Holds references to the trackers; nothing here advances or clears them, it only reads their
     * current contents while drawing.
     */
    public IxsavelHud(IxsavelConfig config, RadarPulse radarPulse, SoundTracker soundTracker, HeatDetector heatDetector, CombatAssistTracker combatAssistTracker) {
        this.config = config;
        this.radarPulse = radarPulse;
        this.soundTracker = soundTracker;
        this.heatDetector = heatDetector;
        this.combatAssistTracker = combatAssistTracker;
    }

    public void render(class_332 context, class_9779 tickCounter, boolean enabled) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn without a player, or while the mod is off.
        if (client.field_1724 == null || !enabled) {
            return;
        }

        int width = context.method_51421();
        int height = context.method_51443();
        // The partial tick is added to the player's age in ticks so sweep, pulse and noise
        // animations move smoothly between game ticks.
        float tickDelta = tickCounter.method_60637(false);
        float time = client.field_1724.field_6012 + tickDelta;

        // The blackout goes first and the radar last, so the radar is drawn over the darkness
        // rather than dimmed by it.
        drawExtremeBlindness(context, width, height, time);
        drawMinimalSignalNoise(context, width, height, time);
        drawSensoryRadar(context, client, width, time, tickDelta);
    }

    private void drawExtremeBlindness(class_332 context, int width, int height, float time) {
        // The two clamps combine so the effective alpha always lies in 0.90 to 0.965; for example
        // blackOpacity 0.5 becomes 0.82 and then 0.90, about 229 of 255 before the pulse.
        float opacity = class_3532.method_15363(config.blackOpacity, 0.82f, 0.985f);
        float alpha = class_3532.method_15363(opacity, 0.90f, 0.965f);
        // The pulse only swings between 0.992 and 1.0, a barely visible breathing of the darkness.
        float pulse = 0.996f + 0.004f * (float) Math.sin(time * 0.010f);
        context.method_25294(0, 0, width, height, argb(alpha * pulse, 0, 0, 0));
        // A second, very faint grey-green layer (alpha 0.026, about 6 of 255) tints the black so
        // it is not pure black.
        context.method_25294(0, 0, width, height, argb(0.026f, 150, 158, 156));
    }

    private void drawMinimalSignalNoise(class_332 context, int width, int height, float time) {
        if (!config.thermalNoiseEnabled && !config.thermalScanlinesEnabled) {
            return;
        }

        if (config.thermalNoiseEnabled) {
            float strength = class_3532.method_15363(config.thermalNoiseStrength, 0.0f, 0.18f);
            // The speckle count scales with screen area but stays between 64 and 190; a 480 by 270
            // GUI gives 129600 / 2800 = 46, raised to 64.
            int count = Math.max(64, Math.min(190, width * height / 2800));
            // The seed grows by 2.7 per tick, so the whole speckle pattern jumps to new positions
            // a few times per second.
            int seed = (int) (time * 2.7f);

            // Deterministic pseudo-random speckles that shift with time
            for (int i = 0; i < count; i++) {
                int x = Math.floorMod(seed * 53 + i * 149, width);
                int y = Math.floorMod(seed * 97 + i * 83, height);
                // Masking with 5 keeps bits 0 and 2, so tone is 0, 1, 4 or 5 and only tone 0
                // yields a bright speckle; the rest are near-black.
                int tone = (seed + i * 19) & 5;
                int value = tone == 0 ? 220 : 8;
                // Even at the maximum strength of 0.18, a bright speckle has alpha 0.0162, about 4
                // of 255, so the noise stays subtle.
                float alpha = strength * (value > 100 ? 0.09f : 0.05f);
                context.method_25294(x, y, x + 1, y + 1, argb(alpha, value, value, value));
            }
        }

        if (config.thermalScanlinesEnabled) {
            float alpha = class_3532.method_15363(config.thermalScanlineStrength, 0.0f, 0.14f) * 0.15f;
            // Scanlines sit on every fifth row and the starting row shifts by one about every nine
            // ticks, making the lines crawl downward.
            int offset = Math.floorMod((int) (time * 0.11f), 5);
            for (int y = offset; y < height; y += 5) {
                context.method_25294(0, y, width, y + 1, argb(alpha, 210, 218, 216));
            }
        }
    }

    private void drawSensoryRadar(class_332 context, class_310 client, int width, float time, float tickDelta) {
        // With size 96 the radar has a 40-pixel radius, leaving 8 pixels of margin inside the box
        // for the bars drawn above and below it.
        int size = 96;
        int x = width - size - 12;
        int y = 12;
        int cx = x + size / 2;
        int cy = y + size / 2;
        int radius = size / 2 - 8;
        // The radar scale follows whichever configured radius is larger, but never less than 10
        // blocks, which also keeps later divisions by range away from zero.
        float range = Math.max(10.0f, Math.max(config.persistentRadarRadius, config.pvpAssistRadius));

        // Three stacked rectangles form a dark outer border, the dark panel and a faint inner
        // highlight inset by 2 pixels.
        context.method_25294(x - 2, y - 2, x + size + 2, y + size + 2, argb(0.20f, 0, 0, 0));
        context.method_25294(x, y, x + size, y + size, argb(0.38f, 2, 4, 4));
        context.method_25294(x + 2, y + 2, x + size - 2, y + size - 2, argb(0.10f, 130, 150, 148));

        drawRadarGrid(context, cx, cy, radius, time);
        drawRadarTerrain(context, client, cx, cy, radius, range);
        drawRadarHeat(context, client, cx, cy, radius, range);
        drawRadarSounds(context, client, cx, cy, radius, range);
        drawRadarMotionTrails(context, client, cx, cy, radius, range);
        drawRadarEntities(context, client, cx, cy, radius, range);
        drawRadarCombat(context, client, cx, cy, radius, range, tickDelta);
        // The player marker is a 3 by 3 square drawn last so it stays visible above every layer.
        context.method_25294(cx - 1, cy - 1, cx + 2, cy + 2, argb(0.92f, 238, 250, 247));
    }

    private void drawRadarGrid(class_332 context, int cx, int cy, int r, float time) {
        int grid = argb(0.18f, 130, 154, 150);
        drawLine(context, cx - r, cy, cx + r, cy, grid);
        drawLine(context, cx, cy - r, cx, cy + r, grid);
        for (int ring = 1; ring <= 3; ring++) {
            // Rings are square outlines at one, two and three thirds of the radius; with radius 40
            // they sit at 13, 26 and 40 pixels, each slightly more opaque than the last.
            int rr = r * ring / 3;
            int color = argb(0.06f + ring * 0.025f, 120, 140, 137);
            context.method_25294(cx - rr, cy - rr, cx + rr, cy - rr + 1, color);
            context.method_25294(cx - rr, cy + rr, cx + rr, cy + rr + 1, color);
            context.method_25294(cx - rr, cy - rr, cx - rr + 1, cy + rr, color);
            context.method_25294(cx + rr, cy - rr, cx + rr + 1, cy + rr, color);
        }

        // The sweep advances 0.018 radians per tick, one full turn in about 349 ticks.
        double sweep = (time * 0.018) % (Math.PI * 2.0);
        int sx = cx + (int) (Math.cos(sweep) * r);
        int sy = cy + (int) (Math.sin(sweep) * r);
        drawLine(context, cx, cy, sx, sy, argb(0.28f, 180, 218, 210));
    }


    private void drawRadarTerrain(class_332 context, class_310 client, int cx, int cy, int r, float range) {
        if (!config.radarLayerTerrain) {
            return;
        }

        int drawn = 0;
        for (RadarPulse.RadarBlock block : radarPulse.persistentBlocks()) {
            // The counter is tested before it is incremented, so at most 121 persistent blocks are
            // looked at, skipped ones included.
            if (drawn++ > 120) {
                break;
            }
            // Thin out plain solid blocks so the radar stays readable
            if (block.kind() == RadarPulse.RadarBlock.Kind.SOLID && (drawn % 4) != 0) {
                continue;
            }

            class_243 pos = block.pos().method_46558();
            // This distance-based alpha is used only by the default colour; the special kinds keep
            // fixed opacity regardless of distance.
            float alpha = (float) class_3532.method_15350(1.0 - block.distance() / range, 0.10, 0.78) * 0.52f;
            int color = switch (block.kind()) {
                case INTERACTIVE -> argb(0.82f, 245, 230, 150);
                case WATER, FLUID -> argb(0.72f, 95, 190, 255);
                case HEAT, LAVA -> argb(0.86f, 255, 118, 54);
                default -> argb(alpha, 162, 178, 176);
            };
            // Blocks whose kind priority is 3 or higher get a 5 by 5 dot instead of 3 by 3.
            plotWorldPoint(context, client, pos, cx, cy, r, range, color, block.kind().priority() >= 3 ? 2 : 1);
        }

        // The live pulse layer is drawn only while the pulse strength is above 0.02; otherwise the
        // method ends after the persistent blocks.
        float pulse = radarPulse.getPulseStrength(0.0f);
        if (pulse <= 0.02f) {
            return;
        }

        int activeDrawn = 0;
        for (RadarPulse.RadarBlock block : radarPulse.blocks()) {
            // At most 91 pulse blocks are considered, and solid ones are thinned to every eighth
            // list position.
            if (activeDrawn++ > 90) {
                break;
            }
            if (block.kind() == RadarPulse.RadarBlock.Kind.SOLID && (activeDrawn % 8) != 0) {
                continue;
            }
            // Brightness follows the pulse: strength 1.0 gives alpha 0.67, strength 0.1 gives
            // 0.265.
            int color = argb(0.22f + pulse * 0.45f, 220, 238, 235);
            plotWorldPoint(context, client, block.pos().method_46558(), cx, cy, r, range, color, 1);
        }
    }

    private void drawRadarEntities(class_332 context, class_310 client, int cx, int cy, int r, float range) {
        if (!config.radarLayerEntities) {
            return;
        }

        for (RadarPulse.RadarEntity entity : radarPulse.persistentEntities()) {
            class_243 pos = center(entity.box());
            // Nearer entities are brighter, fading linearly to a floor of 0.28; with range 32, an
            // entity 16 blocks away gets alpha 0.5.
            float alpha = (float) class_3532.method_15350(1.0 - entity.distance() / range, 0.28, 1.0);
            int color = argb(alpha, 238, 246, 242);
            plotWorldPoint(context, client, pos, cx, cy, r, range, color, 2);
        }
    }

    private void drawRadarHeat(class_332 context, class_310 client, int cx, int cy, int r, float range) {
        if (!config.radarLayerHeat) {
            return;
        }

        for (HeatDetector.HeatSource source : heatDetector.sources()) {
            // Hotter sources are more opaque, and heat above 0.72 draws a larger 7 by 7 dot.
            float alpha = class_3532.method_15363(0.22f + source.heat() * 0.55f, 0.22f, 0.96f);
            int color = argb(alpha, 255, 116, 42);
            plotWorldPoint(context, client, source.pos().method_46558(), cx, cy, r, range, color, source.heat() > 0.72f ? 3 : 2);
        }
    }

    private void drawRadarSounds(class_332 context, class_310 client, int cx, int cy, int r, float range) {
        if (!config.radarLayerSounds) {
            return;
        }

        for (SoundTracker.SoundSignal signal : soundTracker.signals()) {
            float alpha = class_3532.method_15363(signal.alpha() * signal.strength(), 0.0f, 1.0f);
            // Signals faded below 0.035 are skipped rather than drawn as invisible dots.
            if (alpha <= 0.035f) {
                continue;
            }

            int color = switch (signal.type()) {
                case MOVEMENT -> argb(alpha, 90, 230, 255);
                case HEAT -> argb(alpha, 255, 116, 42);
                case IMPACT -> argb(alpha, 255, 235, 180);
                case HEARTBEAT -> argb(alpha, 255, 76, 96);
            };

            plotWorldPoint(context, client, signal.position(), cx, cy, r, range, color, signal.type() == SoundTracker.SignalType.IMPACT ? 2 : 1);
        }
    }

    private void drawRadarMotionTrails(class_332 context, class_310 client, int cx, int cy, int r, float range) {
        if (!config.movementTrailsEnabled) {
            return;
        }

        for (CombatAssistTracker.MotionTrail trail : combatAssistTracker.motionTrails()) {
            float alpha = class_3532.method_15363(trail.alpha() * trail.strength(), 0.0f, 1.0f);
            if (alpha <= 0.035f) {
                continue;
            }

            // Trail kinds not listed fall back to near-white.
            int color = switch (trail.kind()) {
                case SPRINT -> argb(alpha, 255, 160, 54);
                case STEALTH -> argb(alpha, 188, 90, 255);
                case PASSIVE -> argb(alpha, 90, 210, 170);
                case HOSTILE -> argb(alpha, 255, 72, 72);
                default -> argb(alpha, 235, 235, 235);
            };
            plotWorldPoint(context, client, trail.position(), cx, cy, r, range, color, 1);
        }
    }

    private void drawRadarCombat(class_332 context, class_310 client, int cx, int cy, int r, float range, float tickDelta) {
        if (!config.pvpAssistEnabled || !config.radarLayerCombat) {
            return;
        }

        float cooldown = radarPulse.getCooldownProgress();
        int cooldownColor = cooldown >= 0.99f ? argb(0.64f, 120, 255, 180) : argb(0.46f, 170, 120, 255);
        // The cooldown bar runs under the radar across its full diameter; with radius 40 and
        // cooldown 0.5 it is 40 pixels wide, never less than 1, and turns green once cooldown
        // reaches 0.99.
        int barWidth = Math.max(1, (int) (r * 2 * cooldown));
        context.method_25294(cx - r, cy + r + 5, cx - r + barWidth, cy + r + 7, cooldownColor);

        if (combatAssistTracker.hasLastContact()) {
            // The last contact marker fades with its own alpha, scaled down to 0.46 at most.
            plotWorldPoint(context, client, combatAssistTracker.lastContactPosition(), cx, cy, r, range,
                argb(0.46f * combatAssistTracker.lastContactAlpha(), 180, 190, 255), 2);
        }

        for (CombatAssistTracker.ProjectileCue cue : combatAssistTracker.projectileCues()) {
            float alpha = class_3532.method_15363(cue.alpha(), 0.0f, 1.0f);
            if (alpha <= 0.025f) {
                continue;
            }
            // Projectile cues get a line from the player marker as well as a dot, so off-centre
            // threats read as a direction.
            RadarPoint point = radarPoint(client, cue.position(), cx, cy, r, range);
            if (!point.visible()) {
                continue;
            }
            drawLine(context, cx, cy, point.x(), point.y(), argb(alpha * 0.7f, 255, 245, 180));
            drawDot(context, point.x(), point.y(), 2, argb(alpha, 255, 255, 220));
        }

        if (combatAssistTracker.hasDamageCue()) {
            drawAngleRay(context, cx, cy, r, combatAssistTracker.damageAngle(), argb(combatAssistTracker.damageStrength() * 0.78f, 255, 100, 60), 2);
        }

        // Flank warnings are two rays at plus and minus 0.66 half-turns, about 119 degrees from
        // straight up, pointing behind the player on each side.
        if (combatAssistTracker.flankLevel() > 0.08f) {
            int color = argb(class_3532.method_15363(combatAssistTracker.flankLevel(), 0.0f, 1.0f) * 0.72f, 255, 70, 120);
            drawAngleRay(context, cx, cy, r, -0.66f, color, 1);
            drawAngleRay(context, cx, cy, r, 0.66f, color, 1);
        }

        if (combatAssistTracker.hasTarget()) {
            RadarPoint point = radarPoint(client, combatAssistTracker.focusPosition(), cx, cy, r, range);
            if (point.visible()) {
                float threat = combatAssistTracker.threatLevel();
                float hit = combatAssistTracker.hitWindow();
                float melee = combatAssistTracker.meleeRangeProgress();
                // The target dot turns green once the hit window exceeds 0.68, gains corner
                // brackets above 0.62 and grows when melee progress passes 0.58.
                int targetColor = hit > 0.68f ? argb(0.96f, 120, 255, 170) : argb(0.92f, 255, 62, 86);
                drawLine(context, cx, cy, point.x(), point.y(), argb(0.18f + threat * 0.38f, 255, 88, 100));
                drawDot(context, point.x(), point.y(), melee > 0.58f ? 4 : 3, targetColor);
                if (hit > 0.62f) {
                    drawBracket(context, point.x(), point.y(), 7, argb(0.82f, 120, 255, 180));
                }
            }

            // The threat and hit-window bars above the radar are drawn whenever there is a target,
            // even when the target itself is outside the radar.
            int threatW = (int) (r * 2 * class_3532.method_15363(combatAssistTracker.threatLevel(), 0.0f, 1.0f));
            int hitW = (int) (r * 2 * class_3532.method_15363(combatAssistTracker.hitWindow(), 0.0f, 1.0f));
            context.method_25294(cx - r, cy - r - 7, cx - r + threatW, cy - r - 5, argb(0.68f, 255, 58, 76));
            context.method_25294(cx - r, cy - r - 4, cx - r + hitW, cy - r - 2, argb(0.68f, 90, 255, 158));
        }
    }

    // Projects a world position into player-relative radar space (forward is up)
    private RadarPoint radarPoint(class_310 client, class_243 pos, int cx, int cy, int radius, float range) {
        // Only the horizontal x and z offsets are used below; height differences do not move the
        // point on the radar.
        class_243 relative = pos.method_1020(client.field_1724.method_19538());
        double yaw = Math.toRadians(client.field_1724.method_36454());
        // Forward and right are the player's facing axes on the ground plane. At yaw 0 forward is
        // +Z and right is -X (yaw grows as the player turns right), so a point 5 blocks ahead
        // lands 5 units "forward" and is drawn above the centre.
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        double forward = relative.field_1352 * forwardX + relative.field_1350 * forwardZ;
        double right = relative.field_1352 * rightX + relative.field_1350 * rightZ;
        double distance = Math.sqrt(forward * forward + right * right);
        // Points beyond 1.12 times the range are hidden; those between the range and that limit
        // are pinned to the edge because clamp is then 1.
        if (distance > range * 1.12) {
            return new RadarPoint(cx, cy, false);
        }
        // Distances scale linearly to the radius: with range 32 and radius 40, a point 16 blocks
        // ahead gives clamp 0.5, scale 20 and is drawn 20 pixels above the centre.
        double clamp = Math.min(1.0, distance / Math.max(1.0f, range));
        double scale = radius * clamp;
        // A point at the player's own position would divide by zero, so it is placed at the centre
        // instead.
        double norm = distance < 0.001 ? 0.0 : (scale / distance);
        int x = cx + (int) Math.round(right * norm);
        int y = cy - (int) Math.round(forward * norm);
        return new RadarPoint(x, y, true);
    }

    private void plotWorldPoint(class_332 context, class_310 client, class_243 pos, int cx, int cy, int r, float range, int color, int dotRadius) {
        RadarPoint point = radarPoint(client, pos, cx, cy, r, range);
        if (!point.visible()) {
            return;
        }
        drawDot(context, point.x(), point.y(), dotRadius, color);
    }

    private static class_243 center(class_238 box) {
        // Averages the box's opposite corners on each axis to get its midpoint.
        return new class_243((box.field_1323 + box.field_1320) * 0.5, (box.field_1322 + box.field_1325) * 0.5, (box.field_1321 + box.field_1324) * 0.5);
    }

    private static void drawDot(class_332 context, int x, int y, int radius, int color) {
        // Fills a square of side 2 * radius + 1 centred on the point; radius 1 gives 3 by 3 and
        // radius 2 gives 5 by 5.
        context.method_25294(x - radius, y - radius, x + radius + 1, y + radius + 1, color);
    }

    private static void drawBracket(class_332 context, int x, int y, int r, int color) {
        // Each corner gets two 4-pixel arms, leaving the sides of the square between the corners
        // open.
        context.method_25294(x - r, y - r, x - r + 4, y - r + 1, color);
        context.method_25294(x - r, y - r, x - r + 1, y - r + 4, color);
        context.method_25294(x + r - 3, y - r, x + r + 1, y - r + 1, color);
        context.method_25294(x + r, y - r, x + r + 1, y - r + 4, color);
        context.method_25294(x - r, y + r, x - r + 4, y + r + 1, color);
        context.method_25294(x - r, y + r - 3, x - r + 1, y + r + 1, color);
        context.method_25294(x + r - 3, y + r, x + r + 1, y + r + 1, color);
        context.method_25294(x + r, y + r - 3, x + r + 1, y + r + 1, color);
    }

    // signedAngle is in half-turns relative to straight up on the radar
    private static void drawAngleRay(class_332 context, int cx, int cy, int r, float signedAngle, int color, int thickness) {
        // Subtracting a quarter turn puts angle 0 straight up; 0.5 points right, -0.5 left and 1
        // straight down, since screen y grows downward.
        double radians = signedAngle * Math.PI - Math.PI / 2.0;
        int x = cx + (int) Math.round(Math.cos(radians) * r);
        int y = cy + (int) Math.round(Math.sin(radians) * r);
        drawLine(context, cx, cy, x, y, color);
        // Thickness above 1 adds copies shifted one pixel right and one pixel down rather than a
        // true wider line.
        if (thickness > 1) {
            drawLine(context, cx + 1, cy, x + 1, y, color);
            drawLine(context, cx, cy + 1, x, y + 1, color);
        }
    }

    private static void drawLine(class_332 context, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        // Steps follow the longer axis so consecutive pixels touch; a line from (0,0) to (4,2)
        // plots five pixels.
        int steps = Math.max(dx, dy);
        if (steps <= 0) {
            // A zero-length line still plots its single start pixel instead of nothing.
            context.method_25294(x1, y1, x1 + 1, y1 + 1, color);
            return;
        }
        for (int i = 0; i <= steps; i++) {
            float t = i / (float) steps;
            int x = Math.round(x1 + (x2 - x1) * t);
            int y = Math.round(y1 + (y2 - y1) * t);
            context.method_25294(x, y, x + 1, y + 1, color);
        }
    }

    private static int argb(float alpha, int red, int green, int blue) {
        // Alpha is scaled to 0..255 with truncation, so 0.5 gives 127, and out-of-range inputs are
        // clamped; argb(0.5, 255, 0, 0) packs to 0x7FFF0000.
        int a = class_3532.method_15340((int) (alpha * 255.0f), 0, 255);
        return (a << 24)
            | (class_3532.method_15340(red, 0, 255) << 16)
            | (class_3532.method_15340(green, 0, 255) << 8)
            | class_3532.method_15340(blue, 0, 255);
    }

    /**
     * When visible is false the coordinates are just the radar centre and callers skip drawing.
     */
    private record RadarPoint(int x, int y, boolean visible) {
    }
}
