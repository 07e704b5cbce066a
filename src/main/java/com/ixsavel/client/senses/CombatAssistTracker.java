/*
 * Turns the entities around the player into combat cues for the HUD and sounds. On each enabled
 * tick, tick fades the damage, last-contact and trail values, runs scan on the configured
 * interval, and watches field_6235 for a new hit. scan finds enemies (class_1588 and class_1657)
 * and aimed projectiles, records trails, queues sound signals and plays cue sounds under per-cue
 * cooldowns. It then picks the focus target from which threat, melee range and hit window are
 * computed. Queued signals wait until feedSoundSignals passes them on, and an auto-pulse request
 * waits until consumeAutoPulseRequest reads it. Disabling wipes the cues through clear.
 */
package com.ixsavel.client.senses;

import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.sound.IxsavelSounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Follows the nearest threat and the combat cues around the player. The scan runs every
 * pvpAssistScanIntervalTicks ticks; fades, cooldowns and the damage check run every tick. Levels
 * run from 0 to 1.
 */
public final class CombatAssistTracker {
    /**
     * A full damage cue of 1 loses 0.025 per tick, so it is gone 40 ticks after the hit.
     */
    private static final float DAMAGE_FADE_TICKS = 40.0F;
    private static final float LAST_CONTACT_FADE_TICKS = 60.0F;
    /**
     * Cooldowns are counted on ticks, which only advances on enabled ticks, so time spent disabled
     * does not run them down.
     */
    private static final int STEP_CUE_COOLDOWN_TICKS = 8;
    private static final int ATTACK_CUE_COOLDOWN_TICKS = 10;
    /**
     * Blocks per tick that give a full-strength trail; a sprint is about 0.28.
     */
    private static final float FULL_TRAIL_SPEED = 0.3F;
    /**
     * Projectiles are aimed at the middle of a standing player, this far above the feet.
     */
    private static final double BODY_CENTER_HEIGHT = 0.9;

    private final IxsavelConfig config;
    private final List<MotionTrail> motionTrails = new ArrayList<>();
    private final List<ProjectileCue> projectileCues = new ArrayList<>();
    private final List<Signal> pendingSignals = new ArrayList<>();
    /**
     * Positions from the previous scan, keyed by method_5628. The whole map is replaced each scan,
     * so an entity missing from one scan has no previous position in the next and leaves no trail
     * on its first scan back.
     */
    private Map<Integer, class_243> lastPositions = new HashMap<>();

    /**
     * clear never resets this counter or the next*Tick deadlines below, so cooldowns stay in force
     * across a disable and re-enable.
     */
    private long ticks;
    private class_1309 focusTarget;
    private class_1309 nearestThreat;
    private float threatLevel;
    private float hitWindow;
    private float meleeRangeProgress;
    private float incomingPressure;
    private float flankLevel;
    private float damageAngle;
    private float damageStrength;
    private class_243 lastContactPosition;
    private float lastContactAlpha;
    /**
     * Read before it is overwritten at the end of tick; only a rise over this value counts as a
     * new hit.
     */
    private int lastHurtTime;
    private boolean autoPulseRequested;
    private long nextAutoPulseTick;
    private long nextStepCueTick;
    private long nextAttackCueTick;
    private long nextHeartbeatTick;

    public CombatAssistTracker(IxsavelConfig config) {
        this.config = config;
    }

    public void tick(class_310 client, boolean enabled) {
        class_746 player = client.field_1724;
        // A pending auto-pulse request is kept, so it fires once the mod is enabled again.
        if (!enabled || !config.pvpAssistEnabled || player == null || client.field_1687 == null) {
            clear();
            return;
        }

        damageStrength = Math.max(0.0F, damageStrength - 1.0F / DAMAGE_FADE_TICKS);
        lastContactAlpha = Math.max(0.0F, lastContactAlpha - 1.0F / LAST_CONTACT_FADE_TICKS);
        // With a lifetime of 20, each trail loses 0.05 alpha per tick. A lifetime of 0 gives an
        // infinite fade in float arithmetic, so every trail is removed on the next tick.
        float trailFade = 1.0F / config.movementTrailLifetimeTicks;
        // The records are immutable, so each trail is rebuilt with the lower alpha rather than
        // changed in place.
        motionTrails.replaceAll(trail -> new MotionTrail(trail.position(), trail.kind(), trail.strength(), trail.alpha() - trailFade));
        motionTrails.removeIf(trail -> trail.alpha() <= 0.0F);

        // Post-incremented, so the scan runs on the first enabled tick, then every N ticks.
        if (ticks++ % config.pvpAssistScanIntervalTicks == 0) {
            scan(client, player);
        }

        // hurtTime jumps to 10 on a hit and then counts down, so a rise means a new hit.
        if (player.field_6235 > lastHurtTime) {
            requestAutoPulse();
            // When method_6065 gives null, the hit is put on nearestThreat from the latest scan,
            // which can be up to one scan interval old.
            class_1309 source = player.method_6065() != null ? player.method_6065() : nearestThreat;
            if (config.damageDirectionEnabled && source != null) {
                damageAngle = angleFromFacing(player, source.method_19538());
                damageStrength = 1.0F;
            }
        }
        lastHurtTime = player.field_6235;
    }

