package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Stand-in for Fabric API's ClientPlayNetworking: sends through the client's connection, encoded with the registered codec. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        class_634 connection = class_310.method_1551().method_1562();
        return connection != null && connection.accepts(id.comp_2242());
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null) {
            throw new IllegalStateException("Cannot send payloads when not in game!");
        }
        class_2960 channel = payload.method_56479().comp_2242();
        class_8710.class_9155<? super class_9129, ?> type = PayloadTypeRegistry.playC2S().get(channel);
        if (type == null) {
            throw new IllegalArgumentException("Payload " + channel + " is not registered");
        }
        class_9129 buf = new class_9129(Unpooled.buffer());
        ((class_9139<class_9129, class_8710>) type.codec()).encode(buf, payload);
        // Only records the channel and encoded bytes in the connection's sent list, unlike Fabric
        // API, which sends the payload to the server.
        connection.sent.add(new class_634.Sent(channel, buf.bytes()));
    }
}
