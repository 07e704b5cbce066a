/*
 * Registers a client-to-server status payload once, then repeatedly sends the enabled flag, the
 * loaded mod version and the protocol number while a player and a connection exist. `init` must
 * run first, because `tick` does nothing until the `initialized` flag is set. Between sends,
 * `tick` counts down a shared static counter. Losing the player or the connection resets that
 * counter, so the first tick after reconnecting sends at once. `send` can also be called directly,
 * and it quietly skips sending whenever the channel is not usable.
 */
package com.ixsavel.client.network;

import com.ixsavel.IxsavelMod;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

public final class IxsavelServerStatusClient {
	private static final int SEND_INTERVAL_TICKS = 60;

	/**
	 * Set only by init; repeat init calls return early, so registration runs at most once.
	 */
	private static boolean initialized;
	private static int ticksUntilNextSend;

	private IxsavelServerStatusClient() {
	}

	public static void init() {
		if (initialized) {
			return;
		}
		initialized = true;

		try {
			PayloadTypeRegistry.playC2S().register(IxsavelStatusPayload.ID, IxsavelStatusPayload.CODEC);
			IxsavelMod.LOGGER.info("Ixsavel server verifier payload registered: {}", IxsavelStatusPayload.ID.comp_2242());
		} catch (IllegalArgumentException exception) {
			IxsavelMod.LOGGER.warn("Ixsavel verifier payload was already registered or rejected: {}", exception.getMessage());
		}
	}

	public static void tick(class_310 client, boolean enabled) {
		if (!initialized || client == null || client.field_1724 == null || client.method_1562() == null) {
			// Zeroing here makes the first tick that has both a player and a connection send
			// immediately.
			ticksUntilNextSend = 0;
			return;
		}

		if (ticksUntilNextSend > 0) {
			ticksUntilNextSend--;
			return;
		}

		// The counter is set to 60 and then counted down over the next 60 calls, so sends happen
		// every 61 ticks, not every 60.
		ticksUntilNextSend = SEND_INTERVAL_TICKS;
		send(enabled);
	}

	public static void send(boolean enabled) {
		try {
			// Returns without sending when the connected server has not declared this channel, so
			// servers without it get no packets.
			if (!ClientPlayNetworking.canSend(IxsavelStatusPayload.ID)) {
				return;
			}
			ClientPlayNetworking.send(new IxsavelStatusPayload(enabled, version(), IxsavelStatusPayload.PROTOCOL));
		} catch (IllegalStateException exception) {
			// Not ready to send yet.
		} catch (RuntimeException exception) {
			IxsavelMod.LOGGER.warn("Failed to send Ixsavel verifier status: {}", exception.getMessage());
		}
	}

	/**
	 * Falls back to "unknown" when no mod container with the id MOD_ID is loaded.
	 */
	private static String version() {
		return FabricLoader.getInstance().getModContainer(IxsavelMod.MOD_ID)
			.map(container -> container.getMetadata().getVersion().getFriendlyString())
			.orElse("unknown");
	}
}