    private void scan(class_310 client, class_746 player) {
        class_243 origin = player.method_19538();
        float radius = config.pvpAssistRadius;
        // The search uses the larger of the two radii, so projectiles beyond pvpAssistRadius are
        // still found when projectileAlertRadius is larger.
        double reach = Math.max(radius, config.projectileAlertRadius);
        Map<Integer, class_243> positions = new HashMap<>();
        class_1309 nearestPlayer = null;
        class_1309 nearestHostile = null;
        double playerDistance = Double.MAX_VALUE;
        double hostileDistance = Double.MAX_VALUE;
        float pressure = 0.0F;
        float flank = 0.0F;
        boolean stepped = false;
        boolean swung = false;
        projectileCues.clear();

        class_238 box = class_238.method_30048(origin, reach * 2.0, reach * 2.0, reach * 2.0);
        for (class_1297 entity : client.field_1687.method_8333(player, box, candidate -> candidate.method_5805())) {
            double distance = Math.sqrt(entity.method_5858(player));
            if (entity instanceof class_1676) {
                // Only a projectile whose flight points at the player counts.
                class_243 toPlayer = origin.method_1031(0.0, BODY_CENTER_HEIGHT, 0.0).method_1020(entity.method_19538()).method_1029();
                if (config.projectileAlertEnabled && distance <= config.projectileAlertRadius
                        && entity.method_18798().method_1029().method_1026(toPlayer) >= config.projectileThreatDot) {
                    // Alpha falls with distance: an arrow 8 blocks away under a 16-block alert
                    // radius gives 0.5.
                    projectileCues.add(new ProjectileCue(entity.method_19538(), (float) (1.0 - distance / config.projectileAlertRadius)));
                }
                // A projectile is never treated as a living enemy, even when it is not counted as
                // a threat.
                continue;
            }
            if (!(entity instanceof class_1309 living) || distance > radius) {
                continue;
            }

            class_243 position = living.method_19538();
            class_243 previous = lastPositions.get(living.method_5628());
            positions.put(living.method_5628(), position);
            boolean enemy = living instanceof class_1588 || living instanceof class_1657;
            // The squared threshold of 1.0E-4 means the entity must have moved at least 0.01
            // blocks.
            boolean moved = previous != null && previous.method_1025(position) > 1.0E-4;
            if (moved) {
                // Speed is blocks per tick averaged over the scan interval: 1.2 blocks over 4
                // ticks gives 0.3, which is full trail strength.
                float speed = (float) Math.sqrt(previous.method_1025(position)) / config.pvpAssistScanIntervalTicks;
                float strength = Math.min(1.0F, speed / FULL_TRAIL_SPEED);
                if (config.movementTrailsEnabled) {
                    motionTrails.add(new MotionTrail(position, trailKind(living), strength, 1.0F));
                }
                // An entity that trailKind would mark STEALTH gives no step signal. Several
                // entities may queue signals in one scan, but stepped lets only one sound play.
                if (enemy && !living.method_5715() && config.footstepCueEnabled && ticks >= nextStepCueTick) {
                    pendingSignals.add(new Signal(position, strength, SoundTracker.SignalType.MOVEMENT));
                    stepped = true;
                }
            }
            if (!enemy) {
                continue;
            }

            // Closeness runs from 1 at the player to 0 at the radius. An enemy at 8 under radius
            // 16 adds 0.5 when closing in and 0.25 otherwise.
            float closeness = (float) (1.0 - distance / radius);
            // A threat that is not closing in weighs half.
            boolean closing = moved && previous.method_1025(origin) > position.method_1025(origin);
            pressure += closing ? closeness : closeness * 0.5F;
            // More than 90 degrees off the facing is more than half a turn either way.
            if (Math.abs(angleFromFacing(player, position)) > 0.5F) {
                flank = Math.max(flank, closeness);
            }
            if (living.field_6252 && config.enemyAttackSoundEnabled && ticks >= nextAttackCueTick) {
                pendingSignals.add(new Signal(position, 1.0F, SoundTracker.SignalType.IMPACT));
                swung = true;
            }
            // The nearest player and the nearest hostile are tracked apart so duel mode can prefer
            // the player.
            if (living instanceof class_1657 && distance < playerDistance) {
                nearestPlayer = living;
                playerDistance = distance;
            } else if (living instanceof class_1588 && distance < hostileDistance) {
                nearestHostile = living;
                hostileDistance = distance;
            }
        }
        // Replacing the map drops entries for entities that left range or died.
        lastPositions = positions;

        if (stepped) {
            player.method_5783(IxsavelSounds.STEP_CUE, config.soundVolume * config.pvpStepCueVolume, 1.0F);
            nextStepCueTick = ticks + STEP_CUE_COOLDOWN_TICKS;
        }
        if (swung) {
            player.method_5783(IxsavelSounds.ENEMY_ATTACK, config.soundVolume, 1.0F);
            nextAttackCueTick = ticks + ATTACK_CUE_COOLDOWN_TICKS;
        }
        // Two closing enemies at closeness 0.6 sum to 1.2, which is capped to 1.
        incomingPressure = config.enemyPressureEnabled ? Math.min(1.0F, pressure) : 0.0F;
        flankLevel = config.flankDetectionEnabled ? flank : 0.0F;

        // A tie goes to the player. With neither found, both distances stay at MAX_VALUE and the
        // result is nearestPlayer, which is null.
        nearestThreat = playerDistance <= hostileDistance ? nearestPlayer : nearestHostile;
        // Duel mode puts any player in range before every mob.
        class_1309 target = config.duelModeEnabled && nearestPlayer != null ? nearestPlayer : nearestThreat;
        if (target != focusTarget) {
            if (target != null) {
                lastContactAlpha = 0.0F;
                requestAutoPulse();
            } else if (config.lastContactEchoEnabled) {
                lastContactPosition = focusTarget.method_19538();
                lastContactAlpha = 1.0F;
            }
            focusTarget = target;
        }
        if (target == null) {
            threatLevel = 0.0F;
            hitWindow = 0.0F;
            meleeRangeProgress = 0.0F;
            return;
        }

        float distance = target.method_5739(player);
        // With radius 16 and distance 4, the level is 0.75. It becomes 1.0 when the target's
        // field_6252 is set.
        threatLevel = class_3532.method_15363(1.0F - distance / radius + (target.field_6252 ? 0.25F : 0.0F), 0.0F, 1.0F);
        // 1 within the melee range, falling to 0 at twice that.
        meleeRangeProgress = config.attackRangeIndicatorEnabled ? class_3532.method_15363(2.0F - distance / config.pvpMeleeCueRange, 0.0F, 1.0F) : 0.0F;
        // Multiplied by method_7261(0.0F), so hitWindow is 0 whenever either factor is 0.
        hitWindow = player.method_7261(0.0F) * meleeRangeProgress;

        float halfRadius = radius * 0.5F;
        if (config.heartbeatProximitySoundEnabled && distance <= halfRadius && ticks >= nextHeartbeatTick) {
            float near = 1.0F - distance / halfRadius;
            // Strength runs from 0.5 at half the radius to 1 when touching.
            pendingSignals.add(new Signal(target.method_19538(), 0.5F + near * 0.5F, SoundTracker.SignalType.HEARTBEAT));
            player.method_5783(IxsavelSounds.HEARTBEAT, config.soundVolume * config.pvpHeartbeatVolume, 1.0F);
            // 30 ticks apart at half the radius, down to 8 when touching.
            nextHeartbeatTick = ticks + 8 + Math.round(22.0F * (1.0F - near));
        }
    }

