package net.minecraft;

/** Stand-in for Minecraft's class_1676 (ProjectileEntity, an arrow or other projectile). */
public class class_1676 extends class_1297 {
    public class_1676(class_1299<?> type, class_243 pos) {
        super(type, pos);
    }
}
