/*
 * Carries one status report of the enabled flag, the version text and the protocol number, and is
 * sent by `IxsavelServerStatusClient`. `CODEC` is built from the private `write` and `read`
 * methods, which must handle the fields in the same order: the flag, then the version capped at
 * 64, then the protocol. Its id, the mod id with the path "status", is the key that the payload
 * registration and `canSend` check use.
 */
package com.ixsavel.client.network;

import com.ixsavel.IxsavelMod;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record IxsavelStatusPayload(boolean enabled, String version, int protocol) implements class_8710 {
	/**
	 * Every payload built by `IxsavelServerStatusClient.send` carries this value.
	 */
	public static final int PROTOCOL = 1;

	public static final class_8710.class_9154<IxsavelStatusPayload> ID =
		new class_8710.class_9154<>(class_2960.method_60655(IxsavelMod.MOD_ID, "status"));

	public static final class_9139<class_9129, IxsavelStatusPayload> CODEC =
		class_9139.method_56438(IxsavelStatusPayload::write, IxsavelStatusPayload::read);

	private static IxsavelStatusPayload read(class_9129 buf) {
		boolean enabled = buf.readBoolean();
		// The 64 limit must match the one used in write, or a longer version written by the other
		// side would fail to read.
		String version = buf.method_10800(64);
		int protocol = buf.method_10816();
		return new IxsavelStatusPayload(enabled, version, protocol);
	}

	private void write(class_9129 buf) {
		buf.method_52964(enabled);
		// A null version goes out as "unknown", matching the fallback used when no mod container
		// is found.
		buf.method_10788(version == null ? "unknown" : version, 64);
		buf.method_10804(protocol);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
