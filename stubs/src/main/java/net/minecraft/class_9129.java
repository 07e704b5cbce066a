package net.minecraft;

import io.netty.buffer.ByteBuf;

/** Stand-in for Minecraft's class_9129 (RegistryByteBuf). */
public class class_9129 extends class_2540 {
    public class_9129(ByteBuf parent) {
        super(parent);
    }
}
