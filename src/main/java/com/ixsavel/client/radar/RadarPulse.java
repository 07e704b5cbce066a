/*
 * Scans the blocks and entities around the player into cached lists that the radar display reads
 * through the getters. Each pulse rebuilds `cachedBlocks` and `cachedEntities` within the pulse
 * radius and restarts the fade read by `getPulseStrength`. The per-tick loop fires passive pulses,
 * `triggerActive` fires active pulses behind a cooldown, and `triggerCombatAssist` fires with no
 * cooldown. A separate, smaller persistent scan refills `persistentBlocks` and
 * `persistentEntities` on its own timer. Block samples are ranked by kind priority and then by
 * distance before they are cut to configured caps.
 */
package com.ixsavel.client.radar;

import com.ixsavel.client.config.IxsavelConfig;
import com.ixsavel.sound.IxsavelSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2281;
import net.minecraft.class_2304;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_638;

public final class RadarPulse {
	private final IxsavelConfig config;
	private final List<RadarBlock> cachedBlocks = new ArrayList<>();
	private final List<RadarEntity> cachedEntities = new ArrayList<>();
	private final List<RadarBlock> persistentBlocks = new ArrayList<>();
	private final List<RadarEntity> persistentEntities = new ArrayList<>();

	private int passiveTimer;
	private int cooldownTicks;
	/**
	 * Starts far past any pulse length, so a strength computed from it clamps to full progress and
	 * fades to 0.
	 */
	private int pulseAgeTicks = 9999;
	private int pulseDurationTicks;
	private int lastPulseRadius;
	private int persistentScanTimer;
	private boolean activePulse;

	public RadarPulse(IxsavelConfig config) {
		this.config = config;
		// The first passive pulse comes after half an interval, at least one tick; an interval of
		// 40 fires on the 20th tick.
		this.passiveTimer = Math.max(1, config.passivePulseIntervalTicks / 2);
	}

	public void tick(class_310 client, boolean enabled) {
		// While disabled or without a world, all four lists are emptied each tick, but the
		// cooldown and timers keep their values.
		if (!enabled || client.field_1724 == null || client.field_1687 == null) {
			cachedBlocks.clear();
			cachedEntities.clear();
			persistentBlocks.clear();
			persistentEntities.clear();
			return;
		}

		if (cooldownTicks > 0) {
			cooldownTicks--;
		}

		pulseAgeTicks++;
		passiveTimer--;
		if (passiveTimer <= 0) {
			emit(client, false);
			passiveTimer = Math.max(1, config.passivePulseIntervalTicks);
		}

		// The post-increment makes the first enabled tick scan, with the counter at 0, and then
		// every interval; with 20 the scans fall at counts 0, 20 and 40.
		if (config.persistentRadarEnabled && persistentScanTimer++ % Math.max(1, config.persistentRadarScanIntervalTicks) == 0) {
			rebuildPersistentRadar(client);
		}
	}

	public boolean triggerActive(class_310 client) {
		if (client.field_1724 == null || client.field_1687 == null || cooldownTicks > 0) {
			return false;
		}
		emit(client, true);
		// The cooldown starts only after a successful emit; a configured cooldown of 0 allows a
		// new active pulse on every call.
		cooldownTicks = config.activePulseCooldownTicks;
		return true;
	}