    /**
     * A request made during the cooldown is dropped, not queued for later.
     */
    private void requestAutoPulse() {
        if (config.autoCombatPulseEnabled && ticks >= nextAutoPulseTick) {
            autoPulseRequested = true;
            nextAutoPulseTick = ticks + config.autoCombatPulseCooldownTicks;
        }
    }

    /**
     * Leaves ticks, every next*Tick deadline, lastHurtTime, damageAngle, lastContactPosition and
     * autoPulseRequested as they are.
     */
    private void clear() {
        focusTarget = null;
        nearestThreat = null;
        threatLevel = 0.0F;
        hitWindow = 0.0F;
        meleeRangeProgress = 0.0F;
        incomingPressure = 0.0F;
        flankLevel = 0.0F;
        damageStrength = 0.0F;
        lastContactAlpha = 0.0F;
        motionTrails.clear();
        projectileCues.clear();
        pendingSignals.clear();
        lastPositions.clear();
    }

    /**
     * Half-turns from the player's facing on the axes of IxsavelHud.radarPoint: 0 ahead, +0.5
     * right, -0.5 left, ±1 behind.
     */
    private static float angleFromFacing(class_746 player, class_243 position) {
        class_243 relative = position.method_1020(player.method_19538());
        double yaw = Math.toRadians(player.method_36454());
        // With yaw 0, a position at (-5, 0, 0) relative to the player gives forward 0 and right 5.
        // atan2 then yields π/2, which divides to 0.5: right.
        double forward = relative.field_1352 * -Math.sin(yaw) + relative.field_1350 * Math.cos(yaw);
        double right = relative.field_1352 * -Math.cos(yaw) - relative.field_1350 * Math.sin(yaw);
        return (float) (Math.atan2(right, forward) / Math.PI);
    }

