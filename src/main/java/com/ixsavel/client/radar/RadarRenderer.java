/*
 * Draws glowing world-space outlines each frame from the state read out of a RadarPulse, a
 * HeatDetector and a CombatAssistTracker. render exits early when the radar is disabled, when
 * required context is missing, or when nothing would be visible. Otherwise it pushes a
 * camera-relative transform and draws either the live pulse layers (blocks and entities) or the
 * persistent fallback layer. It then always adds the combat focus, trails, projectile cues and
 * heat, and pops the transform. Every outline goes through drawBox, with a colour from a switch
 * helper and an alpha built from distance fade, pulse strength and sine flicker. Nested boxes with
 * shrinking margins and rising alpha give each target a soft halo.
 */
package com.ixsavel.client.radar;

import com.ixsavel.client.senses.CombatAssistTracker;
import com.ixsavel.client.senses.HeatDetector;
import com.ixsavel.client.senses.PlayerStateTracker;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9974;

/**
 * World-space visual layer for the echo radar.
 */
public final class RadarRenderer {
    /**
     * The renderer keeps no per-frame state of its own; all three sources are queried again on
     * every call to render.
     */
    private final RadarPulse radarPulse;
    private final HeatDetector heatDetector;
    private final CombatAssistTracker combatAssistTracker;

    public RadarRenderer(RadarPulse radarPulse, HeatDetector heatDetector, CombatAssistTracker combatAssistTracker) {
        this.radarPulse = radarPulse;
        this.heatDetector = heatDetector;
        this.combatAssistTracker = combatAssistTracker;
    }

    public void render(WorldRenderContext context, boolean enabled) {
        if (!enabled) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Stops here because later layers measure distances against client.field_1724 and look
        // entities up through client.field_1687.
        if (client.field_1724 == null || context.world() == null) {
            return;
        }

        class_4597 consumers = context.consumers();
        if (consumers == null) {
            return;
        }

        // tickDelta feeds both the pulse strength and the sine phases below, so animations move
        // smoothly between ticks.
        float tickDelta = context.tickCounter().method_60637(false);
        float pulseStrength = radarPulse.getPulseStrength(tickDelta);
        boolean hasPersistentVision = !radarPulse.persistentEntities().isEmpty() || !radarPulse.persistentBlocks().isEmpty();
        boolean hasCombatFocus = combatAssistTracker.hasTarget() || combatAssistTracker.hasLastContact()
                || !combatAssistTracker.motionTrails().isEmpty() || !combatAssistTracker.projectileCues().isEmpty();
        // Uses the same 0.012 threshold as the branch further down, so a frame skipped here is one
        // where no layer would draw anything. Skipping happens before the push, which keeps the
        // push and pop balanced.
        if (pulseStrength <= 0.012f && heatDetector.sources().isEmpty() && !hasCombatFocus && !hasPersistentVision) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        class_243 camera = context.camera().method_19326();
        matrices.method_22903();
        // Shift by the negative camera position so boxes given in world coordinates land in the
        // right place relative to the camera. This is paired with the pop at the end, which
        // has to run on every path past this point.
        matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);

        // The line buffer takes every outline; the second buffer is used only for the filled heat
        // boxes in renderHeat.
        class_4588 lineConsumer = consumers.getBuffer(class_1921.method_23594());
        class_4588 heatConsumer = consumers.getBuffer(class_1921.method_49047());

        // A pulse stronger than 0.012 replaces the persistent layer entirely, so the persistent
        // outlines appear only between pulses.
        if (pulseStrength > 0.012f) {
            renderBlocks(matrices, lineConsumer, pulseStrength);
            renderEntities(client, matrices, lineConsumer, pulseStrength, tickDelta);
        } else {
            renderPersistentAssist(client, matrices, lineConsumer, tickDelta);
        }
        renderCombatFocus(client, matrices, lineConsumer, tickDelta);
        renderCombatTrails(matrices, lineConsumer);
        renderProjectileCues(matrices, lineConsumer);
        renderHeat(matrices, lineConsumer, heatConsumer);

