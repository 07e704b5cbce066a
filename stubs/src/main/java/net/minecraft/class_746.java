package net.minecraft;

/** Stand-in for Minecraft's class_746 (ClientPlayerEntity, the local player). */
public class class_746 extends class_1657 {
    public class_746(class_1299<?> type, class_243 pos) {
        super(type, pos);
    }
}