    /**
     * The checks run in order, so a sneaking entity that also sprints is STEALTH, and any
     * sprinting entity is SPRINT whatever its type.
     */
    private static TrailKind trailKind(class_1309 living) {
        if (living.method_5715()) {
            return TrailKind.STEALTH;
        }
        if (living.method_5624()) {
            return TrailKind.SPRINT;
        }
        if (living instanceof class_1657) {
            return TrailKind.PLAYER;
        }
        return living instanceof class_1588 ? TrailKind.HOSTILE : TrailKind.PASSIVE;
    }

    /**
     * The queue is emptied after delivery, so each signal reaches the SoundTracker once.
     */
    public void feedSoundSignals(SoundTracker soundTracker) {
        for (Signal signal : pendingSignals) {
            soundTracker.addSignal(signal.position(), signal.strength(), signal.type());
        }
        pendingSignals.clear();
    }

    /**
     * True once per request; the request is cleared by the call.
     */
    public boolean consumeAutoPulseRequest() {
        boolean requested = autoPulseRequested;
        autoPulseRequested = false;
        return requested;
    }

    public class_1309 focusTarget() {
        return focusTarget;
    }

    public boolean hasTarget() {
        return focusTarget != null;
    }

    /**
     * Dereferences focusTarget, so call it only while hasTarget() is true.
     */
    public class_243 focusPosition() {
        return focusTarget.method_19538();
    }

    public float threatLevel() {
        return threatLevel;
    }

    public float hitWindow() {
        return hitWindow;
    }

    public float meleeRangeProgress() {
        return meleeRangeProgress;
    }

    public float incomingPressure() {
        return incomingPressure;
    }

    public float flankLevel() {
        return flankLevel;
    }

    public boolean hasDamageCue() {
        return damageStrength > 0.0F;
    }

    public float damageAngle() {
        return damageAngle;
    }

    public float damageStrength() {
        return damageStrength;
    }

    public boolean hasLastContact() {
        return lastContactAlpha > 0.0F;
    }

    public class_243 lastContactPosition() {
        // The position is kept after the alpha reaches 0, so read it only while hasLastContact()
        // is true.
        return lastContactPosition;
    }

    public float lastContactAlpha() {
        return lastContactAlpha;
    }

    /**
     * The live lists; trails fade every tick and the next scan refills the projectile cues.
     */
    public List<MotionTrail> motionTrails() {
        return motionTrails;
    }

    public List<ProjectileCue> projectileCues() {
        return projectileCues;
    }

    /**
     * Alpha starts at 1 and drops each tick by 1 / movementTrailLifetimeTicks until the trail is
     * removed.
     */
    public record MotionTrail(class_243 position, TrailKind kind, float strength, float alpha) {
    }

    public record ProjectileCue(class_243 position, float alpha) {
    }

    /**
     * Held in pendingSignals until feedSoundSignals hands them over.
     */
    private record Signal(class_243 position, float strength, SoundTracker.SignalType type) {
    }

    public enum TrailKind {
        PLAYER,
        HOSTILE,
        PASSIVE,
        SPRINT,
        STEALTH
    }
}