        matrices.method_22909();
    }

    private void renderBlocks(class_4587 matrices, class_4588 consumer, float pulseStrength) {
        // Flooring the radius at 1 keeps the fade division finite when the last pulse radius is
        // zero.
        double maxDistance = Math.max(1.0, radarPulse.getLastPulseRadius());
        for (RadarPulse.RadarBlock block : radarPulse.blocks()) {
            // With a radius of 12, a block at distance 6 fades to 0.5; beyond about 82% of the
            // radius the fade holds at 0.18.
            float distanceFade = (float) Math.max(0.18, 1.0 - block.distance() / maxDistance);
            float alpha = (radarPulse.isActivePulse() ? 1.0f : 0.84f) * pulseStrength * distanceFade;
            // Example: an active pulse at strength 0.5 with fade 0.5 gives 0.25 × 2.55 = 0.6375,
            // which becomes about 0.752 after the INTERACTIVE boost.
            alpha *= 2.55f;
            if (block.kind() == RadarPulse.RadarBlock.Kind.INTERACTIVE) {
                alpha *= 1.18f;
            }
            if (block.kind() == RadarPulse.RadarBlock.Kind.LAVA || block.kind() == RadarPulse.RadarBlock.Kind.HEAT) {
                alpha *= 1.26f;
            }
            // Faint blocks are dropped before any colour or box work.
            if (alpha < 0.026f) {
                continue;
            }

            float[] color = glowFor(block.kind());
            // The per-kind base margin widens interactive and hot blocks slightly.
            double expand = switch (block.kind()) {
                case INTERACTIVE -> 0.044;
                case LAVA, HEAT -> 0.038;
                default -> 0.02;
            };
            // The three boxes, from outermost to innermost, have margins of expand + 0.092, expand
            // + 0.047 and expand, at 22%, 50% and 96% of alpha, each capped at 1.
            drawBox(matrices, consumer, new class_238(block.pos()).method_1014(expand + 0.092), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.22f));
            drawBox(matrices, consumer, new class_238(block.pos()).method_1014(expand + 0.047), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.50f));
            drawBox(matrices, consumer, new class_238(block.pos()).method_1014(expand), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.96f));
        }
    }

    private void renderEntities(class_310 client, class_4587 matrices, class_4588 consumer, float pulseStrength, float tickDelta) {
        double maxDistance = Math.max(1.0, radarPulse.getLastPulseRadius());
        // heartbeat swings between 0.72 and 1.0, driven by method_8510 plus tickDelta.
        float heartbeat = 0.86f + (float) Math.sin((client.field_1687.method_8510() + tickDelta) * 0.23f) * 0.14f;
        for (RadarPulse.RadarEntity sample : radarPulse.entities()) {
            // When the entity id still resolves, its current box and distance are used so the
            // outline follows movement. Otherwise the snapshot stored in the sample is drawn.
            class_1297 live = client.field_1687.method_8469(sample.id());
            class_238 box = live != null ? live.method_5829() : sample.box();
            double distance = live != null ? live.method_5739(client.field_1724) : sample.distance();
            float distanceFade = (float) Math.max(0.22, 1.0 - distance / maxDistance);
            float alpha = pulseStrength * distanceFade;
            alpha *= 2.35f;
            // The cutoff is checked before the heartbeat or the 0.60 factor are applied, so those
            // can lower alpha below 0.028 and the box is still drawn.
            if (alpha < 0.028f) {
                continue;
            }

            float[] color;
            // The player test uses the live lookup, so a sample whose entity no longer resolves
            // falls through to the living or non-living colours.
            if (live instanceof class_1657 playerEntity) {
                color = playerGlow(PlayerStateTracker.stateOf(playerEntity));
            } else if (sample.living()) {
                alpha *= heartbeat;
                color = new float[]{1.0f, 0.10f, 0.32f};
            } else {
                alpha *= 0.60f;
                color = new float[]{1.0f, 0.86f, 0.74f};
            }

            drawBox(matrices, consumer, box.method_1014(0.150), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.30f));
            drawBox(matrices, consumer, box.method_1014(0.085), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.58f));
            drawBox(matrices, consumer, box.method_1014(0.040), color[0], color[1], color[2], Math.min(1.0f, alpha * 0.96f));
        }
    }

    private void renderPersistentAssist(class_310 client, class_4587 matrices, class_4588 consumer, float tickDelta) {
        // This layer fades over a fixed 18-block range instead of the last pulse radius.
        double maxDistance = 18.0;
        // timePulse ranges from 0.56 to 1.0, a slower and deeper flicker than the pulse heartbeat.
        float timePulse = 0.78f + (float) Math.sin((client.field_1687.method_8510() + tickDelta) * 0.12f) * 0.22f;

        // Up to 110 blocks are drawn per frame. After more than 76, only important kinds are still
        // drawn. The loop uses continue, not break, so important blocks later in the list can
        // still use the remaining slots.
        int blockDrawn = 0;
        for (RadarPulse.RadarBlock block : radarPulse.persistentBlocks()) {
            if (blockDrawn >= 110) {
                break;
            }
            float distanceFade = (float) Math.max(0.12, 1.0 - block.distance() / maxDistance);
            // A block is important when its kind's priority is at least HEAT's, whatever ordering
            // Kind.priority defines.
            boolean important = block.kind().priority() >= RadarPulse.RadarBlock.Kind.HEAT.priority();
            float alpha = (important ? 0.88f : 0.38f) * distanceFade * timePulse;
            if (!important && blockDrawn > 76) {
                continue;
            }

            float[] color = glowFor(block.kind());
            class_238 box = new class_238(block.pos()).method_1014(block.kind() == RadarPulse.RadarBlock.Kind.INTERACTIVE ? 0.055 : 0.026);
            // Only important blocks get the outer halo, capped at 0.36; every drawn block gets the
            // core box, capped at 0.64.
            if (important) {
                drawBox(matrices, consumer, box.method_1014(0.075), color[0], color[1], color[2], Math.min(0.36f, alpha * 0.55f));
            }
            drawBox(matrices, consumer, box, color[0], color[1], color[2], Math.min(0.64f, alpha));
            blockDrawn++;
        }

        for (RadarPulse.RadarEntity sample : radarPulse.persistentEntities()) {
            class_1297 live = client.field_1687.method_8469(sample.id());
            // Skips the sample whose live entity is client.field_1724 itself.
            if (live == client.field_1724) {
                continue;
            }
            class_238 box = live != null ? live.method_5829() : sample.box();
            double distance = live != null ? live.method_5739(client.field_1724) : sample.distance();
            float distanceFade = (float) Math.max(0.16, 1.0 - distance / maxDistance);
            float alpha = Math.min(1.0f, 0.82f * distanceFade * timePulse);

            float[] color;
            if (live instanceof class_1657 playerEntity) {
                color = playerGlow(PlayerStateTracker.stateOf(playerEntity));
                alpha *= 1.22f;
            } else if (sample.living()) {
                color = new float[]{1.0f, 0.12f, 0.30f};
            } else {
                color = new float[]{1.0f, 0.88f, 0.72f};
                alpha *= 0.55f;
            }
            // Here the cutoff comes after the per-type multipliers, unlike in renderEntities.
            if (alpha < 0.035f) {
                continue;
            }

            drawBox(matrices, consumer, box.method_1014(0.105), color[0], color[1], color[2], Math.min(0.40f, alpha * 0.44f));
            drawBox(matrices, consumer, box.method_1014(0.040), color[0], color[1], color[2], alpha);
        }
    }

    /**
     * A living focus target is drawn and the method returns, so the last-contact ghost appears
     * only when there is no living focus.
     */
    private void renderCombatFocus(class_310 client, class_4587 matrices, class_4588 consumer, float tickDelta) {
        class_1309 target = combatAssistTracker.focusTarget();
        if (target != null && target.method_5805()) {
            float hit = combatAssistTracker.hitWindow();
            float threat = combatAssistTracker.threatLevel();
            float pressure = combatAssistTracker.incomingPressure();
            // Example: threat 0.5 and hit 0.4 give 0.42 + 0.24 + 0.12 = 0.78 before the heartbeat.
            float alpha = Math.min(1.0f, 0.42f + threat * 0.48f + hit * 0.30f);
            // A hit window above 0.68 takes priority over pressure above 0.55 when the colour is
            // chosen.
            float[] color = hit > 0.68f ? new float[]{0.82f, 1.0f, 0.88f}
                    : pressure > 0.55f ? new float[]{1.0f, 0.30f, 0.22f}
                    : new float[]{0.92f, 0.96f, 1.0f};
            class_238 box = target.method_5829();
            // Varies between 0.76 and 1.0.
            float heartbeat = 0.88f + (float) Math.sin((client.field_1687.method_8510() + tickDelta) * 0.24f) * 0.12f;
            alpha *= heartbeat;
            drawBox(matrices, consumer, box.method_1014(0.230), color[0], color[1], color[2], Math.min(0.72f, alpha * 0.26f));
            drawBox(matrices, consumer, box.method_1014(0.128), color[0], color[1], color[2], Math.min(0.90f, alpha * 0.54f));
            drawBox(matrices, consumer, box.method_1014(0.056), color[0], color[1], color[2], Math.min(1.0f, alpha));
            return;
        }

        if (combatAssistTracker.hasLastContact()) {
            class_243 pos = combatAssistTracker.lastContactPosition();
            float alpha = combatAssistTracker.lastContactAlpha() * 0.52f;
            // Lifting pos by 0.90, half of the 1.80 height, makes a box centred there rest on the
            // contact position.
            class_238 ghost = class_238.method_30048(pos.method_1031(0, 0.90, 0), 0.74, 1.80, 0.74);
            drawBox(matrices, consumer, ghost.method_1014(0.080), 0.86f, 0.92f, 1.0f, alpha * 0.58f);
            drawBox(matrices, consumer, ghost.method_1014(0.025), 0.96f, 0.98f, 1.0f, alpha);
        }
    }

    private void renderCombatTrails(class_4587 matrices, class_4588 consumer) {
        for (CombatAssistTracker.MotionTrail trail : combatAssistTracker.motionTrails()) {
            // A trail of strength 0 keeps 0.32 of its alpha, and one of strength 1 gets 1.04 of
            // it, so the inner box is clamped to 1.
            float alpha = trail.alpha() * (0.32f + trail.strength() * 0.72f);
            if (alpha < 0.025f) {
                continue;
            }
            float[] color = trailColor(trail.kind());
            // Each trail point is a thin 0.32-wide slab raised 0.06 above its position.
            class_238 step = class_238.method_30048(trail.position().method_1031(0, 0.06, 0), 0.32, 0.035, 0.32);
            drawBox(matrices, consumer, step.method_1014(0.040), color[0], color[1], color[2], alpha * 0.44f);
            drawBox(matrices, consumer, step, color[0], color[1], color[2], Math.min(1.0f, alpha));
        }
    }

    private void renderProjectileCues(class_4587 matrices, class_4588 consumer) {
        for (CombatAssistTracker.ProjectileCue cue : combatAssistTracker.projectileCues()) {
            float alpha = cue.alpha();
            // Cues below 0.035 alpha are skipped instead of drawn nearly invisible.
            if (alpha < 0.035f) {
                continue;
            }
            // Each cue gets a 0.36 cube around its position, plus a wider halo at 48% alpha.
            class_238 box = class_238.method_30048(cue.position(), 0.36, 0.36, 0.36);
            drawBox(matrices, consumer, box.method_1014(0.120), 1.0f, 1.0f, 0.90f, alpha * 0.48f);
            drawBox(matrices, consumer, box.method_1014(0.040), 1.0f, 1.0f, 1.0f, alpha);
        }
    }

    private void renderHeat(class_4587 matrices, class_4588 lineConsumer, class_4588 fillConsumer) {
        for (HeatDetector.HeatSource source : heatDetector.sources()) {
            // The 7.5 cutoff matches the fade divisor, so any source that passes has a fade
            // between 0 and 1.
            if (source.distance() > 7.5) {
                continue;
            }
            // Example: distance 3 and heat 0.8 give (1 − 0.4) × 0.8 = 0.48.
            float alpha = (float) Math.max(0.0, 1.0 - source.distance() / 7.5) * source.heat();
            if (alpha < 0.016f) {
                continue;
            }
            // Hotter sources get larger boxes: heat 0.8 gives a margin of 0.18 + 0.272 = 0.452.
            double expand = 0.18 + source.heat() * 0.34;
            class_238 box = new class_238(source.pos()).method_1014(expand);
            // The filled box goes to the fill buffer using the box's min and max corners. Its
            // alpha is capped at 0.26, so with alpha 0.48 it draws at 0.072.
            class_9974.method_62300(matrices, fillConsumer, box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324, 1.0f, 0.20f, 0.02f, Math.min(0.26f, alpha * 0.15f));
            drawBox(matrices, lineConsumer, box.method_1014(0.100), 1.0f, 0.32f, 0.0f, Math.min(0.50f, alpha * 0.34f));
            drawBox(matrices, lineConsumer, box.method_1014(0.035), 1.0f, 0.72f, 0.12f, Math.min(0.90f, alpha * 0.62f));
        }
    }

    /**
     * Every outline in this renderer passes through this one wrapper around
     * class_9974.method_62295.
     */
    private static void drawBox(class_4587 matrices, class_4588 consumer, class_238 box, float red, float green, float blue, float alpha) {
        class_9974.method_62295(matrices, consumer, box, red, green, blue, alpha);
    }

    /**
     * The switch expression has no default, so adding a Kind without a case here stops
     * compilation; each call returns a new array.
     */
    private static float[] glowFor(RadarPulse.RadarBlock.Kind kind) {
        return switch (kind) {
            case WATER -> new float[]{0.58f, 0.76f, 1.0f};
            case LAVA -> new float[]{1.0f, 0.42f, 0.08f};
            case HEAT -> new float[]{1.0f, 0.68f, 0.18f};
            case INTERACTIVE -> new float[]{1.0f, 0.96f, 0.66f};
            case FLUID -> new float[]{0.70f, 0.92f, 1.0f};
            case SOLID -> new float[]{0.74f, 0.82f, 0.84f};
        };
    }

    /**
     * Maps each tracked player state to an outline colour; the HOSTILE and STEALTH colours match
     * those in trailColor.
     */
    private static float[] playerGlow(PlayerStateTracker.EmotionalState state) {
        return switch (state) {
            case CALM -> new float[]{0.78f, 1.0f, 0.88f};
            case AGITATED -> new float[]{1.0f, 0.92f, 0.58f};
            case HOSTILE -> new float[]{1.0f, 0.28f, 0.22f};
            case STEALTH -> new float[]{0.72f, 0.70f, 1.0f};
        };
    }

    /**
     * Trail colours per kind; like the other helpers, this switch must cover every constant to
     * compile.
     */
    private static float[] trailColor(CombatAssistTracker.TrailKind kind) {
        return switch (kind) {
            case PLAYER -> new float[]{0.92f, 0.96f, 1.0f};
            case HOSTILE -> new float[]{1.0f, 0.28f, 0.22f};
            case PASSIVE -> new float[]{0.72f, 0.96f, 0.78f};
            case SPRINT -> new float[]{1.0f, 0.78f, 0.36f};
            case STEALTH -> new float[]{0.72f, 0.70f, 1.0f};
        };
    }
}