	public void triggerCombatAssist(class_310 client) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}
		// Combat assist skips the cooldown and floors duration at 8 and radius at 5, but scans
		// with the passive filters.
		activePulse = true;
		pulseAgeTicks = 0;
		pulseDurationTicks = Math.max(8, config.autoCombatPulseDurationTicks);
		lastPulseRadius = Math.max(5, config.autoCombatPulseRadius);
		rebuildCache(client, lastPulseRadius, false);
		client.field_1724.method_5783(IxsavelSounds.PULSE_PASSIVE, config.soundVolume * 0.10F, 1.08F);
	}

	private void emit(class_310 client, boolean active) {
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		activePulse = active;
		pulseAgeTicks = 0;
		pulseDurationTicks = active ? config.activePulseDurationTicks : config.passivePulseDurationTicks;
		lastPulseRadius = active ? config.activePulseRadius : config.passivePulseRadius;
		rebuildCache(client, lastPulseRadius, active);

		float volume = active ? config.soundVolume * 0.48F : config.soundVolume * 0.13F;
		float pitch = active ? 0.82F : 0.72F;
		client.field_1724.method_5783(active ? IxsavelSounds.PULSE_ACTIVE : IxsavelSounds.PULSE_PASSIVE, volume, pitch);
	}

	private void rebuildCache(class_310 client, int radius, boolean active) {
		cachedBlocks.clear();
		cachedEntities.clear();

		class_638 world = client.field_1687;
		class_243 origin = client.field_1724.method_19538();
		class_2338 center = client.field_1724.method_24515();
		int radiusSquared = radius * radius;
		// The vertical reach is capped at 8 for active pulses and 6 for passive ones, so radius 12
		// passive scans y only within ±6.
		int verticalRadius = Math.min(radius, active ? 8 : 6);

		List<RadarBlock> candidates = new ArrayList<>(Math.min(config.maxCachedBlocks * 2, 4096));
		class_2338.class_2339 mutable = new class_2338.class_2339();
		for (int x = center.method_10263() - radius; x <= center.method_10263() + radius; x++) {
			for (int y = center.method_10264() - verticalRadius; y <= center.method_10264() + verticalRadius; y++) {
				for (int z = center.method_10260() - radius; z <= center.method_10260() + radius; z++) {
					int dx = x - center.method_10263();
					int dy = y - center.method_10264();
					int dz = z - center.method_10260();
					// Integer offsets from the player's block keep only a sphere, which the
					// vertical cap then clips top and bottom.
					if (dx * dx + dy * dy + dz * dz > radiusSquared) {
						continue;
					}

					mutable.method_10103(x, y, z);
					class_2680 state = world.method_8320(mutable);
					class_3610 fluid = state.method_26227();
					if (state.method_26215() && fluid.method_15769()) {
						continue;
					}

					RadarBlock.Kind kind = classifyBlock(state, fluid);
					// Only HEAT, INTERACTIVE and LAVA, priority 3 or more, count as important.
					boolean important = kind.priority() >= RadarBlock.Kind.HEAT.priority();
					// Solid blocks are kept only when one of their 26 neighbours is air or holds
					// fluid, which drops buried interiors.
					if (kind == RadarBlock.Kind.SOLID && !isUsefulSurface(world, mutable)) {
						continue;
					}
					// Passive pulses drop unimportant blocks more than two below the player, so
					// water sitting 3 below is skipped.
					if (!active && !important && dy < -2) {
						continue;
					}

					double distance = Math.sqrt(mutable.method_46558().method_1025(origin));
					// A fixed copy is stored because the mutable position is reused for every cell
					// of the scan.
					candidates.add(new RadarBlock(mutable.method_10062(), kind, distance));
				}
			}
		}

		// Higher priority comes first and nearer breaks ties, so lava at distance 10 precedes a
		// solid block at distance 2.
		candidates.sort(
			Comparator
				.comparingInt((RadarBlock sample) -> sample.kind().priority()).reversed()
				.thenComparingDouble(RadarBlock::distance)
		);

		int limit = Math.min(config.maxCachedBlocks, candidates.size());
		for (int i = 0; i < limit; i++) {
			cachedBlocks.add(candidates.get(i));
		}

		// The box is only a coarse query; the predicate's squared-distance test narrows results to
		// the sphere of the radius.
		class_238 entityBox = class_238.method_30048(origin, radius * 2.0D, radius * 2.0D, radius * 2.0D);
		for (class_1297 entity : world.method_8333(client.field_1724, entityBox, candidate -> candidate.method_5805() && candidate.method_5858(client.field_1724) <= radiusSquared)) {
			// Passive pulses keep only class_1309 instances; active ones keep every entity that
			// passes the query filter.
			if (!(entity instanceof class_1309) && !active) {
				continue;
			}
			cachedEntities.add(new RadarEntity(
				entity.method_5628(),
				entity.method_5829(),
				entity.method_5864().method_5882(),
				entity instanceof class_1309,
				Math.sqrt(entity.method_5858(client.field_1724))
			));
			// Stops at 48 in the order the query returns them, not the nearest 48.
			if (cachedEntities.size() >= 48) {
				break;
			}
		}
	}

	private void rebuildPersistentRadar(class_310 client) {
		persistentBlocks.clear();
		persistentEntities.clear();

		class_638 world = client.field_1687;
		class_243 origin = client.field_1724.method_19538();
		class_2338 center = client.field_1724.method_24515();
		// The persistent scan is at least radius 4 and at most 5 blocks up or down, independent of
		// pulse settings.
		int radius = Math.max(4, config.persistentRadarRadius);
		int radiusSquared = radius * radius;
		int verticalRadius = Math.min(radius, 5);

		List<RadarBlock> candidates = new ArrayList<>(Math.min(config.maxPersistentRadarSamples * 2, 512));
		class_2338.class_2339 mutable = new class_2338.class_2339();
		for (int x = center.method_10263() - radius; x <= center.method_10263() + radius; x++) {
			for (int y = center.method_10264() - verticalRadius; y <= center.method_10264() + verticalRadius; y++) {
				for (int z = center.method_10260() - radius; z <= center.method_10260() + radius; z++) {
					int dx = x - center.method_10263();
					int dy = y - center.method_10264();
					int dz = z - center.method_10260();
					if (dx * dx + dy * dy + dz * dz > radiusSquared) {
						continue;
					}

					mutable.method_10103(x, y, z);
					class_2680 state = world.method_8320(mutable);
					class_3610 fluid = state.method_26227();
					if (state.method_26215() && fluid.method_15769()) {
						continue;
					}

					RadarBlock.Kind kind = classifyBlock(state, fluid);
					boolean important = kind.priority() >= RadarBlock.Kind.HEAT.priority();
					// Exposed solids more than three below the player are also dropped here.
					if (kind == RadarBlock.Kind.SOLID && (!isUsefulSurface(world, mutable) || dy < -3)) {
						continue;
					}
					// Once the candidates pass twice the sample cap, only important kinds are
					// added, so unimportant blocks reached later in x, y, z order are lost even
					// when near.
					if (!important && candidates.size() > config.maxPersistentRadarSamples * 2) {
						continue;
					}
					double distance = Math.sqrt(mutable.method_46558().method_1025(origin));
					candidates.add(new RadarBlock(mutable.method_10062(), kind, distance));
				}
			}
		}

		candidates.sort(
			Comparator
				.comparingInt((RadarBlock sample) -> sample.kind().priority()).reversed()
				.thenComparingDouble(RadarBlock::distance)
		);
		int limit = Math.min(config.maxPersistentRadarSamples, candidates.size());
		for (int i = 0; i < limit; i++) {
			persistentBlocks.add(candidates.get(i));
		}

		class_238 entityBox = class_238.method_30048(origin, radius * 2.0D, radius * 2.0D, radius * 2.0D);
		for (class_1297 entity : world.method_8333(client.field_1724, entityBox, candidate -> candidate.method_5805() && candidate.method_5858(client.field_1724) <= radiusSquared)) {
			// Only class_1309 instances enter the persistent list, which is why living is always
			// true and the list stops at 28.
			if (!(entity instanceof class_1309)) {
				continue;
			}
			persistentEntities.add(new RadarEntity(
				entity.method_5628(),
				entity.method_5829(),
				entity.method_5864().method_5882(),
				true,
				Math.sqrt(entity.method_5858(client.field_1724))
			));
			if (persistentEntities.size() >= 28) {
				break;
			}
		}
	}

	/**
	 * Fluid wins over the block state: lava, then water, then other fluids. Then come interactive
	 * blocks, including any state that has a block entity, then heat, then solid.
	 */
	private static RadarBlock.Kind classifyBlock(class_2680 state, class_3610 fluid) {
		if (!fluid.method_15769()) {
			if (fluid.method_15767(class_3486.field_15518)) {
				return RadarBlock.Kind.LAVA;
			}
			if (fluid.method_15767(class_3486.field_15517)) {
				return RadarBlock.Kind.WATER;
			}
			return RadarBlock.Kind.FLUID;
		}

		class_2248 block = state.method_26204();
		// Four specific block classes, or any state with a block entity, count as interactive.
		if (block instanceof class_2281
			|| block instanceof class_2323
			|| block instanceof class_2304
			|| block instanceof class_2244
			|| state.method_31709()
		) {
			return RadarBlock.Kind.INTERACTIVE;
		}

		if (isHotState(state)) {
			return RadarBlock.Kind.HEAT;
		}

		return RadarBlock.Kind.SOLID;
	}

	/**
	 * Public so other code can share it; it matches ten fixed blocks, plus any state with a true
	 * lit property.
	 */
	public static boolean isHotState(class_2680 state) {
		class_2248 block = state.method_26204();
		if (
			block == class_2246.field_10036
				|| block == class_2246.field_22089
				|| block == class_2246.field_10092
				|| block == class_2246.field_27098
		) {
			return true;
		}
		if (
			block == class_2246.field_10336
				|| block == class_2246.field_10099
				|| block == class_2246.field_22092
				|| block == class_2246.field_22093
		) {
			return true;
		}
		if (block == class_2246.field_17350 || block == class_2246.field_23860) {
			return true;
		}
		// Also counts any state whose lit property is true.
		return state.method_28498(class_2741.field_12548) && state.method_11654(class_2741.field_12548);
	}

	/**
	 * Checks the 3×3×3 cube around pos, skipping the centre, and returns true at the first air or
	 * fluid neighbour.
	 */
	private static boolean isUsefulSurface(class_638 world, class_2338 pos) {
		for (class_2338 nearby : class_2338.method_10097(pos.method_10069(-1, -1, -1), pos.method_10069(1, 1, 1))) {
			if (nearby.equals(pos)) {
				continue;
			}
			class_2680 neighbor = world.method_8320(nearby);
			if (neighbor.method_26215() || !neighbor.method_26227().method_15769()) {
				return true;
			}
		}
		return false;
	}

	public float getPulseStrength(float tickDelta) {
		if (pulseDurationTicks <= 0) {
			return 0.0F;
		}
		// Adding tickDelta lets the fade move smoothly between ticks; a duration of 0 or less
		// returned 0 above, which prevents a divide by zero.
		float progress = class_3532.method_15363((pulseAgeTicks + tickDelta) / pulseDurationTicks, 0.0F, 1.0F);
		float remaining = 1.0F - progress;
		// Smoothstep on the remaining fraction falls from 1 to 0; with duration 20 and age 10, r
		// is 0.5 and the result 0.5, and at age 15 it is 0.15625.
		return remaining * remaining * (3.0F - 2.0F * remaining);
	}

	public float getCooldownProgress() {
		if (config.activePulseCooldownTicks <= 0) {
			return 1.0F;
		}
		// Gives 0 right after a trigger and 1 when ready; with a cooldown of 100 and 25 left it is
		// 0.75.
		return 1.0F - class_3532.method_15363((float) cooldownTicks / config.activePulseCooldownTicks, 0.0F, 1.0F);
	}

	public int getCooldownTicks() {
		return cooldownTicks;
	}

	public int getLastPulseRadius() {
		return lastPulseRadius;
	}

	public boolean isActivePulse() {
		return activePulse;
	}

	/**
	 * These getters return the live lists, which each rebuild clears and refills in place.
	 */
	public List<RadarBlock> blocks() {
		return cachedBlocks;
	}

	public List<RadarEntity> entities() {
		return cachedEntities;
	}

	public List<RadarBlock> persistentBlocks() {
		return persistentBlocks;
	}

	public List<RadarEntity> persistentEntities() {
		return persistentEntities;
	}

	public record RadarBlock(class_2338 pos, Kind kind, double distance) {
		/**
		 * Priority sets the sort order and the importance cutoff at HEAT; reordering values
		 * changes both filtering and which samples survive the caps.
		 */
		public enum Kind {
			SOLID(0),
			FLUID(1),
			WATER(2),
			HEAT(3),
			INTERACTIVE(4),
			LAVA(5);

			private final int priority;

			Kind(int priority) {
				this.priority = priority;
			}

			public int priority() {
				return priority;
			}
		}
	}

	/**
	 * Distance is the exact distance to the player, and living records the class_1309 check made
	 * during the scan.
	 */
	public record RadarEntity(int id, class_238 box, String translationKey, boolean living, double distance) {
	}
}
