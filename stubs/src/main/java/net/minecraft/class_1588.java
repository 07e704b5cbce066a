package net.minecraft;

/** Stand-in for Minecraft's class_1588 (HostileEntity, a hostile mob). */
public class class_1588 extends class_1309 {
    public class_1588(class_1299<?> type, class_243 pos) {
        super(type, pos);
    }
}
